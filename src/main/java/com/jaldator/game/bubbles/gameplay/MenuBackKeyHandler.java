/*
 * Menu key handler whose back press calls the platform's exit at once, with no check of menu state
 * and nothing saved here first.
 */
package com.jaldator.game.bubbles.gameplay;

import com.badlogic.gdx.Input.Keys;
import com.jaldator.game.bubbles.BubblesGame;
import com.jaldator.game.bubbles.KeyListener;

class MenuBackKeyHandler implements KeyListener {
	 final MenuScreen owner;

	 MenuBackKeyHandler(MenuScreen menuScreen) {
		owner = menuScreen;
	}

	/**
	 * Only the back key reacts, exiting through the platform; all other keys are ignored.
	 */
	@Override
	public void onKey(int keyCode) {
		if (keyCode == Keys.BACK) {
			BubblesGame.platform.exit();
		}
	}
}
