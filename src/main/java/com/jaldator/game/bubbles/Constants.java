/*
 * Shared static tuning tables and screen metrics for the game. prefs is opened from Gdx.app when
 * the class initialises, so Gdx.app must already be set the first time any member here is used.
 * The fields that are not final can be reassigned by any code at run time.
 */
package com.jaldator.game.bubbles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class Constants {
	public static String imageDir;
	public static String effectDir;
	/**
	 * Both entries are the same path, so either index gives the same directory.
	 */
	public static final String[] imageDirs = { "image/", "image/" };
	public static final String[] effectDirs = { "effets/", "effets/" };
	public static final String[] loadingDirs = { "loading-h/", "loading-l/" };


	/**
	 * The same "junglebubble" name that BestScoreStore passes to Android SharedPreferences.
	 */
	public static Preferences prefs = Gdx.app.getPreferences("junglebubble");

	public static int ballInset = 0;
	public static int sideMargin = 0;
	public static int lives = 10;
	/**
	 * boardOffset (90) lies between these two values. ScreenLayout reads boardOffset once at class
	 * load, so later changes do not move its final coordinates.
	 */
	public static int[] boardOffsets = new int[] { 79, 103 };
	public static int boardOffset = 90;
	public static int maxRows = 7;
	public static int designHeight = 675;
	public static int comboDelay = 20;
	public static int slideDistance = 50;
	/**
	 * bossLevels, targetColorLevels, dropCosts and stagePatterns each have 12 entries, and every
	 * targetColorLevels value is below its bossLevels value, for example 5 < 6 and 117 < 118.
	 */
	public static final int[] bossLevels = new int[] { 6, 13, 21, 30, 39, 49, 59, 70, 81, 93, 105, 118 };
	public static final int[] targetColorLevels = new int[] { 5, 11, 19, 28, 37, 48, 58, 69, 80, 92, 104, 117 };
	public static final int[] dropCosts = new int[] { 35, 50, 50, 85, 105, 95, 115, 125, 145, 155, 165, 175 };
	public static float[] difficultyScales = { 0.5f, 0.7f, 0.9f };
	/**
	 * 90 entries, made of 18 values each repeated five times, from 40000 up to 170000; the first
	 * ten are 40000 and 50000.
	 */
	public static int[] scoreTable=new int[]{40000, 40000, 40000, 40000, 40000,50000, 50000, 50000, 50000, 50000,80000, 80000, 80000, 80000, 80000,90000, 90000, 90000, 90000, 90000,100000, 100000, 100000, 100000, 100000,110000, 110000, 110000, 110000, 110000,115000, 115000, 115000, 115000, 115000,120000, 120000, 120000, 120000, 120000,125000, 125000, 125000, 125000, 125000,130000, 130000, 130000, 130000, 130000,135000, 135000, 135000, 135000, 135000,140000, 140000, 140000, 140000, 140000,145000, 145000, 145000, 145000, 145000,150000, 150000, 150000, 150000, 150000,155000, 155000, 155000, 155000, 155000,160000, 160000, 160000, 160000, 160000,165000, 165000, 165000, 165000, 165000,170000, 170000, 170000, 170000, 170000};
	/**
	 * 12 rows, one per bossLevels entry. The first two rows hold one pair of numbers and the
	 * others hold two pairs.
	 */
	public static final int[][] stagePatterns = { 
		{ 80, 6 },
		{ 75, 12 }, 
		{ 77, 6, 82, 7 }, 
		{ 75, 8, 77, 8 }, 
		{ 74, 9, 70, 7 }, 
		{ 80, 10, 81, 10 }, 
		{ 72, 11, 75, 10 },
		{ 77, 16, 78, 9 }, 
		{ 73, 16, 74, 12 }, 
		{ 76, 15, 77, 11 },
		{ 78, 16, 79, 15 }, 
		{ 82, 20, 83, 20 } 
		};
	/**
	 * 13 strictly increasing values, from 6 to 30.
	 */
	public static final int[] speedSteps = new int[] { 6, 8, 10, 12, 15, 16, 18, 19, 21, 23, 26, 30, 32 };
	/**
	 * 10 entries, each 90 times (index + 2): index 0 gives 180 and index 9 gives 990.
	 */
	public static final int[] pointValues = new int[] { 180, 270, 360, 450, 540, 630, 720, 810, 900, 990 };
	/**
	 * 7 increasing values; any index past 6 is out of range.
	 */
	public static final int[] comboValues = new int[] { 100, 200, 350, 500, 650, 800, 1000 };
	/**
	 * 14 entries, the same count as the per-level tables in BossLevel; each value is 100 more than
	 * the previous one.
	 */
	public static final int[] targetBallCodes = new int[] { 101, 201, 301, 401, 501, 601, 701, 801, 901, 1001, 1101, 1201,1301, 1401 };
	public static float[] speedFactors = { 0.42f, 0.15f };
	public static int[] menuIds = { 25, 61 };
	public static int[] pauseIds = { 25, 29 };
	public static int[] winIds = { 25, 26, 29 };
	public static int[] loseIds = { 25, 31, 26, 29 };
	/**
	 * Holds the same five ids as helpIds, in the same order.
	 */
	public static int[] hintIds = { 25, 31, 26, 29, 60 };
	public static int[] helpIds = { 25, 31, 26, 29, 60 };
	/**
	 * Six ascending level numbers starting at level 1.
	 */
	public static int[] unlockLevels = { 1, 16, 30, 47, 56, 70 };
	public static float[] chanceSteps = { 0.1f, 0.2f, 0.25f, 0.3f };
	public static int[] difficultyLevels = { 1, 2, 3 };
	/**
	 * These runtime metrics start at Java defaults (0, 0f or null) until something assigns them.
	 */
	public static int stageWidth;
	public static int stageHeight;
	public static int rightWallX;
	public static int leftWallX;
	public static int comboScore;
	public static int scratchCount;
	// 坐标缩放系数
	public static float scale;
	public static String loadingDir;
}
