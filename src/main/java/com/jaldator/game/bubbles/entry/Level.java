/*
 * Holds one level's data in public fields. calNum must run after levballs.balls is set and before
 * ballsNum is read, and again after any change to balls, since nothing else updates the count.
 */
package com.jaldator.game.bubbles.entry;

/**
 * One level file, config/lvl<N>.cfg: the starting rows (nine values a row, row 0 at the top, 0 for
 * an empty cell) and the planned shots.
 */
public class Level {
	public LevBalls levballs;
	public ServeBalls serveballs;

	public static class LevBalls {
		public int lines;
		public int ballsNum;
		public int[] balls;
	}

	public static class ServeBalls {
		public int[] balls;
	}

	/**
	 * Sets ballsNum to the number of filled cells, the start count the cleared ratio is taken from.
	 */
	public void calNum() {
		levballs.ballsNum = 0;
		for (int i = 0; i < levballs.balls.length; i++) {
			if (levballs.balls[i] != 0) {
				levballs.ballsNum++;
			}
		}
	}
}
