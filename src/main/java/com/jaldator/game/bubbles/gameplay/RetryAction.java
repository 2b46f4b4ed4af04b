/*
 * Calls the platform restart hook and opens a new game screen for state.level; unlike
 * RestartLevelAction it holds no group to remove.
 */
package com.jaldator.game.bubbles.gameplay;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.jaldator.game.bubbles.BubblesGame;

class RetryAction extends Action {
	private final LevelState state;

	RetryAction(LevelState state) {
		this.state = state;
	}

	@Override
	public boolean act(float delta) {
		BubblesGame.platform.restart();
		BubblesGame.instance.setScreen(new GameScreen(BubblesGame.instance, state.level));
		return true;
	}
}
