/*
 * Holds the best score in memory, starting at 0. loadBestScore reads "best_score" from the private
 * "junglebubble" preferences, defaulting to 0. setBestScore does not write it back.
 */
package com.jaldator.game.bubbles;

import android.content.Context;
import android.content.SharedPreferences;

class BestScoreStore {
	final GameActivity activity;
	int bestScore;

	BestScoreStore(GameActivity activity) {
		this.activity = activity;
		this.bestScore = 0;
	}

	public int getBestScore() {
		return bestScore;
	}

	public void setBestScore(int bestScore) {
		this.bestScore = bestScore;
	}

	public void loadBestScore(Context context) {
		  SharedPreferences prefs = context.getSharedPreferences("junglebubble", Context.MODE_PRIVATE);
		  bestScore = prefs.getInt("best_score", 0);
	}
	

}
