/*
 * On its first act, calls the platform's restart hook, opens a fresh game screen for the same
 * level taken from state, and removes the held window group.
 */
package com.jaldator.game.bubbles.gameplay;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.jaldator.game.bubbles.BubblesGame;

class RestartLevelAction extends Action {
	private final LevelState state;
	private final Group group;

	RestartLevelAction(LevelState state, Group group) {
		this.state = state;
		this.group = group;
	}

	@Override
	public boolean act(float delta) {
		BubblesGame.platform.restart();
		BubblesGame.instance.setScreen(new GameScreen(BubblesGame.instance, state.level));
		group.remove();
		return true;
	}
}
