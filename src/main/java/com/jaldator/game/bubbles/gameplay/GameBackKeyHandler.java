/*
 * Handles keys on the game screen by reading the owner's shared gameState flags; keys other than
 * back do nothing. When both paused and gameOver are set, the paused branch still runs. The
 * platform restart call comes before paused is cleared.
 */
package com.jaldator.game.bubbles.gameplay;

import android.app.Activity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.jaldator.game.bubbles.BubblesGame;
import com.jaldator.game.bubbles.GameAssets;
import com.jaldator.game.bubbles.KeyListener;
import com.jaldator.game.qsed.AdManager;

/**
 * Back key during a level. Paused: resume and close the pause window. Game over: nothing. Playing:
 * show the pause window and ad.
 */
class GameBackKeyHandler implements KeyListener {

	final GameScreen	owner;

	GameBackKeyHandler(GameScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onKey(int keycode) {
		if (keycode == Keys.BACK) {
			if (owner.gameState.paused || owner.gameState.gameOver) {
				if (owner.gameState.paused) {
					BubblesGame.platform.restart();
					owner.gameState.paused = false;
					// The window is looked up by name and may already be gone, so it is checked
					// before removal.
					if (owner.stage.getRoot().findActor("pause_window") != null)
						owner.stage.getRoot().findActor("pause_window").remove();
				}
			} else {
				GameAssets.nearFailSound.stop();
				// This branch does not set paused itself; gameState goes to the new pause window
				// instead.
				owner.stage.addActor(WindowFactory
						.createPauseWindow(owner.gameState));
				if (Gdx.app instanceof Activity) {
					AdManager.showGameOverAd((Activity) Gdx.app);
				}
			}
		}
	}
}
