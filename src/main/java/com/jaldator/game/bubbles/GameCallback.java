/*
 * Operations the game calls on its implementer: pause, level, score, restart, game-over query,
 * menus, exit, debug flag and rating.
 */
package com.jaldator.game.bubbles;

public interface GameCallback {
	public void setPaused(boolean paused);
	public void setLevel(int level);
	public void setScore(int score) ;
	public void restart();
	public boolean isGameOver();
	public void showMenu();
	public void hideMenu();
	public void exit();
	public boolean isDebug();
	public void onRateClicked();
}
