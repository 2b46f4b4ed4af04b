/*
 * On its first act, opens a new level-select screen and removes the held group (the success window
 * in WindowFactory), then reports done.
 */
package com.jaldator.game.bubbles.gameplay;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.jaldator.game.bubbles.BubblesGame;

class MenuChangeAction extends Action {
	private final Group group;

	MenuChangeAction(Group group) {
		this.group = group;
	}

	@Override
	public boolean act(float delta) {
		BubblesGame.instance.setScreen(new LevelSelectScreen(BubblesGame.instance));
		group.remove();
		return true;
	}
}
