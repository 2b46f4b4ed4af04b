/*
 * Holds one boss level's settings. The constructor picks one row from each tuning table by level,
 * exposes the rows as public fields, and builds the shot indicator and timer bar, both given this
 * object. Play reads the current pattern and its ball count through patternIndex, which nothing in
 * this class changes. It draws colour indices with rollChance and spends shots with consumeShot.
 * The target bubble and the position are plain values that callers store and read back.
 */
package com.jaldator.game.bubbles;

import com.badlogic.gdx.math.MathUtils;
import com.jaldator.game.bubbles.actors.Bubble;
import com.jaldator.game.bubbles.gameplay.GameScreen;
import com.jaldator.game.bubbles.gameplay.LevelState;

/**
 * Per-level tuning tables: every table has 14 rows, and the constructor copies the row at index
 * level (0 to 13) into the public fields below.
 */
public class BossLevel {
	// 行间移动间隔秒数
	private int[] timeByLevel = { 12, 10, 11, 12, 11, 12, 11, 12, 12, 12, 11, 10, 9, 9 };
	// 射击次数
    private int[] shotsByLevel = { 2, 2, 3, 3, 4, 3, 3, 3, 4, 3, 3, 4, 4, 4};
	// 起始行数
	private int[] rowsByLevel = { 1, 1, 2, 2, 2, 3, 2, 2, 2, 2, 3, 3, 3, 4};
	// 可用颜色
	private int[][] colorsByLevel = { 
		{ 2, 3, 4, 5, 6 },
		{ 2, 3, 4, 5, 6, 27 },
		{ 2, 3, 4, 6, 8, 27 }, 
		{ 3, 4, 5, 6, 8, 27, 28 }, 
		{ 2, 3, 4, 5, 6, 27, 28, 32 }, 
		{ 2, 3, 4, 5, 6, 27, 28, 32 }, 
		{ 2, 3, 4, 5, 6, 27, 28, 32 }, 
		{ 2, 3, 4, 5, 6, 27, 28, 32, 41 }, 
		{ 6, 3, 4, 5, 8, 27, 28, 32, 41 }, 
		{ 2, 3, 4, 5, 6, 27, 28, 32, 41, 35 }, 
		{ 2, 3, 4, 5, 6, 27, 28, 32, 41 }, 
		{ 2, 3, 4, 5, 6, 27, 28, 32, 41, 35 }, 
		{ 2, 3, 4, 5, 6, 27, 28, 32, 41, 35 }, 
		{ 2, 3, 4, 5, 6, 27, 28, 32, 41, 35 }, 
		};
	//随机颜色盘
	private int[][] paletteByLevel = { 
		{ 2, 3, 4, 5, 6 },
		{ 2, 3, 4, 5, 6 },
		{ 2, 3, 4, 6, 8 }, 
		{ 3, 4, 5, 6, 8 }, 
		{ 2, 3, 4, 5, 6 }, 
		{ 2, 3, 4, 5, 6 }, 
		{ 2, 3, 4, 5, 6 }, 
		{ 2, 3, 4, 5, 6 }, 
		{ 6, 3, 4, 5, 8 }, 
		{ 2, 3, 4, 5, 6 }, 
		{ 2, 3, 4, 5, 6 }, 
		{ 2, 3, 4, 5, 6 }, 
		{ 2, 3, 4, 5, 6 }, 
		{ 2, 3, 4, 5, 6 }, 
		};
	//各颜色的累计权重（百分比）
	private int[][] chancesByLevel = { 
		{ 0, 20, 40, 60, 80 },
		{ 0, 19, 38, 57, 76, 95 },
		{ 0, 19, 38, 57, 76, 95 }, 
		{ 0, 18, 36, 54, 72, 90, 95 }, 
		{ 0, 17, 34, 51, 68, 85, 90, 95 }, 
		{ 0, 17, 34, 51, 68, 85, 90, 95 }, 
		{ 0, 17, 34, 51, 68, 85, 90, 95 }, 
		{ 0, 17, 34, 51, 68, 85, 89, 93, 97 }, 
		{ 0, 17, 34, 51, 68, 85, 89, 93, 97 }, 
		{ 0, 17, 34, 51, 68, 85, 88, 91, 94, 97 }, 
		{ 0, 17, 34, 51, 68, 85, 89, 93, 97 }, 
		{ 0, 17, 34, 51, 68, 85, 88, 91, 94, 97 }, 
		{ 0, 17, 34, 51, 68, 85, 88, 91, 94, 97 }, 
		{ 0, 17, 34, 51, 68, 85, 88, 91, 94, 97 }, 
		};
	//生成序列
	private int[][] spawnDelaysByLevel = { 
		{ 5, 5 }, 
		{ 5, 6 }, 
		{ 7, 8, 9 }, 
		{ 7, 9, 11 }, 
		{ 8, 10, 9, 10 }, 
		{ 9, 15, 14 }, 
		{ 8, 8, 10 }, 
		{ 9, 9, 10 }, 
		{ 8, 8, 9, 10 }, 
		{ 14, 12, 10 }, 
		{ 14, 12, 10 },	
		{12, 11, 10, 9},
		{11, 10, 9, 8},
		{11, 10, 9, 8}
		};

