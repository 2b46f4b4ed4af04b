/*
 * Callback that AdManager.showExitDialog runs on the UI thread when the user confirms quitting.
 */
package com.jaldator.game.qsed.callback;

public interface ExitListener {
	void onExit();
}
