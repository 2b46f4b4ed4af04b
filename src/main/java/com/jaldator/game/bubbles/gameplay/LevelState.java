/*
 * Holds the per-level state that the screen's actions and listeners share and change. The
 * constructor reads the best score, picks a random colour shift and sets levelType, which is 2 for
 * boss levels, 1 for target-colour levels and 0 otherwise. Only type 1 gets its target arrays
 * filled. init sets the shot options, isIdle gates touch input, countPop tracks targets, and
 * endGame and playIceEffect schedule follow-up actions.
 */
package com.jaldator.game.bubbles.gameplay;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.jaldator.game.bubbles.Constants;
import com.jaldator.game.bubbles.GameAssets;
import com.jaldator.game.bubbles.Utils;

public class LevelState {

	final GameScreen owner;

	public int colorShift = 0;
	public boolean stuck;
	public boolean locked = false;
	public boolean waiting = false;
	public boolean sticky;
	public boolean special;
	public boolean spawning = false;
	public boolean swapping = false;
	public boolean iceActive = false;
	public boolean paused = false;
	public boolean revealed = false;
	public boolean gameOver = false;
	public boolean finished = false;
	public boolean ready = false;
	public int points;
	public int clearedPercent;
	public boolean hasBonus = false;
	public int startBallCount;
	public int score = 0;
	public int bubbleCount = 0;
	/**
	 * Count explosions and flights still in progress. ExplodeAction and the fly actions each lower
	 * one of these counts, and isIdle needs both counts at zero.
	 */
	public int explodingCount = 0;
	public int flyingCount = 0;
	public int level = 1;
	public int multiplier = 1;
	public int bestScore = 0;
	public int comboCount = 0;
	public int direction = 1;
	public int levelType;
	public boolean scrolling;
	/** Why the level ended: 1 won, 0 lost. */
	public int cause;
	public int targetsLeft;

	public int pieceCount;
	public int[] targetColors;
	public int[] targetCounts;
	public int[] remaining;

	public boolean showHint = false;

	/**
	 * Set once per level. levelType 2 comes from isBossLevel, 1 from isTargetColorLevel, otherwise 0.
	 */
	public final int[][] spawnRates = { { 15, 5 }, { 80, 10 } };

	public LevelState(GameScreen owner, int level) {
		this.owner = owner;
		this.level = level;
		bestScore = Utils.info.getScoreInLevel(level);

		// MathUtils.random(int, int) includes both ends, so colorShift is 0, 1, 2, 3 or 4.
		colorShift = MathUtils.random(0, 4);

		// Boss is checked first, so a level that matches both tests becomes type 2 and has no
		// target arrays.
		if (Utils.isBossLevel(level)) {
			levelType = 2;
		} else if (Utils.isTargetColorLevel(level)) {
			levelType = 1;
			int[] stagePattern = Constants.stagePatterns[Utils
					.targetColorLevelIndex(level)];
			int rules = stagePattern.length;
			pieceCount = Constants.dropCosts[Utils.targetColorLevelIndex(level)];
			// Holds two pairs, so the pattern may have at most four entries. For example, {3, 10,
			// 5, 6} gives colours {3, 5}, counts {10, 6} and targetsLeft 16.
			targetColors = new int[2];
			targetCounts = new int[2];
			remaining = new int[2];
			// pattern holds (color, count) pairs
			for (int i = 0; i < rules; i += 2) {
				targetColors[i / 2] = stagePattern[i];
				targetCounts[i / 2] = stagePattern[i + 1];
				remaining[i / 2] = stagePattern[i + 1];
				targetsLeft += stagePattern[i + 1];
			}
		} else {
			levelType = 0;
		}
	}

	public void playIceEffect() {
		// While the effect runs, repeated calls do nothing. ready stays false until
		// IceRemoveAction, scheduled on the shooter five seconds later, calls clearIce.
		if (!iceActive) {
			iceActive = true;
			ready = false;
			Texture texture = Utils.loadTexture("ice_effect1.png");

			Image ice = new Image(texture);
			owner.board.clearActions();
			owner.shooter.bubbleLayer.addActor(ice);
			// The ice starts fully transparent and fades in over 0.3 seconds; clearActions first
			// stops whatever actions the board was running.
			ice.setColor(1f, 1f, 1f, 0f);
			ice.addAction(Actions.fadeIn(0.3f));
			owner.shooter.addAction(Actions.delay(5f, new IceRemoveAction(this,
					ice, texture)));
		}
	}

	public void endGame(int cause) {
		// Sets gameOver, which makes isIdle false at once. It then silences the warning effect and
		// the near-fail sound, and shows the result window one second later through
		// ShowResultAction.
		gameOver = true;
		this.cause = cause;
		owner.warningEffect.reset();
		owner.warningEffect.setPaused(true);
		GameAssets.nearFailSound.stop();

		owner.stage.addAction(Actions.delay(1.0f, new ShowResultAction(this)));
	}

	public void init(boolean special, boolean reverse, boolean hint) {
		this.special = special;
		// Gives 100 points, or 150 when special is set.
		points = 100 + (this.special ? 50 : 0);
		direction = reverse ? 2 : 1;
		showHint = hint;
		// Boss levels hold the board still and spawn from the selector instead.
		sticky = levelType == 2;
		// Always the opposite of sticky, so only non-boss levels scroll.
		scrolling = !sticky;
	}

	/**
	 * Counts a popped ball against the level's target colours.
	 */
	public void countPop(int value) {
		// The levelType test in the loop condition means other level types never touch the null
		// arrays. Each target loses at most one per pop and never goes below zero. If both targets
		// share a colour, one pop lowers both, and targetsLeft drops by two.
		for (int i = 0; levelType == 1 && i < targetColors.length; i++) {
			if (targetColors[i] == value && remaining[i] > 0) {
				remaining[i]--;
				targetsLeft--;
			}
		}
	}

	/**
	 * True only for levelType 2, the type the constructor gives boss levels.
	 */
	public boolean hasTarget() {
		return levelType == 2;
	}

	public boolean isIdle() {
		// Input is accepted only after ShowBoardAction has set revealed, and only while no
		// explosion, flight, spawn, lock, pause or game over is pending.
		return !gameOver && !locked && !paused && revealed && explodingCount==0 && !spawning && flyingCount == 0;
	}

	public void clearIce() {
		iceActive = false;
		ready = true;
	}
}
