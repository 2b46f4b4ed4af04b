/*
 * Calls the platform's restart hook, then opens a new level-select screen; it is done after the
 * first act.
 */
package com.jaldator.game.bubbles.gameplay;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.jaldator.game.bubbles.BubblesGame;

class PauseMenuAction extends Action {
	@Override
	public boolean act(float delta) {
		BubblesGame.platform.restart();
		BubblesGame.instance.setScreen(new LevelSelectScreen(BubblesGame.instance));
		return true;
	}
}
