/*
 * Game-screen pause button action, run once per addition. The warning effect is reset and then
 * paused, the pause window gets the shared gameState, and paused itself is never set here. The
 * game-over ad request comes after the window, so the window is already on the stage.
 */
package com.jaldator.game.bubbles.gameplay;

import android.app.Activity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.jaldator.game.bubbles.GameAssets;
import com.jaldator.game.qsed.AdManager;

/**
 * The pause button: it stops the warning effect and near-fail sound, then shows the pause
 * window.
 */
class PauseButtonAction extends Action {
	final GameScreen	owner;

	PauseButtonAction(GameScreen owner) {
		this.owner = owner;
	}

	@Override
	public boolean act(float delta) {
		owner.warningEffect.reset();
		owner.warningEffect.setPaused(true);
		GameAssets.nearFailSound.stop();
		owner.stage.addActor(WindowFactory
				.createPauseWindow(owner.gameState));
		// The ad call needs an Activity, so it only runs on the Android backend.
		if (Gdx.app instanceof Activity) {
			AdManager.showGameOverAd((Activity) Gdx.app);
		}
		return true;
	}
}