	/**
	 * For each level, patterns, spawnCountsByLevel and spawnDelaysByLevel rows have the same
	 * length, because patternIndex indexes all three.
	 */
	private int[][][] patternsByLevel = {
	{{2, 3, 4, 5, 6}, {2,3,4,5,6}},
	{{2, 3, 5, 6},{2, 3, 4, 5, 27}},
	{{2, 3, 4},{2, 3, 12, 14}, {2, 11, 12, 8}},
	{{3, 4, 6,27,28}, {3, 4, 27,28}, {3, 4, 8,27,28}},
	{{2, 3, 4, 5}, {3, 4, 5, 6, 27}, {3, 4, 5, 6, 27,28}, {2, 3, 5, 6,27,28}},
	{{10, 11, 12, 13,27,28}, {10, 11, 13, 14,27,28}, {10, 12, 13, 14,27,28}},
	{{41,27, 2, 3}, {41,27,28, 5, 6}, {41,28, 2, 3}},
	{{2,3,4,5,6,27},{2,3,4,5,6,27,28}, {2,3,4,5,6,28}},
	{{1,3,4,5,8,41},{1,3,4,5,8,41},{41},{28,27,41}}, 
	{{5, 6,27}, {27,28,6},{2, 3, 4, 5, 6,28}},
	{{41,27}, {10, 11,27,28,41}, {2, 6,41,28}},
	{{10,5,6,41,27,28}, {10,11,5,6,41,28},{41,27,2,3}, {10,11,12,14,41,28}},
	{{10,5,6,41,27,28}, {10,11,5,6,41,28},{41,27,2,3}, {10,11,12,14,41,28}},
	{{10,5,6,41,27,28}, {10,11,5,6,41,28},{41,27,2,3}, {10,11,12,14,41,28}}
	};
	/**
	 * One ball count per pattern; for example, level 4 has four patterns and four counts
	 * {4,3,2,3}.
	 */
	private int[][] spawnCountsByLevel = {
		{3,3},{3,3},{3,3,2},{3,3, 3},{4,3,2,3},{4,3,4},{4,5,4},
		{5,6, 5},{6,3,3,5},{5,3,6},{5,6,5},{6,6,4,6},{6,6,5,6},
		 {6,6,5,7}
	};
	/**
	 * Always level + 1.
	 */
	private int[] levelIdsByLevel = {1,2,3,4,5,6,7,8,9,10,11,12,13,14 };

	private Bubble target;
	/**
	 * The level's full shot budget; it stays fixed while shotsLeft counts down.
	 */
	public int shots;
	public ShotIndicator shotIndicator;
	public int shotsLeft;
	public ProgressBar timerBar;
	public int tickSeconds;
	private float posX;
	private float posY;
	public int rows;
	public int[] colors;
	public int[] palette;
	public int[] chances;
	public int[] spawnDelays;
	public int[][] patterns;
	public GameScreen game;
	public LevelState state;
	public int[] spawnCounts;
	public int levelId;
	/**
	 * Starts at 0, so getPattern and getSpawnCount give the level's first entries until another
	 * class in the package moves it on.
	 */
	int patternIndex;

	/**
	 * level must be 0 to 13, or an ArrayIndexOutOfBoundsException is thrown. The fields share the
	 * table rows rather than copying them, so writing to colors also changes colorsByLevel for
	 * this instance.
	 */
	public BossLevel(int level, GameScreen game) {
		this.game = game;
		// This copies the reference held now; if game later assigns a new gameState, this instance
		// keeps the old one.
		this.state=game.gameState;
		this.shots=shotsByLevel[level];
		// shots must be set before this line, because the indicator creates one icon per shot.
		shotIndicator = new ShotIndicator(this,shots);
		// ProgressBar gets this before shotsLeft, tickSeconds and the table rows are assigned, so
		// while its constructor runs those fields are still 0 or null.
		timerBar = new ProgressBar(this);
		shotsLeft=shots;
		this.tickSeconds=timeByLevel[level];
		this.rows=rowsByLevel[level];
		// Row lengths differ by level, from five colours at level 0 to ten at level 9, so loops
		// over colors must be sized by colors.length.
		this.colors=colorsByLevel[level];
		this.palette=paletteByLevel[level];
		this.chances=chancesByLevel[level];
		this.spawnDelays=spawnDelaysByLevel[level];
		this.patterns=patternsByLevel[level];
		this.spawnCounts=spawnCountsByLevel[level];
		this.levelId=levelIdsByLevel[level];
	}
	public Bubble getTarget() {
		return target;
	}
	/**
	 * Only stores the coordinates, which getPosX and getPosY return; this class does nothing else
	 * with them.
	 */
	public void setPosition(float x,float y) {
		posX=x;
		posY=y;
	}
	public void setTarget(Bubble b) {
		this.target=b;
	}
	
	/**
	 * Valid only while patternIndex < spawnDelays.length; ProgressBar increments it past the last
	 * pattern.
	 */
	public int getSpawnCount() {
		// Uses the same patternIndex as getPattern, so the count and the pattern always describe
		// the same step.
		return spawnCounts[patternIndex];
	}
	public int[] getPattern() {
		return patterns[patternIndex];
	}
	/**
	 * Returns the first index whose cumulative threshold is at least v, where v is 0 to 100
	 * inclusive. Each chances row has the same length as that level's colors row. With
	 * {0,20,40,60,80}: v=0 gives 0, v=35 gives 2, and v=81..100 matches nothing and falls back to
	 * 0.
	 */
	public int rollChance() {
		int v = MathUtils.random(100);
		for(int i=0;i<chances.length;i++) {
			if(chances[i]>=v) {
				return i;
			}
		}
		// With v=0 and this fallback, index 0 of level 0 takes the values 0 and 81 to 100, 21 of
		// 101, against 20 for each other index.
		return 0;
	}
	public float getPosX() {
		return posX;
	}
	public float getPosY() {
		return posY;
	}
	/**
	 * There is no lower bound, so shotsLeft can go negative; the indicator then shows every icon
	 * as used.
	 */
	public void consumeShot() {
		shotsLeft--;
		// The indicator is updated right after the decrement, so it shows the new count from this
		// shot on.
		shotIndicator.setRemaining(shotsLeft);
	}
}
