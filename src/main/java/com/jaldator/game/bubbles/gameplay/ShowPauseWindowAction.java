/*
 * Adds a pause window built from the game state to the screen's stage. It then shows the pause ad
 * only when the libGDX application object is an Android Activity.
 */
package com.jaldator.game.bubbles.gameplay;

import android.app.Activity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.jaldator.game.qsed.AdManager;

class ShowPauseWindowAction extends Action {
	final GameScreen	owner;

	ShowPauseWindowAction(GameScreen owner) {
		this.owner = owner;
	}

	@Override
	public boolean act(float delta) {
		owner.stage.addActor(WindowFactory
				.createPauseWindow(owner.gameState));
		if (Gdx.app instanceof Activity) {
			AdManager.showPauseAd((Activity) Gdx.app);
		}
		return true;
	}
}
