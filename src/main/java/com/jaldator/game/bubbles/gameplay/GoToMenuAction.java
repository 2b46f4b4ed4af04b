/*
 * Switches to a new level-select screen the first time it acts, then reports itself finished.
 */
package com.jaldator.game.bubbles.gameplay;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.jaldator.game.bubbles.BubblesGame;

class GoToMenuAction extends Action {
	@Override
	public boolean act(float delta) {
		BubblesGame.instance.setScreen(new LevelSelectScreen(BubblesGame.instance));
		return true;
	}
}
