/*
 * Scheduled by endGame one second after the level ends. It adds a result window built from the
 * level state to the stage and shows the result ad when Gdx.app is an Activity.
 */
package com.jaldator.game.bubbles.gameplay;

import android.app.Activity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.jaldator.game.qsed.AdManager;

class ShowResultAction extends Action {

	final LevelState	state;

	ShowResultAction(LevelState state) {
		this.state = state;
	}

	@Override
	public boolean act(float delta) {
		state.owner.stage.addActor(WindowFactory
				.createResultWindow(state));
		if (Gdx.app instanceof Activity) {
			AdManager.showResultAd((Activity) Gdx.app);
		}
		return true;
	}
}
