/*
 * Unpauses by clearing state.paused, which the pause window set, then calls the platform's restart
 * hook and removes the pause group, finishing on the first act.
 */
package com.jaldator.game.bubbles.gameplay;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.jaldator.game.bubbles.BubblesGame;

class ResumeAction extends Action {
	private final LevelState state;
	private final Group group;

	ResumeAction(LevelState state, Group group) {
		this.state = state;
		this.group = group;
	}

	@Override
	public boolean act(float delta) {
		state.paused = false;
		BubblesGame.platform.restart();
		group.remove();
		return true;
	}
}
