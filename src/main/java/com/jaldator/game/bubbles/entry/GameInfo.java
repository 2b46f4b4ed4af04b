/*
 * Holds saved progress as public fields, with levs indexed by level number, so every per-level
 * method throws for an index outside levs. saveScore only ever raises a level's score and stars.
 * updateLevs only ever raises x_active_count, keeping it below levs.length.
 */
package com.jaldator.game.bubbles.entry;

import com.jaldator.game.bubbles.Utils;

/**
 * Saved progress, info.cfg: the highest unlocked level index, gold, energy and each level's best
 * score and stars.
 */
public class GameInfo {
	public int x_active_count;
	public int x_gold;
	public int x_waveNum;
	public LevInfo[] levs;

	public static class LevInfo {
		public int index;
		public int score;
		public int stars;

		public LevInfo() {
		}

		public LevInfo(int index) {
			this.index = index;
		}
	}

	public int getScoreInLevel(int level) {
		return levs[level].score;
	}

	public int getStarsInLevel(int level) {
		return levs[level].stars;
	}

	public int getTotalScore() {
		int total = 0;
		for (int i = 0; i < levs.length; i++) {
			total += levs[i].score;
		}
		return total;
	}

	/**
	 * Keeps the best score and the most stars the level has had.
	 */
	public void saveScore(int level, int score, boolean showStars) {
		LevInfo lev = levs[level];
		lev.score = Math.max(lev.score, score);
		lev.stars = Math.max(lev.stars, Utils.starCount(level, score, showStars));
	}

	/**
	 * Unlocks the level after the one just won.
	 */
	public void updateLevs(int level) {
		// With 20 levels, winning level 4 sets the count to 5 if it was lower, while winning level
		// 19 changes nothing because 20 is not below 20.
		if (level + 1 > x_active_count && level + 1 < levs.length) {
			x_active_count = level + 1;
		}
	}
}
