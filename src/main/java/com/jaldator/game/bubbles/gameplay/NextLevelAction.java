/*
 * In one act call, plays the select sound, opens a game screen for state.level + 1 and removes the
 * held window group. WindowFactory adds it only below level 89, so the next index stays within 89.
 */
package com.jaldator.game.bubbles.gameplay;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.jaldator.game.bubbles.BubblesGame;
import com.jaldator.game.bubbles.GameAssets;
import com.jaldator.game.bubbles.Utils;

class NextLevelAction extends Action {
	private final LevelState state;
	private final Group group;

	NextLevelAction(LevelState state, Group group) {
		this.state = state;
		this.group = group;
	}

	@Override
	public boolean act(float delta) {
		Utils.playSound(GameAssets.selectSound);
		BubblesGame.instance.setScreen(new GameScreen(BubblesGame.instance, state.level + 1));
		group.remove();
		return true;
	}
}
