/*
 * Runs one level of a bubble-shooting game on libGDX scene2d: it fills a column-by-row grid of
 * Bubble actors from level data, and each frame it checks whether the flying shot has reached the
 * board. A landing goes through placeAtPosition to placeBall, attachBall or tryChainNeighbors, and
 * then to a resolver such as processPlacedBall, resolveMatch or explodeBombEffect. The resolver
 * marks balls for popBall before dropFloatingBalls removes unconnected balls and updates bonus,
 * progress and win state. These methods share the grid, each ball's selected and popping flags,
 * popCount and the scratch collections. show must run before render, since startLevel builds the
 * board, grid, shooter and labels that render reads.
 */
package com.jaldator.game.bubbles.gameplay;

import android.app.Activity;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.jaldator.game.bubbles.AnimatedImage;
import com.jaldator.game.bubbles.Constants;
import com.jaldator.game.bubbles.GameAssets;
import com.jaldator.game.bubbles.Board;
import com.jaldator.game.bubbles.KeyStage;
import com.jaldator.game.bubbles.BossLevel;
import com.jaldator.game.bubbles.ScreenLayout;
import com.jaldator.game.bubbles.Shooter;
import com.jaldator.game.bubbles.Utils;
import com.jaldator.game.bubbles.actors.Bubble;
import com.jaldator.game.bubbles.actors.Button;
import com.jaldator.game.bubbles.actors.TextLabel;
import com.jaldator.game.bubbles.entry.Level;
import com.jaldator.game.qsed.AdManager;

import java.util.ArrayList;
import java.util.HashMap;

public class GameScreen implements Screen {
	final int[][] launcherOffsets = { { 440, Constants.boardOffset - 24 },
			{ 395, Constants.boardOffset - 29 },
			{ 340, Constants.boardOffset - 29 } };
	Game game;// link to main game loop
	KeyStage stage;
	/**
	 * Set to this by the constructor and cleared in dispose; loadLevel hands it to the Shooter it
	 * creates.
	 */
	public GameScreen instance;
	/**
	 * These four sizes are static, so building another GameScreen overwrites them for every
	 * reader; the constructor derives all of them from the stage width.
	 */
	public static int ballDiameter;
	public static int rowHeight;
	public static int innerBallSize;
	public static int ballSize;

	Group gameGroup;// group for main objects
	public int score; // central value to track score
	public TextLabel scoreLabel; // label for displaying score
	public TextLabel levelLabel;
	public TextLabel goldLabel;// label for displaying gold
	public TextLabel ballCountLabel;
	Shooter shooter;
	/**
	 * columns and columnCount are both 9: grid is allocated with columns, while most loops and
	 * bounds checks use columnCount, so the two must stay equal for indexes to stay inside the
	 * array.
	 */
	int columns = 9;
	public float snapDistance;// ball snapping distance based on its size
	int columnCount = 9;
	/**
	 * Set in loadLevel to the level's initial rows plus Constants.maxRows empty rows below them,
	 * so shots and spawns have cells to fill.
	 */
	int rowCount; // total rows are loaded
	int initialRows; // number of initial rows

	int frameIndex = 0;
	/**
	 * Indexed grid[column][row], with row 0 at the top of the board and higher rows lower on
	 * screen; null marks an empty cell. Odd rows are shifted half a ball, and the row parity
	 * decides which diagonal neighbors a cell has.
	 */
	Bubble[][] grid;// main grid
	public LevelState gameState;
	// settings to track neighbors of the removed balls
	HashMap visitedCells = new HashMap();
	/**
	 * Filled by floodSameColor during resolveMatch and cleared before each color is tried;
	 * contains() on it is what stops the flood from revisiting a ball.
	 */
	ArrayList matchedBalls = new ArrayList();// balls that have matching color
	/**
	 * Scratch list shared by explodeBombEffect and bounceNeighbors. Each clears it before use, so
	 * when placeBall calls bounceNeighbors just before explodeBombEffect, nothing carries over
	 * from one to the other.
	 */
	ArrayList affectedBalls = new ArrayList();
	// effects
	ArrayList bombEffects = new ArrayList();

	/**
	 * Raised by markForRemoval and markSameColor. processPlacedBall, popAllOfColor,
	 * explodeBombEffect and resolveMatch set it to 0 on their way to dropFloatingBalls, so the
	 * speed bonus there counts the balls that fall.
	 */
	int popCount;// how many balls exploded at once
	public int bonusScore;// bonus score added for big combos and chains
	final String keySeparator = ":";// separator for i,j index to add hash table
	final int emptyValue = -1;// default value for places without balls
	/**
	 * While play is unpaused, render adds 1/120 per frame and zeroes comboCount when the timer
	 * reaches 1. advanceCombo puts the timer back to 0, so a combo lasts while pops keep coming
	 * within 120 frames.
	 */
	float idleTimer;// to reset icecount in combos
	Board board;
	AnimatedImage warningEffect; // effect when board is near bottom
	/**
	 * Created only for levels with a target; see the constructor.
	 */
	BossLevel ballSelector;
	/**
	 * The six bomb animation frames are loaded in show and the textures are freed in dispose.
	 */
	Texture[] bombTextures = new Texture[6];
	TextureRegion[] bombRegions = new TextureRegion[6];

	public GameScreen(Game game, int index) {
		this(game, index, false, false, false);
	}

	public GameScreen(Game game, int index, boolean saved, boolean initial,
			boolean tutorial) {
		this.game = game;
		instance = this; // create instance of this class
		// The width is divided by 9.5 because odd rows are shifted half a ball, with a margin of
		// sideMargin * scale on each side. With 475 px left after the margins, the diameter is
		// 50.
		ballDiameter = (int) ((Constants.stageWidth - (Constants.sideMargin * 2 * Constants.scale)) / (0.5 + columnCount));
		// Rows are 0.9 of a diameter apart, so a 50 px ball gives 45 px rows and neighboring rows
		// overlap by 5 px.
		rowHeight = (int) (0.9f * ballDiameter);
		// The drawn ball is the cell diameter minus Constants.ballInset * scale on each side;
		// ballSize copies it, and showBigExplosion sizes its star with both.
		innerBallSize = (int) (ballDiameter - (Constants.ballInset * 2 * Constants.scale));
		ballSize = innerBallSize;
		// A shot counts as touching a ball when it comes within one full diameter of that ball's
		// center, the test every neighbor scan uses.
		snapDistance = ballDiameter;
		gameState = new LevelState(this, index);// setup
		// ballSelector exists only in levels with a target. playBossHitEffect, defeatBoss and the
		// spawn methods assume it is set.
		if (gameState.hasTarget()) {
			ballSelector = new BossLevel(Utils.getBossRow(index), this);
		}
		gameState.init(initial, tutorial, saved);// setup level
	}

	/**
	 * Looks around the hit cell for a ball close enough to the shot and
	 * resolves it; returns the last key or target ball found.
	 */
	private Bubble findTargetBall(int i, int j, float x, float y,
			int rowIndex, boolean even, boolean offlimit) {
		// Scans the rows j-1, j and j+1 around the cell the pass-through shot is in, skipping any
		// row equal to rowIndex. Each cell within snapDistance of the shot is tested, and the
		// shot's own cell is taken without a distance test. Each hit goes through getBallAt, so
		// ordinary balls are popped and gold or energy collected as the shot passes. Only key and
		// target balls come back, and a later one in scan order replaces an earlier one.
		Bubble result = null;
		// rowIndex comes from getRowIndex, the count of whole rows above the 780 * scale line, and
		// that row is passed over.
		if (j - 1 != rowIndex) {
			if (isInsideGrid(i, j - 1)
					&& distanceToCell(x, y, i, j - 1, offlimit) <= snapDistance) {
				Bubble ball = getBallAt(i, j - 1);
				if (ball != null) {
					result = ball;
				}
			}
			if (isInsideGrid(i - 1, j - 1)
					&& distanceToCell(x, y, i - 1, j - 1, offlimit) <= snapDistance) {
				Bubble ball = getBallAt(i - 1, j - 1);
				if (ball != null) {
					result = ball;
				}
			}
			if (isInsideGrid(i + 1, j - 1)
					&& distanceToCell(x, y, i + 1, j - 1, offlimit) <= snapDistance) {
				Bubble ball = getBallAt(i + 1, j - 1);
				if (ball != null) {
					result = ball;
				}
			}
		}
		if (j != rowIndex) {
			if (isInsideGrid(i - 1, j)
					&& distanceToCell(x, y, i - 1, j, offlimit) <= snapDistance) {
				Bubble ball = getBallAt(i - 1, j);
				if (ball != null) {
					result = ball;
				}
			}
			if (isInsideGrid(i, j)) {
				Bubble ball = getBallAt(i, j);
				if (ball != null) {
					result = ball;
				}
			}
			if (isInsideGrid(i + 1, j)
					&& distanceToCell(x, y, i + 1, j, offlimit) <= snapDistance) {
				Bubble ball = getBallAt(i + 1, j);
				if (ball != null) {
					result = ball;
				}
			}
		}
		if (j + 1 != rowIndex) {
			if (isInsideGrid(i, j + 1)
					&& distanceToCell(x, y, i, j + 1, offlimit) <= snapDistance) {
				Bubble ball = getBallAt(i, j + 1);
				if (ball != null) {
					result = ball;
				}
			}
			if (isInsideGrid(i - 1, j + 1)
					&& distanceToCell(x, y, i - 1, j + 1, offlimit) <= snapDistance) {
				Bubble ball = getBallAt(i - 1, j + 1);
				if (ball != null) {
					result = ball;
				}
			}
			if (isInsideGrid(i + 1, j + 1)
					&& distanceToCell(x, y, i + 1, j + 1, offlimit) <= snapDistance) {
				Bubble ball = getBallAt(i + 1, j + 1);
				if (ball != null) {
					result = ball;
				}
			}
		}
		return result;
	}

	/**
	 * Fills the empty cells around i,j with hidden balls of the given color.
	 * 
	 * @return ArrayList of added balls
	 */
	private ArrayList createNeighborBalls(int i, int j, int color,
			boolean offlimit) {
		// Only empty cells inside the bounds are filled. The new balls are hidden and not yet on
		// the board; splitNeighbors adds them and shows them during its animation. The Bubble flag
		// follows the row parity as in loadLevel, so cells above and below get the flipped flag.
		ArrayList balls = new ArrayList();
		if (isEmptyCell(i - 1, j)) {// left neighbor
			grid[i - 1][j] = new Bubble(color, offlimit);
			grid[i - 1][j].setGrid(i - 1, j);
			grid[i - 1][j].placeAt(i - 1, j);
			grid[i - 1][j].setVisible(false);
			balls.add(grid[i - 1][j]);
		}
		if (isEmptyCell(i + 1, j)) {// right neighbor
			grid[i + 1][j] = new Bubble(color, offlimit);
			grid[i + 1][j].setGrid(i + 1, j);
			grid[i + 1][j].placeAt(i + 1, j);
			grid[i + 1][j].setVisible(false);
			balls.add(grid[i + 1][j]);
		}
		if (isEmptyCell(i, j + 1)) {// lower neighbor
			grid[i][j + 1] = new Bubble(color, !offlimit);
			grid[i][j + 1].setGrid(i, j + 1);
			grid[i][j + 1].placeAt(i, j + 1);
			grid[i][j + 1].setVisible(false);
			balls.add(grid[i][j + 1]);
		}
		if (isEmptyCell(i, j - 1)) {// upper neighbor
			grid[i][j - 1] = new Bubble(color, !offlimit);
			grid[i][j - 1].setGrid(i, j - 1);
			grid[i][j - 1].placeAt(i, j - 1);
			grid[i][j - 1].setVisible(false);
			balls.add(grid[i][j - 1]);
		}

		// Without offlimit, the flag loadLevel gives odd rows, the diagonals lie to the right at
		// i+1; with it, they lie to the left at i-1, matching getNeighbors. A splitter in an odd
		// row at column 4 thus also fills (5, j-1) and (5, j+1) when they are empty.
		if (!offlimit) {
			if (isEmptyCell(i + 1, j + 1)) {// lower right
				grid[i + 1][j + 1] = new Bubble(color, !offlimit);
				grid[i + 1][j + 1].setGrid(i + 1, j + 1);
				grid[i + 1][j + 1].placeAt(i + 1, j + 1);
				grid[i + 1][j + 1].setVisible(false);
				balls.add(grid[i + 1][j + 1]);
			}
			if (isEmptyCell(i + 1, j - 1)) {// upper right
				grid[i + 1][j - 1] = new Bubble(color, !offlimit);
				grid[i + 1][j - 1].setGrid(i + 1, j - 1);
				grid[i + 1][j - 1].placeAt(i + 1, j - 1);
				grid[i + 1][j - 1].setVisible(false);
				balls.add(grid[i + 1][j - 1]);
			}
		} else {
			if (isEmptyCell(i - 1, j + 1)) {// lower left
				grid[i - 1][j + 1] = new Bubble(color, !offlimit);
				grid[i - 1][j + 1].setGrid(i - 1, j + 1);
				grid[i - 1][j + 1].placeAt(i - 1, j + 1);
				grid[i - 1][j + 1].setVisible(false);
				balls.add(grid[i - 1][j + 1]);
			}
			if (isEmptyCell(i - 1, j - 1)) {// upper left
				grid[i - 1][j - 1] = new Bubble(color, !offlimit);
				grid[i - 1][j - 1].setGrid(i - 1, j - 1);
				grid[i - 1][j - 1].placeAt(i - 1, j - 1);
				grid[i - 1][j - 1].setVisible(false);
				balls.add(grid[i - 1][j - 1]);
			}
		}
		return balls;
	}

	/**
	 * The popup shows gameState.points times count. popBall passes its score argument as count,
	 * usually the pop order, so later balls in a chain show more: with 10 points the third ball
	 * shows 30. The label grows to 1.2, settles to 1, fades over 1 s and removes itself. Meanwhile
	 * eleven 0.2 s steps drift it up 2 px each and sideways by a random -4..4. board.getY() is
	 * added because ball positions are board-local and the label goes into the shooter group.
	 */
	private void showScorePopup(float x, float y, int count) {
		// A count of 0, as applySpecialBall passes for an empty ball, shows no popup.
		if (count > 0) {
			int points = gameState.points * count;
			TextLabel label = new TextLabel(GameAssets.popupScoreMap, 4, 8);
			label.setText("" + points);
			label.setOrigin(label.getWidth() / 2, label.getHeight() / 2);
			label.setPosition(x, board.getY() + y);
			label.setVisible(false);
			label.setScale(0.2f);
			SequenceAction popAnimation = new SequenceAction(
					Actions.visible(true), Actions.scaleTo(1.2f, 1.2f, 0.3f),
					Actions.scaleTo(1, 1, 0.2f), Actions.fadeOut(1),
					Actions.removeActor());
			SequenceAction wobble = new SequenceAction();
			for (int i = 0; i < 11; i++) {
				wobble.addAction(Actions.moveBy(MathUtils.random(-4, 4), 2,
						0.2f));
			}
			label.addAction(new ParallelAction(popAnimation, wobble));
			shooter.addActor(label);
		}
	}

	/**
	 * Handles a pass-through shot. findTargetBall works in board coordinates, hence y minus the
	 * board's drop, and it pops ordinary balls on the way, so only a key or a target ends the shot
	 * here. A key ends the round with the big explosion. A target spends one boss shot and either
	 * defeats the boss at zero or plays the hit effect.
	 */
	private void attachBall(int i, int j, float x, float y, boolean b,
			boolean offlimit) {
		Bubble ball = findTargetBall(i, j, x, y - board.getDropY(offlimit),
				getRowIndex(offlimit), b, offlimit);
		if (ball != null) {
			int value = ball.value;
			// findTargetBall returns only key or target balls, so a non-key result is a target.
			if (!Utils.isKeyBall(value)) {
				ballSelector.consumeShot();
				shooter.getFlyingBubble().remove(); // destroy
				shooter.clearFlying();
				if (ballSelector.shotsLeft == 0) {
					defeatBoss();
					finishRound();
				} else {
					playBossHitEffect();
				}
			} else {
				showBigExplosion(ball.gridX, ball.gridY, false);
				finishRound();
			}
			shooter.prepareShot();
		} else if (y >= getBoardTop(offlimit) - (ballDiameter / 2)
				|| y > getRowY(offlimit) - (ballDiameter / 2)) {
			shooter.getFlyingBubble().remove(); // destroy
			popCount = 0;
			dropFloatingBalls();
			shooter.prepareShot();
		}
	}

	/**
	 * Every caller raises gameState.explodingCount first, directly or through markForRemoval, and
	 * the immediate path here lowers it again. A nonzero delay waits 0.03 * delay s before
	 * ExplodeAction runs, so the tenth ball in an order waits 0.3 s and the pops ripple through
	 * the group. With delay 0, a stuck ball also lowers flyingCount, and the cell is cleared and
	 * the sound played at once. The flash starts at 0.3 scale and grows to 3 while fading over 0.3
	 * s.
	 */
	private void popBall(final int i, final int j, int delay, final int score) {
		// create appearance
		Image explodeImage = new Image(GameAssets.explodeRegion);
		Utils.centerOrigin(explodeImage);
		explodeImage.setScale(0.3f);
		explodeImage.setVisible(false);
		explodeImage.setPosition(grid[i][j].getX(), grid[i][j].getY());
		showScorePopup(grid[i][j].getX(), grid[i][j].getY(), score);
		ParallelAction action = new ParallelAction(Actions.scaleTo(3, 3, 0.3f),
				Actions.fadeOut(0.3f));
		// mark as popping so other pop actions skip it
		grid[i][j].popping = true;
		gameState.countPop(grid[i][j].value);
		Gdx.app.log("junglebubble", "remove");
		// delayed pops are removed by the delayed action
		if (delay != 0) {
			explodeImage.addAction(new SequenceAction(
					Actions.delay(0.03f * delay), new ExplodeAction(this, i, j,
							explodeImage), action, Actions.removeActor()));
		} else {
			gameState.explodingCount--;
			Gdx.app.log("junglebubble", "exploding_count==order0000000"
					+ gameState.explodingCount);
			if (grid[i][j] != null) {
				if (grid[i][j].isStuck()) {
					gameState.flyingCount--;
				}
				grid[i][j].remove();
				grid[i][j] = null;
			}
			explodeImage.setVisible(true);
			explodeImage.addAction(new SequenceAction(action, Actions
					.removeActor()));
			Utils.playSound(GameAssets.bubDelSound);
		}
		board.addActor(explodeImage);
	}

	/**
	 * Removes the down ball and the flying shot, speeds the board up, and runs HudUpdateAction
	 * after 2 s. applySpecialBall follows it with dropFloatingBalls, because clearing the cell can
	 * leave balls unconnected.
	 */
	private void triggerDownBall(final int i, final int j, boolean offlimit) {
		Utils.playSound(GameAssets.bubSpeDownSound);

		grid[i][j].remove();
		grid[i][j] = null;

		shooter.getFlyingBubble().remove();
		shooter.clearFlying();
		board.speedUp();
		board.addAction(new SequenceAction(Actions.delay(2,
				new HudUpdateAction(this))));
	}

	/**
	 * Resolves a bomb landing at i,j. The bomb's cell is cleared, and getUnvisitedNeighbors
	 * gathers its neighbors, marking them selected so none is gathered twice; a triggered bomb
	 * also gathers the neighbors of each of those, reaching two rings out. A first pass marks
	 * every gathered ball except keys, targets and stones, which feeds the combo bonus, and a
	 * second pass handles each ball by kind. A key ends the round with the big explosion, a target
	 * on its last shot defeats the boss, and otherwise floating balls drop.
	 */
	private void explodeBombEffect(final int i, final int j,
			boolean trigger, boolean offlimit) {
		// make effect
		Utils.playSound(GameAssets.bombAlarmSound);
		Utils.playSound(GameAssets.bombSound);
		stage.getRoot().addAction(Utils.shakeAction());
		AnimatedImage bombAnimation;
		// A non-triggered bomb draws its animation at 70% size.
		if (trigger) {
			bombAnimation = new AnimatedImage(0.07f, bombRegions);
		} else {
			bombAnimation = new AnimatedImage(0.07f, bombRegions);
			Utils.centerOrigin(bombAnimation);
			bombAnimation.setSize(bombAnimation.getWidth() * 0.7f,
					bombAnimation.getHeight() * 0.7f);
		}
		// The animation is centered on the bomb before its cell is cleared below, because the
		// position reads grid[i][j].
		bombAnimation.setPosition(grid[i][j].getCenterX()
				- bombAnimation.getWidth() / 2, grid[i][j].getCenterY()
				- bombAnimation.getHeight() / 2);

		Utils.centerOrigin(bombAnimation);
		bombAnimation.setScale(1.5f);
		bombEffects.add(bombAnimation);

		Image shadeImage = new Image(GameAssets.shadeRegion);
		shadeImage.addAction(Actions.delay(0.7f, Actions.removeActor()));
		// The shade is a child of the board, so placing it at -board.getY() puts it at y 0 of the
		// board's parent wherever the board has moved; it is removed after 0.7 s.
		shadeImage.setPosition(0, -board.getY());
		board.addActor(shadeImage);
		board.addActor(bombAnimation);
		grid[i][j].remove();
		grid[i][j] = null;
		affectedBalls.clear();
		ArrayList result = getUnvisitedNeighbors(i, j);
		affectedBalls.addAll(result);
		if (trigger) {
			for (int v = 0; v < result.size(); v++) { // traverse
				int new_i = ((Bubble) result.get(v)).gridX;
				int new_j = ((Bubble) result.get(v)).gridY;
				affectedBalls.addAll(getUnvisitedNeighbors(new_i, new_j));
			}
		}
		// bubbleCount restarts so the combo tier shown by dropFloatingBalls reflects this blast.
		// With 5 marked balls, addComboBonus adds 5 * 100 * 2 + 700 = 1700.
		gameState.bubbleCount = 0;
		popCount = 0;
		for (int k = 0; k < affectedBalls.size(); k++) {
			if (!Utils.isKeyBall(((Bubble) affectedBalls.get(k)).value)
					&& !Utils.isTargetBall(((Bubble) affectedBalls.get(k)).value)
					&& !Utils.isStoneBall(((Bubble) affectedBalls.get(k)).value)) {
				clearBall((Bubble) affectedBalls.get(k));
			}
		}
		gameState.bubbleCount += popCount;
		addComboBonus(popCount);
		if (popCount > 0) {
			advanceCombo();
		}
		// explode affected balls in order of the previous traverse
		int k = 0;
		int leadIndex = 0;
		boolean hasFinalKey = false;
		boolean hasKey = false;
		for (int a = 0; a < affectedBalls.size(); a++) {
			int val = ((Bubble) affectedBalls.get(a)).value;
			int new_i = ((Bubble) affectedBalls.get(a)).gridX;
			int new_j = ((Bubble) affectedBalls.get(a)).gridY;
			// A key or a final target sets leadIndex instead of popping at once, so the outcome is
			// decided after every other ball is handled; a later key or final target replaces an
			// earlier index.
			if (Utils.isKeyBall(val)) {
				hasKey = true;
				leadIndex = a;
			} else if (Utils.isTargetBall(val)) {
				if (ballSelector.shotsLeft == 1) {
					hasFinalKey = true;
					leadIndex = a;
				} else {
					ballSelector.getTarget().selected = false;
					ballSelector.consumeShot();
					playBossHitEffect();
				}
			} else if (Utils.isGoldBall(val)) {
				// Gold, unbreakable and energy balls were marked in the first pass but are not
				// popped by popBall, so the count is lowered before they are collected or skipped.
				gameState.explodingCount--;
				collectGold(new_i, new_j);
			} else if (Utils.isUnbreakable(val)) {
				gameState.explodingCount--;
				skipBall(new_i, new_j);
			} else if (Utils.isEnergyBall(val)) {
				gameState.explodingCount--;
				collectEnergy(new_i, new_j);
			} else if (Utils.isStoneBall(val)) {
				continue;
			} else { // regular balls
				// k counts only the regular pops, so their popups read 1, 2, 3 times the points in
				// list order; all of them pop at once with delay 0.
				k++;
				popBall(new_i, new_j, 0, k);
			}
		}
		// A key takes precedence over a final target, and if neither was hit the usual fall check
		// runs with popCount zeroed.
		if (!hasKey) {
			if (!hasFinalKey) {
				popCount = 0;
				dropFloatingBalls();
			} else {
				ballSelector.consumeShot();
				defeatBoss();
				finishRound();
			}
		} else {
			showBigExplosion(((Bubble) affectedBalls.get(leadIndex)).gridX,
					((Bubble) affectedBalls.get(leadIndex)).gridY, false);
			finishRound();
		}
	}

	/**
	 * True for a value that is none of the special kinds listed; transformNeighbors dyes only such
	 * balls.
	 */
	private boolean isRegularBall(int num) {
		return !Utils.isGoldBall(num) && !Utils.isBlockerBall(num)
				&& !Utils.isTargetBall(num) && !Utils.isKeyBall(num)
				&& !Utils.isInertBall(num) && !Utils.isDownBall(num)
				&& !Utils.isEmptyBall(num) && !Utils.isEnergyBall(num)
				&& !Utils.isUnbreakable(num);
	}

	/**
	 * Requires an exact value match, unlike isConnectable, and skips balls already in
	 * matchedBalls, which is what bounds floodSameColor's recursion.
	 */
	private boolean isSameColorAt(int i, int j, int color) {
		return isInsideGrid(i, j) && grid[i][j].value == color
				&& !matchedBalls.contains(grid[i][j]);
	}

	/**
	 * (i,j) must still be present, and the target must not be selected yet. This selected check is
	 * what ends the recursion in markSameColor. A ball matches if it is rainbow, has the same
	 * value, or is in 9..16 and exactly 8 above, so color 3 connects to 11.
	 */
	private boolean isConnectable(int i, int j, int r, int s, int value) {
		return isInsideGrid(i, j)
				&& isInsideGrid(r, s)
				&& !grid[r][s].selected
				&& !Utils.isBlockerBall(grid[r][s].value)
				&& (Utils.isRainbowBall(grid[r][s].value)
						|| (Utils.isInRange9To16(grid[r][s].value) && grid[r][s].value
								- value == 8) || grid[r][s].value == value);
	}

	/**
	 * Logs a separator line and turns the shooter toward x,y without showing the aiming dots.
	 */
	void aimAtLog(float x, float y) {
		Utils.logEvent("===========");
		shooter.aimAt(x, y);
	}

	/**
	 * Adds an image centered on x,y in board coordinates. It appears at 0.1 scale, grows to full
	 * size over 0.4 s, fades over 0.3 s and removes itself.
	 */
	private void spawnSparkle(float x, float y, boolean action) {
		Image image;
		if (!action) {
			image = new Image(GameAssets.menuBgRegion);
		} else {
			image = new Image(GameAssets.menuBgRegion);
		}
		Utils.centerOrigin(image);
		image.setPosition(x - image.getWidth() / 2, y - image.getHeight() / 2);
		image.setVisible(false);
		image.setScale(0.1f);
		SequenceAction sequence = new SequenceAction(Actions.scaleTo(1, 1,
				0.4f), Actions.fadeOut(0.3f));
		image.addAction(new SequenceAction(Actions.visible(true), sequence,
				Actions.removeActor()));
		board.addActor(image);
	}

	/**
	 * Values: 1..3 gives 100 * count + 100, so 3 gives 400. Above 3 it uses popCount, which equals
	 * count at the shown call: 5 gives 5 * 100 * 2 + 700 = 1700. The bonus goes to
	 * gameState.score, the total the score label counts toward.
	 */
	private void addComboBonus(int count) {
		// A count of 0 or less adds nothing and leaves bonusScore as it was.
		if (count > 0 && count < 4) {
			bonusScore = count * 100 + 100;
			gameState.score += bonusScore;
		} else if (count > 3) {
			bonusScore = popCount * 100 * (popCount - 3) + 700;
			gameState.score += bonusScore;
		}
	}

	/**
	 * Depth-first flood from i,j that appends every connected ball of exactly this color to
	 * matchedBalls, leaving out the start cell. Moving up or down a row flips offlimit, the
	 * row-parity flag, while sideways moves keep it: without offlimit the diagonals lie at i+1,
	 * with it at i-1. resolveMatch starts the flood at a rainbow ball, so a result of two means
	 * the rainbow joins two same-colored balls.
	 */
	private void floodSameColor(int i, int j, int color, boolean offlimit) {
		if (isSameColorAt(i - 1, j, color)) {
			matchedBalls.add(grid[i - 1][j]);
			floodSameColor(i - 1, j, color, offlimit);
		}
		if (isSameColorAt(i + 1, j, color)) {
			matchedBalls.add(grid[i + 1][j]);
			floodSameColor(i + 1, j, color, offlimit);
		}
		if (isSameColorAt(i, j + 1, color)) {
			matchedBalls.add(grid[i][j + 1]);
			floodSameColor(i, j + 1, color, !offlimit);
		}
		if (isSameColorAt(i, j - 1, color)) {
			matchedBalls.add(grid[i][j - 1]);
			floodSameColor(i, j - 1, color, !offlimit);
		}
		if (!offlimit) {
			if (isSameColorAt(i + 1, j + 1, color)) {
				matchedBalls.add(grid[i + 1][j + 1]);
				floodSameColor(i + 1, j + 1, color, !offlimit);
			}
			if (isSameColorAt(i + 1, j - 1, color)) {
				matchedBalls.add(grid[i + 1][j - 1]);
				floodSameColor(i + 1, j - 1, color, !offlimit);
			}
		} else {
			if (isSameColorAt(i - 1, j + 1, color)) {
				matchedBalls.add(grid[i - 1][j + 1]);
				floodSameColor(i - 1, j + 1, color, !offlimit);
			}
			if (isSameColorAt(i - 1, j - 1, color)) {
				matchedBalls.add(grid[i - 1][j - 1]);
				floodSameColor(i - 1, j - 1, color, !offlimit);
			}
		}
	}

	/**
	 * Like triggerDownBall, but the flying shot is left alone because placeBall has already
	 * cleared it. The board speeds up and HudRefreshAction runs after 2 s.
	 */
	private void triggerDownNeighbor(final int i, final int j,
			boolean offlimit) {
		Utils.playSound(GameAssets.bubSpeDownSound);
		grid[i][j].remove();
		grid[i][j] = null;
		board.speedUp();
		board.addAction(new SequenceAction(Actions.delay(2,
				new HudRefreshAction(this))));
	}

	/**
	 * popCount starts at 1 for the placed ball, and markSameColor adds one for each ball it newly
	 * selects, so popCount ends as the size of the connected group: three in a row gives 3 and
	 * pops. bubbleCount restarts for this shot's combo tier.
	 */
	private void processPlacedBall(int i, int j, boolean b, boolean offlimit) {
		popCount = 1;
		gameState.bubbleCount = 0;
		int value = grid[i][j].value;
		Bubble specialNeighbor = findSpecialNeighbor(i, j, b);
		// findSpecialNeighbor returns only 9..24 or 41, so null means no special neighbor. A
		// neighbor exactly 8 above the placed value also counts as a normal match: color 3 next to
		// 11 matches normally.
		if (specialNeighbor == null || value + 8 == specialNeighbor.value) {
			bounceNeighbors(i, j);
			markSameColor(i, j, value, b);
			// Pops run from the lowest occupied row upward and left to right, so order grows from
			// the bottom of the group, and with it the delay and popup value: the fifth ball waits
			// 0.15 s and shows 5 times the points.
			int k = getLowestRow();
			addLargeComboBonus(popCount);
			if (popCount >= 3) {
				advanceCombo();
				int order = 0;
				for (; k >= 0; --k) {
					for (int m = 0; m < columnCount; ++m) {
						if (grid[m][k] != null && grid[m][k].selected) {
							++order;
							++gameState.explodingCount;
							popBall(m, k, order, order);
						}
					}
				}
				gameState.bubbleCount += popCount;
			} else {
				// A group under three is not popped, so its selected flags are cleared again.
				// isConnectable and getUnvisitedNeighbors skip selected balls, and a leftover flag
				// would keep the ball out of later matches.
				for (int m = 0; m < columnCount; ++m) {
					for (int n = 0; n <= k; ++n) {
						if (grid[m][n] != null && grid[m][n].selected) {
							grid[m][n].selected = false;
						}
					}
				}
			}
			// popCount is zeroed so the speed bonus in dropFloatingBalls counts only the balls
			// that fall.
			popCount = 0;
			dropFloatingBalls();
		} else {
			// Values 9..16 split into neighbors, 17..24 dye them, and 41 removes the placed ball
			// and triggers the delayed down effect.
			if (specialNeighbor.value != 41) {
				if (specialNeighbor.value >= 9 && specialNeighbor.value <= 16) {
					splitNeighbors(specialNeighbor.gridX,
							specialNeighbor.gridY, specialNeighbor.inverted);
				} else if (specialNeighbor.value >= 17
						&& specialNeighbor.value <= 24) {
					transformNeighbors(specialNeighbor.gridX,
							specialNeighbor.gridY, specialNeighbor.inverted);
				}
			} else {
				bounceNeighbors(i, j);
				grid[i][j].remove();
				grid[i][j] = null;
				triggerDownNeighbor(specialNeighbor.gridX,
						specialNeighbor.gridY, offlimit);
				popCount = 0;
			}
			// The fall check runs after a special neighbor fires too, since a split adds balls and
			// a down ball removes them.
			dropFloatingBalls();
		}
	}

	/**
	 * Applies applySpecialBall to each neighbor within snapDistance of the shot. The diagonals
	 * come first, on the side set by b (even rows take i-1, odd rows i+1), then the cells above,
	 * below, left and right. Each call can act at once, so gold is collected and empty balls are
	 * popped as the shot passes. The return value comes from the last neighbor applied, or is
	 * false if none is near, and placeAtPosition places the ball only on true.
	 */
	private boolean tryChainNeighbors(int i, int j, float x, float y,
			boolean b, boolean offlimit) {
		boolean returnValue = false;
		if (!b) {
			if (isInsideGrid(i + 1, j - 1)
					&& distanceToCell(x, y, i + 1, j - 1, offlimit) <= snapDistance) {
				returnValue = applySpecialBall(i + 1, j - 1, offlimit);
			}
			if (isInsideGrid(i + 1, j + 1)
					&& distanceToCell(x, y, i + 1, j + 1, offlimit) <= snapDistance) {
				returnValue = applySpecialBall(i + 1, j + 1, offlimit);
			}
		} else {
			if (isInsideGrid(i - 1, j - 1)
					&& distanceToCell(x, y, i - 1, j - 1, offlimit) <= snapDistance) {
				returnValue = applySpecialBall(i - 1, j - 1, offlimit);
			}
			if (isInsideGrid(i - 1, j + 1)
					&& distanceToCell(x, y, i - 1, j + 1, offlimit) <= snapDistance) {
				returnValue = applySpecialBall(i - 1, j + 1, offlimit);
			}
		}
		if (isInsideGrid(i, j - 1)
				&& distanceToCell(x, y, i, j - 1, offlimit) <= snapDistance) {
			returnValue = applySpecialBall(i, j - 1, offlimit);
		}
		if (isInsideGrid(i, j + 1)
				&& distanceToCell(x, y, i, j + 1, offlimit) <= snapDistance) {
			returnValue = applySpecialBall(i, j + 1, offlimit);
		}
		if (isInsideGrid(i - 1, j)
				&& distanceToCell(x, y, i - 1, j, offlimit) <= snapDistance) {
			returnValue = applySpecialBall(i - 1, j, offlimit);
		}
		if (isInsideGrid(i + 1, j)
				&& distanceToCell(x, y, i + 1, j, offlimit) <= snapDistance) {
			returnValue = applySpecialBall(i + 1, j, offlimit);
		}
		return returnValue;
	}

	/**
	 * Shows the aiming dots and turns the shooter toward x,y; releaseAim hides them and fires.
	 */
	void showAim(float x, float y) {
		shooter.setDotsVisible(true);
		shooter.aimAt(x, y);
	}

	/**
	 * A group of exactly 3 adds points * 6, and a larger one uses popCount: with 10 points, 5
	 * balls give 10 * 5 * 2 + 700 = 800. Fewer than 3 adds nothing.
	 */
	private void addLargeComboBonus(int count) {
		if (count >= 3) {
			if (count != 3) {
				bonusScore = gameState.points * popCount * (popCount - 3) + 700;
				gameState.score += bonusScore;
			} else {
				bonusScore = gameState.points * 6;
				gameState.score += bonusScore;
			}
		}
	}

	/**
	 * Recursive flood that sets selected on i,j and on each connectable neighbor, counting one pop
	 * per newly selected ball. isConnectable refuses selected balls, so each ball is reached once
	 * and the recursion ends. offlimit flips on row changes as in floodSameColor, which picks the
	 * right-hand diagonals when false and the left-hand ones when true. color stays the placed
	 * ball's value throughout, so isConnectable's 8-above rule is always measured against that
	 * value.
	 */
	private void markSameColor(int i, int j, int color, boolean offlimit) {
		if (isConnectable(i, j, i - 1, j, color)) {
			popCount++;
			grid[i][j].selected = true;
			grid[i - 1][j].selected = true;
			markSameColor(i - 1, j, color, offlimit);
		}
		if (isConnectable(i, j, i + 1, j, color)) {
			popCount++;
			grid[i][j].selected = true;
			grid[i + 1][j].selected = true;
			markSameColor(i + 1, j, color, offlimit);
		}
		if (isConnectable(i, j, i, j + 1, color)) {
			popCount++;
			grid[i][j].selected = true;
			grid[i][j + 1].selected = true;
			markSameColor(i, j + 1, color, !offlimit);
		}
		if (isConnectable(i, j, i, j - 1, color)) {
			popCount++;
			grid[i][j].selected = true;
			grid[i][j - 1].selected = true;
			markSameColor(i, j - 1, color, !offlimit);
		}
		if (!offlimit) {
			if (isConnectable(i, j, i + 1, j + 1, color)) {
				popCount++;
				grid[i][j].selected = true;
				grid[i + 1][j + 1].selected = true;
				markSameColor(i + 1, j + 1, color, !offlimit);
			}
			if (isConnectable(i, j, i + 1, j - 1, color)) {
				popCount++;
				grid[i][j].selected = true;
				grid[i + 1][j - 1].selected = true;
				markSameColor(i + 1, j - 1, color, !offlimit);
			}
		} else {
			if (isConnectable(i, j, i - 1, j + 1, color)) {
				popCount++;
				grid[i][j].selected = true;
				grid[i - 1][j + 1].selected = true;
				markSameColor(i - 1, j + 1, color, !offlimit);
			}
			if (isConnectable(i, j, i - 1, j - 1, color)) {
				popCount++;
				grid[i][j].selected = true;
				grid[i - 1][j - 1].selected = true;
				markSameColor(i - 1, j - 1, color, !offlimit);
			}
		}
	}

	/**
	 * Ends the level on a key: gameState.gameOver is set, the key's cell is cleared and any flying
	 * shot destroyed. A ball-sized star starts at the key's position, shifted by the drop that b
	 * selects in getDropY. Over 1 s it grows by 4 while moving to the stage center, then it fades
	 * over 1.5 s.
	 */
	private void showBigExplosion(int i, int j, boolean b) {
		Utils.playSound(GameAssets.keySound);
		gameState.gameOver = true;
		Image image = new Image(GameAssets.bigStarRegion);
		image.setSize(innerBallSize, ballSize);
		// The positions are read before the cell is cleared a few lines down.
		float newX = grid[i][j].getCenterX() - image.getWidth() / 2;
		float newY = grid[i][j].getCenterY() + board.getDropY(b)
				- image.getHeight() / 2;
		grid[i][j].remove();
		grid[i][j] = null;
		if (shooter.getFlyingBubble() != null) {
			shooter.getFlyingBubble().remove();
			shooter.clearFlying();
		}
		image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
		image.setPosition(newX - image.getWidth() / 2, newY - image.getHeight()
				/ 2);
		float finalX = Constants.stageWidth / 2 - image.getWidth() / 2;
		float finalY = Constants.stageHeight / 2 - image.getHeight() / 2;
		image.addAction(new SequenceAction(new ParallelAction(Actions.scaleBy(4,
				4, 1), Actions.moveTo(finalX, finalY, 1)), Actions.fadeOut(1.5f),
				Actions.removeActor()));
		shooter.addActor(image);
	}

	/**
	 * Turns the flying shot into a grid ball at i,j. A copy is placed in the cell, and any ball
	 * already there is removed, a stuck one also lowering flyingCount. The shot is destroyed
	 * before the copy's kind is dispatched, so the handlers work from the grid alone. Ice vanishes
	 * with its effect and calls playIceEffect; bombs, color bombs and rainbows bounce their
	 * neighbors and run their resolvers; a blocker only triggers the fall check; every other kind
	 * goes to processPlacedBall.
	 */
	private void placeBall(int i, int j, boolean b, boolean offlimit) {
		final Bubble copy = shooter.getFlyingBubble().copy();
		copy.initAt(i, j, b);
		board.addActor(copy);// try to put this ball on grid
		if (grid[i][j] != null) {
			Utils.logEvent("colission ball!");
			if (grid[i][j].isStuck()) {
				gameState.flyingCount--;
			}
			grid[i][j].remove();
			grid[i][j] = null;
		}
		grid[i][j] = copy;
		shooter.getFlyingBubble().remove();// destroy
		shooter.clearFlying();
		// The ice texture is loaded here on each use and handed to RemoveImageAction with the
		// image; the ice ball never stays in the grid.
		if (Utils.isIceBall(copy.value)) {
			Utils.playSound(GameAssets.iceScreenSound);
			Texture texture = Utils.loadTexture("ice_effect.png");
			Image image = new Image(texture);
			image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
			image.setScale(0.2f);
			image.setPosition(grid[i][j].getCenterX() - image.getWidth() / 2,
					grid[i][j].getCenterY() - image.getHeight() / 2);
			image.addAction(new SequenceAction(Actions.scaleTo(3.5f, 3.5f, 0.3f,
					Interpolation.exp10), Actions.fadeOut(0.5f),
					new RemoveImageAction(this, image, texture)));
			image.addAction(Actions.forever(Actions.rotateTo(360 * 2, 0.5f,
					Interpolation.swingIn)));
			board.addActor(image);
			copy.remove();
			grid[i][j] = null;
			gameState.playIceEffect();
		} else if (Utils.isBombBall(copy.value)) {
			bounceNeighbors(i, j);
			// A bomb of value 61 is passed as trigger, which reaches two rings of neighbors
			// instead of one.
			explodeBombEffect(i, j, copy.value == 61, b);
		} else if (Utils.isColorBombBall(copy.value)) {
			bounceNeighbors(i, j);
			popAllOfColor(i, j, b);
		} else if (Utils.isRainbowBall(copy.value)) {
			bounceNeighbors(i, j);
			resolveMatch(i, j, b);
		} else if (Utils.isBlockerBall(copy.value)) {
			dropFloatingBalls();
		} else {
			processPlacedBall(i, j, b, offlimit);
		}
		shooter.prepareShot();
	}

	/**
	 * Side-effect-free counterpart of tryChainNeighbors: the same cells in the same order with the
	 * same distance test, returning true at the first neighbor within snapDistance. Bombs, ice and
	 * isAimOnBoard use it so that nothing is popped or collected early.
	 */
	private boolean hasNearbyTarget(int i, int j, float x, float y,
			boolean b, boolean offlimit) {
		if (!b) {
			if (isInsideGrid(i + 1, j - 1)
					&& distanceToCell(x, y, i + 1, j - 1, offlimit) <= snapDistance) {
				return true;
			}
			if (isInsideGrid(i + 1, j + 1)
					&& distanceToCell(x, y, i + 1, j + 1, offlimit) <= snapDistance) {
				return true;
			}
		} else {
			if (isInsideGrid(i - 1, j - 1)
					&& distanceToCell(x, y, i - 1, j - 1, offlimit) <= snapDistance) {
				return true;
			}
			if (isInsideGrid(i - 1, j + 1)
					&& distanceToCell(x, y, i - 1, j + 1, offlimit) <= snapDistance) {
				return true;
			}
		}
		if (isInsideGrid(i, j - 1)
				&& distanceToCell(x, y, i, j - 1, offlimit) <= snapDistance) {
			return true;
		}
		if (isInsideGrid(i, j + 1)
				&& distanceToCell(x, y, i, j + 1, offlimit) <= snapDistance) {
			return true;
		}
		if (isInsideGrid(i - 1, j)
				&& distanceToCell(x, y, i - 1, j, offlimit) <= snapDistance) {
			return true;
		}
		if (isInsideGrid(i + 1, j)
				&& distanceToCell(x, y, i + 1, j, offlimit) <= snapDistance) {
			return true;
		}
		return false;
	}

	void releaseAim(float x, float y) {
		shooter.setDotsVisible(false);
		shooter.fire();
	}

	/**
	 * The bonus uses popCount, the balls dropFloatingBalls or finishRound just marked: with 10
	 * points, 2 fallen balls give 10 * 2 * 3 + 100 = 160. With nothing falling it still adds 100.
	 */
	private void addSpeedBonus(int pop) {
		bonusScore = gameState.points * popCount * (popCount + 1) + 100;
		gameState.score += bonusScore;
	}

	private void skipBall(int i2, int j) {

	}

	/**
	 * Color bomb: the color is the value of the first matchable neighbor (1..16 or 35), and the
	 * bomb itself pops at once. Every ball of exactly that value, from the bottom of the grid up
	 * to getTopRow, then pops in order, so rows above the 780 * scale line are left alone. With no
	 * matchable neighbor only the bomb pops, and no fall check runs.
	 */
	private void popAllOfColor(int i, int j, boolean offlimit) {
		Utils.playSound(GameAssets.bombWarnSound);
		int selectedColor = findMatchingColor(i, j);
		// pop current ball
		popCount = 0;
		gameState.bubbleCount = 0;
		markForRemoval(i, j);
		popBall(i, j, 0, 1);
		// find same color balls and explode
		if (selectedColor != emptyValue) {
			int topRow = getTopRow();
			if (topRow <= 0) {
				topRow = 0;
			}
			int lowestRow = rowCount - 1;
			int order = 0;
			for (int a = lowestRow; a >= topRow; --a) {
				for (int b = 0; b < columns; ++b) {
					if (isInsideGrid(b, a) && grid[b][a].value == selectedColor) {
						markForRemoval(b, a);
						++order;
						popBall(b, a, order, order);
					}
				}
			}
			// popCount includes the bomb itself, marked above, so a bomb plus two balls counts 3
			// and earns the points * 6 bonus.
			if (popCount > 0) {
				addLargeComboBonus(popCount);
				gameState.bubbleCount += popCount;
				advanceCombo();
			}
			popCount = 0;
			dropFloatingBalls();
		}
	}

	/**
	 * Energy ball: the ball leaves the grid at once. An image spins twice while growing from scale
	 * 0 over 1 s, then flies to (325, boardOffset + 25) * scale at 600 * scale px/s, and
	 * WaveAdvanceAction runs with the transparent flash image. The board drop is added to the
	 * start y because the image lives in the shooter group.
	 */
	private void collectEnergy(final int i, final int j) {
		Utils.playSound(GameAssets.bubSpeEnergySound);
		float finalX, finalY, currentX, currentY, distance;
		int staticY;
		currentX = grid[i][j].getCenterX();
		currentY = grid[i][j].getCenterY() + board.getDropY(false);
		finalX = 325 * Constants.scale;
		finalY = Constants.boardOffset + 25;
		// The distance is taken before the cell is cleared below, because distanceToCell reads the
		// ball. The flight speed is 600 * scale px/s, so 300 px at scale 1 takes 0.5 s.
		distance = distanceToCell(finalX, Constants.scale * finalY, i, j,
				false);
		staticY = (int) (600 * Constants.scale);
		grid[i][j].remove();
		grid[i][j] = null;
		Image image = new Image(GameAssets.menuBgRegion);
		Utils.centerOrigin(image);
		image.setScale(0);
		image.setPosition(currentX - image.getWidth() / 2, currentY
				- image.getHeight() / 2);
		shooter.addActor(image);
		Image flash = new Image(GameAssets.menuBgRegion);
		flash.setTouchable(Touchable.disabled);
		flash.addAction(Actions.alpha(0));
		flash.setPosition(303 * Constants.scale,
				(Constants.boardOffset - 12) * Constants.scale);
		shooter.addActor(flash);

		// rotate and collapse ball shape
		Interpolation interpolation = Interpolation.sine;
		image.addAction(new SequenceAction(Actions.parallel(
				Actions.rotateBy(360 * 2, 1, interpolation),
				Actions.scaleTo(1, 1, 1, interpolation)), Actions.moveTo(
						Constants.scale * 325, (Constants.boardOffset + 25)
								* Constants.scale, distance / staticY,
								interpolation), new WaveAdvanceAction(this,
										flash, image)));
	}

	/**
	 * Acts on one neighbor the shot passes and reports whether the shot should stop on it. Gold,
	 * unbreakable, empty, energy and inert balls return false, and the first four act at once:
	 * collect, skip, pop with no popup, collect. Keys and targets end or hurt the round and clear
	 * the shot, and down balls remove themselves and the shot. A morph ball changes color, and
	 * wood, stone and every other value return true with a sound.
	 */
	private boolean applySpecialBall(int i, int j, boolean offlimit) {
		boolean special = false;
		int value = grid[i][j].value;
		if (Utils.isGoldBall(value)) {
			collectGold(i, j);
		} else if (Utils.isUnbreakable(value)) {
			skipBall(i, j);
		} else if (Utils.isEmptyBall(value)) {
			Utils.playSound(GameAssets.bubSpeEmptySound);
			gameState.explodingCount++;
			popBall(i, j, 0, 0);
			Gdx.app.log("junglebubble", "empty ball");
		} else if (Utils.isEnergyBall(value)) {
			collectEnergy(i, j);
		} else if (Utils.isInertBall(value)) {

		} else if (Utils.isKeyBall(value)) {
			special = true;
			// show explosion animation which will clear the objects
			showBigExplosion(i, j, offlimit);
			finishRound();
		} else if (Utils.isTargetBall(value)) {
			special = true;
			ballSelector.consumeShot();
			shooter.getFlyingBubble().remove();
			shooter.clearFlying();
			if (ballSelector.shotsLeft != 0) {
				playBossHitEffect();
			} else {
				defeatBoss();
				finishRound();
			}
		} else if (Utils.isDownBall(value)) {
			special = true;
			triggerDownBall(i, j, offlimit);
			dropFloatingBalls();
		} else if (Utils.isMorphBall(value)) {
			special = true;
			Utils.playSound(GameAssets.bubComClackSound);
			// A morph ball takes a random color from 1..5 among the rows from getTopRow down, or
			// any of 1..5 when none is there. MathUtils.random(n) includes n, so size - 1 is the
			// last valid index.
			ArrayList temp = getMatchableColors();
			int nextValue;
			if (temp.size() != 0) {
				nextValue = (Integer) temp.get(MathUtils.random(temp.size() - 1));
			} else {
				nextValue = MathUtils.random(1, 5);
			}
			grid[i][j].setValue(nextValue);
		} else if (Utils.isWoodBall(value)) {
			Utils.playSound(GameAssets.bubSpeWoodSound);
			special = true;
		} else if (Utils.isStoneBall(value)) {
			Utils.playSound(GameAssets.bubSpeStoneSound);
			special = true;
		} else {
			Utils.playSound(GameAssets.bubComClackSound);
			special = true;
		}
		return special;
	}

	/**
	 * Gold ball: the gold total grows by Constants.comboDelay times the multiplier before any
	 * animation. The image then spins while stepping 50 * scale right and up, then left and up,
	 * 0.1 s each, and flies to (65, 755) * scale at 1000 * scale px/s, so 500 px at scale 1 takes
	 * 0.5 s. The cell is cleared only while isInsideGrid still sees the ball.
	 */
	private void collectGold(final int i, final int j) {
		Utils.playSound(GameAssets.bubSpeGoldSound);
		Image image;
		float finalX, finalY, currentX, currentY, distance;
		currentX = grid[i][j].getCenterX();
		currentY = grid[i][j].getCenterY() + board.getDropY(false);
		finalX = 65 * Constants.scale;
		finalY = 755 * Constants.scale;
		// The same ordering applies here: the distance must be taken before the ball is removed.
		// The flight speed is 1000 * scale px/s.
		distance = distanceToCell(finalX, finalY, i, j, false);
		Utils.info.x_gold += Constants.comboDelay * gameState.multiplier;
		int staticY = (int) (1000 * Constants.scale);
		if (isInsideGrid(i, j)) {
			grid[i][j].remove();
			grid[i][j] = null;
		}
		image = new Image(GameAssets.menuBgRegion);
		image.setPosition(currentX - image.getWidth() / 2, currentY
				- image.getHeight() / 2);
		shooter.addActor(image);
		Utils.centerOrigin(image);
		Interpolation interpolation = Interpolation.sineIn;
		image.addAction(new SequenceAction(new ParallelAction(Actions.moveBy(
				50 * Constants.scale, 0, 0.1f, interpolation), Actions.moveBy(
						0, 50 * Constants.scale, 0.1f, interpolation), Actions
						.rotateBy(360, 0.1f)), new ParallelAction(
								Actions.moveBy(-50 * Constants.scale, 0, 0.1f, interpolation),
								Actions.moveBy(0, 50 * Constants.scale, 0.1f, interpolation),
								Actions.rotateBy(360, 0.1f)), Actions.moveTo(
										finalX, finalY, distance / staticY), Actions.removeActor()));
	}

	/**
	 * Dye ball: its own value drops by 16 to a plain color, so 19 becomes 3, and each regular
	 * neighbor takes that color while specials keep theirs. Every neighbor is brought to the front
	 * and nudged halfway toward the dye's center and back over 0.2 s.
	 */
	private void transformNeighbors(int i, int j, boolean offlimit) {
		Utils.playSound(GameAssets.bubSpeDyeSound);
		int color = grid[i][j].value - 16;
		ArrayList neighbors = getNeighbors(i, j);
		Bubble explodingBall = grid[i][j];
		explodingBall.setValue(color);
		for (int k = 0; k < neighbors.size(); k++) {
			Bubble ball = (Bubble) neighbors.get(k);
			if (isRegularBall(ball.value)) {
				ball.setValue(color);
			}
			ball.toFront();
			// make look like they are joined
			float diffX = (explodingBall.getCenterX() - ball.getCenterX()) / 2;
			float diffY = (explodingBall.getCenterY() - ball.getCenterY()) / 2;
			ball.addAction(new SequenceAction(
					Actions.moveBy(-diffX, -diffY, 0.1f), Actions.moveBy(diffX,
							diffY, 0.1f)));
		}
	}

	/**
	 * Returns the first neighbor holding 9..24 or 41, checking left, right, below and above, then
	 * the two diagonals on the side set by offlimit (right when false, left when true), or null
	 * when there is none. The callers pass the placed ball's even-row flag, so the diagonals match
	 * getNeighbors.
	 */
	private Bubble findSpecialNeighbor(int i, int j, boolean offlimit) {
		Bubble returnBall = null;
		if (isSpecialBall(i - 1, j)) {
			returnBall = grid[i - 1][j];
		} else if (isSpecialBall(i + 1, j)) {
			returnBall = grid[i + 1][j];
		} else if (isSpecialBall(i, j + 1)) {
			returnBall = grid[i][j + 1];
		} else if (isSpecialBall(i, j - 1)) {
			returnBall = grid[i][j - 1];
		} else {
			if (!offlimit) {
				if (isSpecialBall(i + 1, j + 1)) {
					returnBall = grid[i + 1][j + 1];
				} else if (isSpecialBall(i + 1, j - 1)) {
					returnBall = grid[i + 1][j - 1];
				}
			} else {
				if (isSpecialBall(i - 1, j + 1)) {
					returnBall = grid[i - 1][j + 1];
				} else if (isSpecialBall(i - 1, j - 1)) {
					returnBall = grid[i - 1][j - 1];
				}
			}
		}
		return returnBall;
	}

	/**
	 * Balls already popping are treated as absent.
	 */
	private boolean isInsideGrid(int i, int j) {
		// Callers rely on this check before reading grid[i][j].value, because it rules out indexes
		// past either edge and null cells.
		return i >= 0 && i < columnCount && j >= 0 && j < rowCount
				&& grid[i][j] != null && !grid[i][j].popping;
	}

	/**
	 * Collects up to six occupied, non-popping neighbors: left, right, below and above, then the
	 * lower and upper diagonals, on the right for odd rows and on the left for even rows.
	 */
	private ArrayList getNeighbors(int i, int j) {
		ArrayList neighbors = new ArrayList();
		if (isInsideGrid(i - 1, j)) { // left neighbor
			neighbors.add(grid[i - 1][j]);
		}
		if (isInsideGrid(i + 1, j)) { // right neighbor
			neighbors.add(grid[i + 1][j]);
		}
		if (isInsideGrid(i, j + 1)) { // lower neighbor
			neighbors.add(grid[i][j + 1]);
		}
		if (isInsideGrid(i, j - 1)) { // upper neighbor
			neighbors.add(grid[i][j - 1]);
		}
		boolean even = j % 2 == 0;
		if (!even) {
			if (isInsideGrid(i + 1, j + 1)) { // lower right
				neighbors.add(grid[i + 1][j + 1]);
			}
			if (isInsideGrid(i + 1, j - 1)) {// upper right
				neighbors.add(grid[i + 1][j - 1]);
			}
		} else {
			if (isInsideGrid(i - 1, j + 1)) { // lower left
				neighbors.add(grid[i - 1][j + 1]);
			}
			if (isInsideGrid(i - 1, j - 1)) { // upper left
				neighbors.add(grid[i - 1][j - 1]);
			}
		}
		return neighbors;
	}

	/**
	 * Rainbow ball. Without a special neighbor, each distinct color 1..5 among its neighbors is
	 * flooded from the rainbow, and a color with two or more connected balls selects them, making
	 * three with the rainbow. If any color matched, the rainbow itself is marked and every
	 * selected ball pops bottom-up with growing delays. One rainbow can clear several colors at
	 * once: a red pair and a blue pair both touching it make one 5-ball pop.
	 */
	private void resolveMatch(int i, int j, boolean offlimit) {
		Bubble specialNeighbor = findSpecialNeighbor(i, j, offlimit);
		popCount = 0;
		gameState.bubbleCount = 0;
		if (specialNeighbor == null) {
			ArrayList neighborKeys = new ArrayList();
			if (isInsideGrid(i - 1, j)) {
				int col = grid[i - 1][j].value;
				// Only plain colors 1..5 are tried, and neighborKeys.contains on boxed Integers
				// keeps each color once.
				if (Utils.isInRange1To5(col) && !neighborKeys.contains(col)) {
					neighborKeys.add(col);
				}
			}
			if (isInsideGrid(i + 1, j)) {
				int col = grid[i + 1][j].value;
				if (Utils.isInRange1To5(col) && !neighborKeys.contains(col)) {
					neighborKeys.add(col);
				}
			}
			if (isInsideGrid(i, j - 1)) {
				int col = grid[i][j - 1].value;
				if (Utils.isInRange1To5(col) && !neighborKeys.contains(col)) {
					neighborKeys.add(col);
				}
			}
			if (isInsideGrid(i, j + 1)) {
				int col = grid[i][j + 1].value;
				if (Utils.isInRange1To5(col) && !neighborKeys.contains(col)) {
					neighborKeys.add(col);
				}
			}
			if (!offlimit) {
				if (isInsideGrid(i + 1, j - 1)) {
					int col = grid[i + 1][j - 1].value;
					if (Utils.isInRange1To5(col) && !neighborKeys.contains(col)) {
						neighborKeys.add(col);
					}
				}
				if (isInsideGrid(i + 1, j + 1)) {
					int col = grid[i + 1][j + 1].value;
					if (Utils.isInRange1To5(col) && !neighborKeys.contains(col)) {
						neighborKeys.add(col);
					}
				}
			} else {
				if (isInsideGrid(i - 1, j - 1)) {
					int col = grid[i - 1][j - 1].value;
					if (Utils.isInRange1To5(col) && !neighborKeys.contains(col)) {
						neighborKeys.add(col);
					}
				}
				if (isInsideGrid(i - 1, j + 1)) {
					int col = grid[i - 1][j + 1].value;
					if (Utils.isInRange1To5(col) && !neighborKeys.contains(col)) {
						neighborKeys.add(col);
					}
				}
			}
			boolean explosion = false;
			for (int k = 0; k < neighborKeys.size(); k++) {
				int nextColor = (Integer) neighborKeys.get(k);
				matchedBalls.clear();
				floodSameColor(i, j, nextColor, offlimit);
				if (matchedBalls.size() >= 2) {
					for (int a = 0; a < matchedBalls.size(); a++) {
						((Bubble) matchedBalls.get(a)).selected = true;
						popCount++;
						// Each matched ball is counted here and popped in the row loop below,
						// which finds it through its selected flag.
						gameState.explodingCount++;
					}
					explosion = true;
				}
			}
			if (explosion) {
				// The rainbow is marked only after a match, so a rainbow with no match stays on
				// the board.
				advanceCombo();
				markForRemoval(i, j);

				int k = getLowestRow();
				int order = 0;
				for (; k >= 0; --k) {
					for (int m = 0; m < columns; ++m) {
						if (isInsideGrid(m, k) && grid[m][k].selected) {
							++order;
							popBall(m, k, order, order);
						}
					}
				}
				gameState.bubbleCount += popCount;
				addLargeComboBonus(popCount);
				popCount = 0;
			}
			dropFloatingBalls();
		} else {
			// This branch behaves as in processPlacedBall, except that the down-ball path passes
			// false as offlimit.
			if (specialNeighbor.value != 41) {
				if (specialNeighbor.value >= 9 && specialNeighbor.value <= 16) {
					splitNeighbors(specialNeighbor.gridX,
							specialNeighbor.gridY, specialNeighbor.inverted);
				} else if (specialNeighbor.value >= 17
						&& specialNeighbor.value <= 24) {
					transformNeighbors(specialNeighbor.gridX,
							specialNeighbor.gridY, specialNeighbor.inverted);
				}
			} else {
				grid[i][j].remove();
				grid[i][j] = null;
				triggerDownNeighbor(specialNeighbor.gridX,
						specialNeighbor.gridY, false);
			}
			dropFloatingBalls();
		}
	}

	/**
	 * Returns the value of the first occupied neighbor in the findSpecialNeighbor order, or -1
	 * when the cell touches nothing; the spawn methods use it only to test that a cell is
	 * attached.
	 */
	private int getNeighborColor(int i, int j) {
		boolean even = j % 2 == 0;
		if (isInsideGrid(i - 1, j)) { // left neighbor
			return grid[i - 1][j].value;
		} else if (isInsideGrid(i + 1, j)) { // right neighbor
			return grid[i + 1][j].value;
		} else if (isInsideGrid(i, j + 1)) { // lower neighbor
			return grid[i][j + 1].value;
		} else if (isInsideGrid(i, j - 1)) { // upper neighbor
			return grid[i][j - 1].value;
		} else {
			if (!even) {
				if (isInsideGrid(i + 1, j + 1)) { // lower right
					return grid[i + 1][j + 1].value;
				}
				if (isInsideGrid(i + 1, j - 1)) {// upper right
					return grid[i + 1][j - 1].value;
				}
			} else {
				if (isInsideGrid(i - 1, j + 1)) { // lower left
					return grid[i - 1][j + 1].value;
				}
				if (isInsideGrid(i - 1, j - 1)) { // upper left
					return grid[i - 1][j - 1].value;
				}
			}
			return -1;
		}
	}

	/**
	 * Splitter: its value drops by 8 to a plain color, so 11 becomes 3, and every empty neighbor
	 * cell gets a hidden ball of that color. The existing neighbors are taken before the new balls
	 * are created, so only they swing into the splitter and back over 0.4 s. Each new ball slides
	 * hidden to the splitter's center, is shown there, and slides out to its own cell, so it
	 * appears to come out of the splitter.
	 */
	private void splitNeighbors(int i, int j, boolean offlimit) {
		Utils.playSound(GameAssets.bubSpeSplitSound);
		int value = grid[i][j].value - 8;
		ArrayList new_balls;
		ArrayList neighbors = getNeighbors(i, j);
		new_balls = createNeighborBalls(i, j, value, offlimit);
		Bubble explodingBall = grid[i][j];
		explodingBall.setValue(value);
		explodingBall.setZIndex(2);// make it won't be at the bottom
		for (int k = 0; k < neighbors.size(); k++) {
			Bubble ball = (Bubble) neighbors.get(k);
			ball.setZIndex(1);
			float diffX = explodingBall.getCenterX() - ball.getCenterX();
			float diffY = explodingBall.getCenterY() - ball.getCenterY();
			ball.addAction(Actions.sequence(Actions
					.moveBy(diffX, diffY, 0.2f), Actions.moveBy(-diffX, -diffY,
							0.2f)));
		}
		for (int k = 0; k < new_balls.size(); k++) {
			Bubble ball = (Bubble) new_balls.get(k);
			ball.setZIndex(1);
			board.addActor(ball);
			float diffX = explodingBall.getCenterX() - ball.getCenterX();
			float diffY = explodingBall.getCenterY() - ball.getCenterY();
			ball.addAction(Actions.sequence(Actions
					.moveBy(diffX, diffY, 0.2f), Actions.show(), Actions.moveBy(
							-diffX, -diffY, 0.2f)));
		}
	}

	/**
	 * Like getNeighbors, but it skips stones and balls already selected, and it sets selected on
	 * each ball it returns. A second call for explodeBombEffect's outer ring therefore never
	 * returns a ball twice, and the flags stay set after the call.
	 */
	private ArrayList getUnvisitedNeighbors(int i, int j) {
		ArrayList neighbors = new ArrayList();
		if (isInsideGrid(i - 1, j)) { // left neighbor
			if (!grid[i - 1][j].selected
					&& !Utils.isStoneBall(grid[i - 1][j].value)) {
				grid[i - 1][j].selected = true;
				neighbors.add(grid[i - 1][j]);
			}
		}
		if (isInsideGrid(i + 1, j)) { // right neighbor
			if (!grid[i + 1][j].selected
					&& !Utils.isStoneBall(grid[i + 1][j].value)) {
				grid[i + 1][j].selected = true;
				neighbors.add(grid[i + 1][j]);
			}
		}
		if (isInsideGrid(i, j + 1)) { // lower neighbor
			if (!grid[i][j + 1].selected
					&& !Utils.isStoneBall(grid[i][j + 1].value)) {
				grid[i][j + 1].selected = true;
				neighbors.add(grid[i][j + 1]);
			}
		}
		if (isInsideGrid(i, j - 1)) { // upper neighbor
			if (!grid[i][j - 1].selected
					&& !Utils.isStoneBall(grid[i][j - 1].value)) {
				grid[i][j - 1].selected = true;
				neighbors.add(grid[i][j - 1]);
			}
		}

		boolean even = j % 2 == 0;
		if (!even) {
			if (isInsideGrid(i + 1, j + 1)) { // lower right
				if (!grid[i + 1][j + 1].selected
						&& !Utils.isStoneBall(grid[i + 1][j + 1].value)) {
					grid[i + 1][j + 1].selected = true;
					neighbors.add(grid[i + 1][j + 1]);
				}
			}
			if (isInsideGrid(i + 1, j - 1)) {// upper right
				if (!grid[i + 1][j - 1].selected
						&& !Utils.isStoneBall(grid[i + 1][j - 1].value)) {
					grid[i + 1][j - 1].selected = true;
					neighbors.add(grid[i + 1][j - 1]);
				}
			}
		} else {
			if (isInsideGrid(i - 1, j + 1)) { // lower left
				if (!grid[i - 1][j + 1].selected
						&& !Utils.isStoneBall(grid[i - 1][j + 1].value)) {
					grid[i - 1][j + 1].selected = true;
					neighbors.add(grid[i - 1][j + 1]);
				}
			}
			if (isInsideGrid(i - 1, j - 1)) { // upper left
				if (!grid[i - 1][j - 1].selected
						&& !Utils.isStoneBall(grid[i - 1][j - 1].value)) {
					grid[i - 1][j - 1].selected = true;
					neighbors.add(grid[i - 1][j - 1]);
				}
			}
		}
		return neighbors;
	}

	/**
	 * Two mutually recursive fills mark every ball connected to a start cell in visitedCells,
	 * under keys such as 3:7. markVisitedUp checks the diagonals on the left (i-1) and
	 * markVisitedDown those on the right (i+1); a step to the row above or below switches to the
	 * other method, while sideways steps keep it. dropFloatingBalls starts each top-row ball with
	 * markVisitedUp, so even rows use the left diagonals, the same rule as getNeighbors. Recursion
	 * depth can reach the number of connected balls.
	 */
	private void markVisitedUp(int i, int j) {
		visitedCells.put(i + keySeparator + j, grid[i][j].value);
		if (isUnvisited(i, j + 1)) {
			markVisitedDown(i, j + 1);
		}
		if (isUnvisited(i, j - 1)) {
			markVisitedDown(i, j - 1);
		}
		if (isUnvisited(i - 1, j)) {
			markVisitedUp(i - 1, j);
		}
		if (isUnvisited(i + 1, j)) {
			markVisitedUp(i + 1, j);
		}
		if (isUnvisited(i - 1, j + 1)) {
			markVisitedDown(i - 1, j + 1);
		}
		if (isUnvisited(i - 1, j - 1)) {
			markVisitedDown(i - 1, j - 1);
		}
	}

	/**
	 * The odd-row half of the fill started in markVisitedUp.
	 */
	private void markVisitedDown(int i, int j) {
		visitedCells.put(i + keySeparator + j, grid[i][j].value);
		if (isUnvisited(i, j + 1)) {
			markVisitedUp(i, j + 1);
		}
		if (isUnvisited(i, j - 1)) {
			markVisitedUp(i, j - 1);
		}
		if (isUnvisited(i - 1, j)) {
			markVisitedDown(i - 1, j);
		}
		if (isUnvisited(i + 1, j)) {
			markVisitedDown(i + 1, j);
		}
		if (isUnvisited(i + 1, j + 1)) {
			markVisitedUp(i + 1, j + 1);
		}
		if (isUnvisited(i + 1, j - 1)) {
			markVisitedUp(i + 1, j - 1);
		}
	}

	/**
	 * The neighbor order is the same as findSpecialNeighbor. The result is -1 (emptyValue) when no
	 * neighbor holds 1..16 or 35.
	 */
	private int findMatchingColor(int i, int j) {
		boolean even = j % 2 == 0;
		if (isMatchableColor(i - 1, j)) { // left neighbor
			return grid[i - 1][j].value;
		} else if (isMatchableColor(i + 1, j)) { // right neighbor
			return grid[i + 1][j].value;
		} else if (isMatchableColor(i, j + 1)) { // lower neighbor
			return grid[i][j + 1].value;
		} else if (isMatchableColor(i, j - 1)) { // upper neighbor
			return grid[i][j - 1].value;
		} else {
			if (!even) {
				if (isMatchableColor(i + 1, j + 1)) { // lower right
					return grid[i + 1][j + 1].value;
				}
				if (isMatchableColor(i + 1, j - 1)) {// upper right
					return grid[i + 1][j - 1].value;
				}
			} else {
				if (isMatchableColor(i - 1, j + 1)) { // lower left
					return grid[i - 1][j + 1].value;
				}
				if (isMatchableColor(i - 1, j - 1)) { // upper left
					return grid[i - 1][j - 1].value;
				}
			}
			return -1;
		}
	}

	/**
	 * Accepts 1..16, so splitters 9..16 count as their own value, and also 35; popAllOfColor then
	 * pops only balls with exactly that value.
	 */
	private boolean isMatchableColor(int i, int j) {
		if (isInsideGrid(i, j)) {
			int value = grid[i][j].value;
			if ((value >= 1 && value <= 16) || value == 35) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Maps this shot's bubbleCount to a bonus image index in pairs: 4..5 gives 0, 8..9 gives 2,
	 * and 14 or more gives 5. Under 4 it gives -1, which showBonusImage treats as no image.
	 */
	private int getComboTier() {
		int tier;

		if (gameState.bubbleCount >= 4 && gameState.bubbleCount <= 5) {
			tier = 0;
		} else if (gameState.bubbleCount >= 6 && gameState.bubbleCount <= 7) {
			tier = 1;
		} else if (gameState.bubbleCount >= 8 && gameState.bubbleCount <= 9) {
			tier = 2;
		} else if (gameState.bubbleCount >= 10 && gameState.bubbleCount <= 11) {
			tier = 3;
		} else if (gameState.bubbleCount >= 12 && gameState.bubbleCount <= 13) {
			tier = 4;
		} else if (gameState.bubbleCount >= 14) {
			tier = 5;
		} else {
			tier = -1;
		}
		return tier;
	}

	private boolean isSpecialBall(int i, int j) {
		boolean special = false;
		if (isInsideGrid(i, j)) // splitter, dye or down-ball neighbor
		{
			int color = grid[i][j].value;
			if ((color >= 9 && color <= 24) || color == 41) {
				special = true;
			}
		}
		return special;
	}

	/**
	 * Builds the level; Utils.loadLevel takes a 1-based number. The grid gets Constants.maxRows
	 * empty rows below the level's rows, and gridHeight follows: 20 rows of 45 px give 900. Ball
	 * values are read row by row, columnCount per row, with the color shift applied within each
	 * band. Odd rows get the false flag and even rows true, the parity flag that the other methods
	 * pass as offlimit. A target in row 0 is handed to ballSelector, which must already exist.
	 */
	private void loadLevel() {
		Level level = Utils.loadLevel(gameState.level + 1);

		gameState.startBallCount = level.levballs.ballsNum;
		board = new Board(gameState);
		initialRows = level.levballs.lines;
		rowCount = initialRows + Constants.maxRows;
		Board.gridHeight = rowCount * rowHeight;
		grid = new Bubble[columns][rowCount];

		// The board starts a full grid height below its origin, and the rising action below lifts
		// it into place.
		board.setPosition(0, -Board.gridHeight);
		Image image = new Image(GameAssets.panelTopRegion);
		image.setPosition(
				(Constants.stageWidth - image.getWidth()) / 2, Board.gridHeight - 5);

		board.addActor(image);
		int ball = 0;
		for (int rowIndex = 0; rowIndex < initialRows; rowIndex++) {
			for (int colIndex = 0; colIndex < columnCount; colIndex++) {
				int color = level.levballs.balls[ball];
				if (Utils.isInRange1To5(color)) {
					// colorShift rotates colors within each band. With colorShift 2, color 4
					// becomes (6 % 5) + 1 = 2. Value 0 leaves the cell empty.
					color = (color + gameState.colorShift) % 5 + 0 + 1;
				} else if (Utils.isInRange9To16(color)) {
					color = (color + gameState.colorShift) % 5 + 8 + 1;
				} else if (Utils.isInRange17To24(color)) {
					color = (color + gameState.colorShift) % 5 + 16 + 1;
				}
				ball++;
				if (color != 0) {
					if ((rowIndex % 2) != 0) {
						grid[colIndex][rowIndex] = new Bubble(color, false);
					} else {
						grid[colIndex][rowIndex] = new Bubble(color, true);
					}
					grid[colIndex][rowIndex].setGrid(colIndex, rowIndex);
					grid[colIndex][rowIndex].placeAt(colIndex, rowIndex);
				}
			}
		}
		// Each row-0 target sets the selector's position and target, so with several targets the
		// rightmost one wins.
		if (gameState.hasTarget()) {
			for (int j = 0; j < columnCount; ++j) {
				if (isInsideGrid(j, 0) && Utils.isTargetBall(grid[j][0].value)) {
					ballSelector.setPosition(grid[j][0].getCenterX(),
							grid[j][0].getCenterY());
					ballSelector.setTarget(grid[j][0]);
				}
			}
		}
		// The shooter is built once grid and board exist, and it is added to the stage after
		// gameGroup, so its popups draw over the board. warningEffect is added before the board,
		// so the board draws over it.
		shooter = new Shooter(instance);
		shooter.setShotPlan(level.serveballs.balls);
		warningEffect = new AnimatedImage(0.3f, GameAssets.warnLineRegions);
		warningEffect.setPaused(true);
		warningEffect.setPosition(
				(Constants.stageWidth - warningEffect.getWidth()) / 2,
				ScreenLayout.titleY * Constants.scale + 6);
		warningEffect.reset();
		warningEffect.setVisible(false);
		gameGroup.addActor(warningEffect);
		gameGroup.addActor(board);
		stage.addActor(shooter);
		shooter.loadNext();
		for (int colIndex = 0; colIndex < columnCount; colIndex++) {
			for (int rowIndex = 0; rowIndex < initialRows; rowIndex++) {
				if (grid[colIndex][rowIndex] != null) {
					board.addActor(grid[colIndex][rowIndex]);
				}
			}
		}
		// The board rises from -gridHeight to its play position at 800 * scale px/s. The duration
		// is the distance covered divided by that speed.
		board.addAction(Actions.sequence(Actions.moveTo(0, Constants.designHeight * Constants.scale - Constants.maxRows * rowHeight, (Constants.designHeight * Constants.scale + Board.gridHeight - Constants.maxRows * rowHeight) / (800 * Constants.scale)), new SetFinishedAction(this)));

		// Added to the stage last in this method, so it draws over the board and the shooter
		// group.
		Image topImage = new Image(GameAssets.mainTopRegion);
		topImage.setY(Constants.stageHeight - topImage.getHeight());
		stage.addActor(topImage);
	}

	/**
	 * Unlike isInsideGrid, a popping ball still makes a cell non-empty, so createNeighborBalls
	 * never overwrites a ball that is mid-pop.
	 */
	private boolean isEmptyCell(int i, int j) {
		boolean available = i >= 0 && i < columnCount && j >= 0 && j < rowCount ? true
				: false;
		if (available && grid[i][j] == null) {
			return true;
		}
		return false;
	}

	private void playComboSound() {
		// comboCount 2, 3 and 4 each have their own sound, and 5 or more share one. Lower counts are
		// silent.
		if (gameState.comboCount != 2) {
			if (gameState.comboCount != 3) {
				if (gameState.comboCount != 4) {
					if (gameState.comboCount >= 5) {
						Utils.playSound(GameAssets.comboSound5);
					}
				} else {
					Utils.playSound(GameAssets.comboSound4);
				}
			} else {
				Utils.playSound(GameAssets.comboSound3);
			}
		} else {
			Utils.playSound(GameAssets.comboSound2);
		}
	}

	/**
	 * True for an occupied, non-popping cell not yet in visitedCells; the key is built exactly as
	 * markVisitedUp stores it.
	 */
	private boolean isUnvisited(int i, int j) {
		return isInsideGrid(i, j)
				&& !visitedCells.containsKey(i + this.keySeparator + j);
	}

	/**
	 * Sticky mode does not slide. Otherwise the board moves slideDistance * scale over 0.7 s.
	 */
	private void slideBoardDown() {
		// gameState.waiting stays true until ClearWaitingAction runs at the end of the slide.
		if (!gameState.sticky) {
			gameState.waiting = true;
			board.addAction(new SequenceAction(Actions.moveBy(0,
					Constants.slideDistance * Constants.scale, 0.7f),
					new ClearWaitingAction(this)));
		}
	}

	/**
	 * Pops every remaining ball, from the lowest row up.
	 */
	private void finishRound() {
		// Pops are ordered from k 0, so the leftmost ball in the lowest row pops at once and each
		// following ball 0.03 s later, with popups counting up from 1. Gold is collected instead
		// of popped, and the count markForRemoval raised for it is lowered again. Every ball
		// counts toward the speed bonus: with 10 points, 20 balls give 10 * 20 * 21 + 100 = 4300
		// before endGame(1).
		GameAssets.nearFailSound.stop();
		popCount = 0;
		int i = getLowestRow();
		int k = 0;

		for (; i >= 0; --i) {
			for (int j = 0; j < columnCount; ++j) {
				if (isInsideGrid(j, i)) {
					markForRemoval(j, i);
					if (Utils.isGoldBall(grid[j][i].value)) {
						collectGold(j, i);
						gameState.explodingCount--;
					} else {
						popBall(j, i, k, k + 1);
					}
					++k;
				}
			}
		}
		addSpeedBonus(popCount);
		gameState.endGame(1);
	}

	/**
	 * Any ball not reached from the top row is floating and pops bottom-up with growing delays;
	 * unbreakable balls stay even when floating. The bookkeeping after the loop reads popCount and
	 * bubbleCount, so it must follow the marking. visitedCells is cleared last, so the next call
	 * starts empty.
	 */
	private void dropFloatingBalls() {
		// mark every ball connected to the top row
		int j = 0;
		while (j < columnCount) {
			if (isInsideGrid(j, 0)) {
				markVisitedUp(j, 0);
			}
			j++;
		}
		int i2 = getLowestRow();
		int k = 0;

		for (; i2 >= 0; --i2) {
			for (int j2 = 0; j2 < columnCount; ++j2) {
				if (isInsideGrid(j2, i2)) {
					if (!visitedCells.containsKey((j2) + keySeparator + i2)) {
						if (!Utils.isUnbreakable(grid[j2][i2].value)) {
							++k; // increment pop ball order
							markForRemoval(j2, i2);
							popBall(j2, i2, k, k);
						} else {
							skipBall(j2, i2);
						}
						Gdx.app.log("junglebubble", "i,j" + j2 + "  " + i2);
					}
				}
			}
		}
		addSpeedBonus(popCount);
		gameState.bubbleCount += popCount;
		showBonusImage();
		updateBallCountRatio();
		checkWinCondition();
		visitedCells.clear();
	}

	/**
	 * Collects each distinct value from the bottom row up to getTopRow, the rows at or below the
	 * 780 * scale line; the morph ball picks its color from these.
	 */
	private ArrayList collectColorsAbove() {
		ArrayList colors = new ArrayList();
		int lowerLimit = getTopRow();
		int upperLimit = rowCount - 1;
		for (int j = upperLimit; j >= lowerLimit; j--) {
			for (int i = 0; i < columnCount; i++) {
				if (isInsideGrid(i, j)) {
					if (!colors.contains(grid[i][j].value))
						colors.add(grid[i][j].value);
				}
			}
		}
		return colors;
	}

	/**
	 * Shown from the second combo on. The board slides down unless sticky, the combo sound plays,
	 * and comboCount 2 picks comboRegions[0]. Without a lowest ball the image sits at a random
	 * 240..570 * scale height and x 210 * scale. It pops to 2.5, settles at 1.3, fades over 1.5 s
	 * and drifts as the score popup does.
	 */
	private void showComboImage() {
		slideBoardDown();
		playComboSound();
		Image image = new Image(
				GameAssets.comboRegions[gameState.comboCount - 2]);
		image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
		Bubble ball = getLowestBall();
		float posY = MathUtils.random(240 * Constants.scale, 570
				* Constants.scale);
		float posX = 210 * Constants.scale;
		// The image is placed at the lowest ball's height when that is below 600 * scale, and on
		// the side away from the ball.
		if (ball != null) {
			if (ball.getY() + board.getY() < 600 * Constants.scale) {
				posY = ball.getY() + board.getY();
			}
			if (ball.getX() <= 210 * Constants.scale) {
				posX = MathUtils.random(210 * Constants.scale, 320
						* Constants.scale);
			} else {
				posX = MathUtils.random(110 * Constants.scale, 210
						* Constants.scale);
			}
		}
		image.setPosition(posX, posY);
		image.setVisible(false);
		image.setScale(0.2f);
		SequenceAction popAnimation = new SequenceAction(Actions.visible(true),
				Actions.scaleTo(2.5f, 2.5f, 0.4f),
				Actions.scaleTo(1.3f, 1.3f, 0.3f), Actions.fadeOut(1.5f),
				Actions.removeActor());
		SequenceAction wobble = new SequenceAction();
		for (int i = 0; i < 11; i++) {
			wobble.addAction(Actions.moveBy(
					MathUtils.random(-4, 4), 2, 0.2f));
		}
		image.addAction(new ParallelAction(popAnimation, wobble));
		shooter.addActor(image);
	}

	/**
	 * Shown after each fall check when getComboTier is 0 or more, with the same animation as
	 * showComboImage. A lowest ball at or right of 210 * scale puts the text in 210..320 * scale,
	 * and one further left puts it in 110..210 * scale. Its y is otherwise a random 420..570 *
	 * scale.
	 */
	private void showBonusImage() {
		Image image;
		int tier = getComboTier();
		if (tier < 0) {
			return;
		}
		image = new Image(GameAssets.goodTxtRegions[tier]);
		image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
		Bubble ball = getLowestBall();
		float posY = MathUtils.random(420 * Constants.scale, 570
				* Constants.scale);
		float posX = 210 * Constants.scale;
		if (ball != null) {
			if (ball.getY() + board.getY() < 600 * Constants.scale) {
				posY = ball.getY() + board.getY();
			}
			if (ball.getX() >= 210 * Constants.scale) {
				posX = MathUtils.random(210 * Constants.scale, 320
						* Constants.scale);
			} else {
				posX = MathUtils.random(110 * Constants.scale, 210
						* Constants.scale);
			}
		}
		image.setPosition(posX, posY);
		image.setVisible(false);
		image.setScale(0.2f);
		SequenceAction popAnimation = new SequenceAction(Actions.visible(true),
				Actions.scaleTo(2.5f, 2.5f, 0.4f),
				Actions.scaleTo(1.3f, 1.3f, 0.3f), Actions.fadeOut(1.5f),
				Actions.removeActor());
		SequenceAction wobble = new SequenceAction();
		for (int i = 0; i < 11; i++) {
			wobble.addAction(Actions.moveBy(
					MathUtils.random(-4, 4), 2, 0.2f));
		}
		image.addAction(new ParallelAction(popAnimation, wobble));
		shooter.addActor(image);
	}

	/**
	 * The idle timer resets so the combo continues. comboCount is capped at 9, so showComboImage
	 * indexes comboRegions 0..7.
	 */
	private void advanceCombo() {
		// The first pop after the timer ran out makes comboCount 1, which shows nothing; a second
		// pop inside the window makes it 2 and shows the first combo image.
		idleTimer = 0;
		gameState.comboCount++;
		if (gameState.comboCount > 1) {
			if (gameState.comboCount > 9) {
				gameState.comboCount = 9;
			}
			showComboImage();
		}
	}

	/**
	 * The displayed score climbs 1000 per frame while more than 1000 behind, then 100 per frame,
	 * and is set to the total once it reaches or passes it. Climbing from 0 toward 2350 reads
	 * 1000, 2000, 2100, 2200, 2300, 2400, then 2350. The gold label is recentered on 83 * scale
	 * each frame because its width changes with the number of digits.
	 */
	private void updateScoreLabels() {
		// displayed score counts up towards the total
		if (score >= gameState.score - 1000) {
			if (score >= gameState.score) {
				score = gameState.score;
			} else {
				score += 100;
			}
		} else {
			score += 1000;
		}
		scoreLabel.setText("" + score);
		goldLabel.setText("" + Utils.info.x_gold);
		goldLabel.setPosition(83 * Constants.scale - goldLabel.getWidth() / 2,
				763 * Constants.scale);
	}

	public float distanceToCell(float x, float y, int i, int j,
			boolean offlimit) {
		// The bounce check (offlimit true) measures against a center half a board speed lower:
		// speed 10 lowers it by 5. grid[i][j] is read, so the cell must be occupied.
		float yOffset = !offlimit ? 0 : board.getSpeed() / 2;
		return Utils.distance(x, y, grid[i][j].getCenterX(), grid[i][j]
				.getCenterY() - yOffset);
	}

	/**
	 * This is the bottom edge of the lowest filled row in stage coordinates: gridHeight 900,
	 * rowHeight 45 and row 9 give 450 + dropY. An empty board gives 0.
	 */
	public float getLowestBallY(boolean offlimit) {
		float lowestBallY = 0;
		for (int j = rowCount - 1; j >= 0; j--) {
			for (float i = 0; i < columnCount; i += 1) {
				if (isInsideGrid((int) i, j)) {
					lowestBallY = Board.gridHeight - (j + 1) * rowHeight;
					return board.getDropY(offlimit) + lowestBallY;
				}
			}
		}
		return lowestBallY;
	}

	/**
	 * Not a plain getter. An ordinary ball is marked and popped at once with a popup of 1, gold
	 * and energy are collected and unbreakable balls are skipped, and all of these return null.
	 * Only key and target balls are returned, untouched.
	 */
	public Bubble getBallAt(int i2, int j) {
		int value = grid[i2][j].value;
		if (Utils.isTargetBall(value) || Utils.isKeyBall(value)) {
			return grid[i2][j];
		} else if (Utils.isGoldBall(value)) {
			collectGold(i2, j);
		} else if (Utils.isUnbreakable(value)) {
			skipBall(i2, j);
		} else if (Utils.isEnergyBall(value)) {
			collectEnergy(i2, j);
		} else {
			markForRemoval(i2, j);
			popBall(i2, j, 0, 1);
		}
		return null;
	}

	/**
	 * On a target hit, the target pulses to +0.6 scale and 0.2 alpha over 0.5 s, then snaps back.
	 * 4 or 5 balls from the selector's palette spawn in the columns beside it, clamped to 0..8, so
	 * a target in column 0 spawns in columns 0 and 1.
	 */
	public void playBossHitEffect() {
		Utils.playSound(GameAssets.bubComClackSound);
		int keyColIndex = ballSelector.getTarget().gridX;
		int leftIndex = keyColIndex - 1 < 0 ? 0 : keyColIndex - 1;
		int rightIndex = keyColIndex + 1 >= 9 ? 8 : keyColIndex + 1;
		ParallelAction inOut = new ParallelAction(Actions.scaleBy(0.6f, 0.6f,
				0.5f), Actions.alpha(0.2f, 0.5f));
		ParallelAction reverseInOut = new ParallelAction(Actions.scaleBy(-0.6f,
				-0.6f), Actions.alpha(1f));
		ballSelector.getTarget().addAction(
				new SequenceAction(inOut, reverseInOut));
		spawnRandomBalls(ballSelector.palette, 4, 5, leftIndex, rightIndex, 0);
	}

	/**
	 * render calls this twice per frame, once for the shot's center and once for its bounce
	 * position. It acts only when y is at most a diameter below the lowest ball and at least hudX
	 * * scale minus two diameters. The row is the number of whole rowHeights below the board top:
	 * top 900 and y 830 give row 1. Odd rows shift half a ball right, so x 130 past the side
	 * margin gives (130 - 25) / 50 = 2.1, which is column 2.
	 */
	public void placeAtPosition(float x, float y, boolean offlimit) {
		if (y >= getLowestBallY(offlimit) - ballDiameter
				&& (y >= ScreenLayout.hudX * Constants.scale - ballDiameter * 2)) {
			int j = (int) ((getBoardTop(offlimit) - y) / rowHeight);
			// Under a ball in the last row the row computes past the grid, so it is clamped to the
			// last row before its parity is taken.
			if (j >= rowCount) {
				j = rowCount - 1;
			}
			boolean even = j % 2 == 0;
			int i = (int) ((x - (!even ? ballDiameter / 2 : 0) - Constants.sideMargin
					* Constants.scale) / ballDiameter);
			// A shot at the right wall can compute one past the last column, so it is pulled back
			// to the last one.
			if (i == columnCount) {
				i = columnCount - 1;
			}
			if (!Utils.isPassThroughBall(shooter.getFlyingBubble().value)) {
				// Below the top row's half-ball zone, ordinary shots stick only when
				// tryChainNeighbors reports a stopping neighbor; if that neighbor already used up
				// the shot, only the next shot is prepared. Bombs and ice stick as soon as any
				// neighbor is near, without triggering the neighbors first.
				if (y < getBoardTop(offlimit) - (ballDiameter / 2)) {
					if (!Utils.isBombBall(shooter.getFlyingBubble().value)
							&& !Utils.isIceBall(shooter.getFlyingBubble().value)) {
						if (tryChainNeighbors(i, j, x, y - board.getDropY(offlimit),
								even, offlimit)) {
							if (shooter.getFlyingBubble() == null) {
								shooter.prepareShot();
							} else {
								placeBall(i, j, even, offlimit);
							}
						}
					} else if (hasNearbyTarget(i, j, x, y - board.getDropY(offlimit),
							even, offlimit)) {
						placeBall(i, j, even, offlimit);
					}
				} else {
					// Within half a ball of the board top a shot always sticks, which attaches it
					// to the ceiling.
					placeBall(i, j, even, offlimit);
				}
			} else {
				// Pass-through shots never stick; attachBall pops what they pass and ends them at
				// a key, a target or the row line.
				attachBall(i, j, x, y, even, offlimit);
			}
		}
	}

	public void clearBall(Bubble ball) {
		markForRemoval(ball.gridX, ball.gridY);
	}

	/**
	 * Spawns between min and max balls, both inclusive, into empty cells of rows startRowIndex
	 * through the lowest occupied row and columns startIndex..endIndex. A cell is taken only if it
	 * touches a ball or lies in row 0. Each ball is stuck, hidden and counted in flyingCount. Its
	 * actions jump it to the selector, reveal it, fly it back over a random chanceSteps duration
	 * and then run BubbleFlyAction. Fewer balls spawn when the band runs out of cells, and
	 * spawning is cleared on both exits.
	 */
	public void spawnRandomBalls(final int[] palette, int min, int max,
			int startIndex, int endIndex, int startRowIndex) {
		int count = MathUtils.random(min, max);
		int c = 0;
		int lowRow = getLowestRow();
		for (int j2 = startRowIndex; j2 < lowRow + 1; j2++) {
			for (int i2 = startIndex; i2 <= endIndex; i2++) {
				if (grid[i2][j2] == null
						&& (getNeighborColor(i2, j2) != -1 || j2 == 0)) {
					gameState.flyingCount++;
					// The parity flag follows loadLevel, so the new ball gets its row's neighbor
					// rules.
					boolean b = j2 % 2 == 0;
					int value = palette[MathUtils.random(palette.length - 1)];
					grid[i2][j2] = new Bubble(value, b);
					Bubble ball = grid[i2][j2];
					ball.setGrid(i2, j2);
					ball.placeAt(i2, j2);
					ball.setVisible(false);
					ball.setStuck(true);
					// move ball from the selector to its place
					float sourceXSub = ballSelector.getPosX()
							- ball.getCenterX();
					float sourceYSub = ballSelector.getPosY()
							- ball.getCenterY();
					final Bubble target = grid[i2][j2];
					MoveByAction moveToSource = Actions.moveBy(sourceXSub,
							sourceYSub);
					BubbleRevealAction reveal = new BubbleRevealAction(this,
							target);
					MoveByAction moveBack = Actions.moveBy(
							-sourceXSub,
							-sourceYSub,
							Constants.chanceSteps[MathUtils
									.random(Constants.chanceSteps.length - 1)]);
					BubbleFlyAction fly = new BubbleFlyAction(this, target);
					target.addAction(new SequenceAction(moveToSource, reveal,
							moveBack, fly));
					board.addActor(ball);
					c++;
					if (c == count) {
						gameState.spawning = false;
						return;
					}
				}
			}
		}
		gameState.spawning = false;
	}

	/**
	 * True when y is above (titleY - 20) * scale.
	 */
	public boolean isAboveLine(float y) {
		return !(y <= (ScreenLayout.titleY - 20) * Constants.scale);
	}

	/**
	 * Preview form of placeAtPosition with offlimit false. It uses the same row and column mapping
	 * but has no row clamp and no side effects, since hasNearbyTarget only measures. A point
	 * within half a ball of the board top always counts.
	 */
	public boolean isAimOnBoard(float x, float y) {
		boolean result = false;
		if (y >= getLowestBallY(false) - ballDiameter
				&& (y >= ScreenLayout.hudX * Constants.scale - ballDiameter * 2)) {
			int j = (int) ((getBoardTop(false) - y) / rowHeight);
			boolean even = j % 2 == 0;
			int i = (int) ((x - (even ? 0 : ballDiameter / 2) - Constants.sideMargin * Constants.scale) / ballDiameter);
			if (i == columnCount) {
				i = columnCount - 1;
			}
			result = y >= getBoardTop(false) - (ballDiameter / 2) ? true
					: hasNearbyTarget(i, j, x, y - board.getDropY(false),
							even, false);
		}
		return result;
	}

	/**
	 * Grid height plus the drop from getDropY; rows are measured down from this line.
	 */
	public float getBoardTop(boolean offlimit) {
		return board.getDropY(offlimit) + Board.gridHeight;
	}

	/**
	 * The final shot spawns shots * 3 balls of value 34 within two columns of the target. Shots 2
	 * gives 6.
	 */
	public void defeatBoss() {
		// gameState.gameOver is set, and the target grows and fades over 1.5 s before removing
		// itself; the spawn columns are clamped to 0..8.
		int keyColIndex = ballSelector.getTarget().gridX;
		gameState.gameOver = true;
		int value = ballSelector.shots * 3;
		int leftIndex = keyColIndex - 2 < 0 ? 0 : keyColIndex - 2;
		int rightIndex = keyColIndex + 2 >= 9 ? 8 : keyColIndex + 2;
		ParallelAction inOut = new ParallelAction(Actions.scaleBy(0.6f, 0.6f,
				0.5f), Actions.alpha(0.2f, 1.5f));
		ballSelector.getTarget().addAction(
				new SequenceAction(inOut, Actions.removeActor()));
		spawnRandomBalls(new int[] { 34 }, value, value, leftIndex, rightIndex,
				0);
	}

	/**
	 * The three updates go together: selected lets the pop loops find the ball, popCount feeds the
	 * bonuses, and explodingCount is lowered again by popBall or by the caller that collects the
	 * ball.
	 */
	public void markForRemoval(int i, int j) {
		grid[i][j].selected = true;
		popCount++;
		gameState.explodingCount++;
	}

	/**
	 * Like spawnRandomBalls, but goes from the lowest row up and skips cells
	 * at random.
	 */
	public void spawnRandomBallsTimed(final int[] palette, int min, int max,
			int startIndex, int endIndex, int startRowIndex) {
		// MathUtils.random(3) returns 0..3, so each eligible cell is taken with a 1 in 4 chance,
		// and the scan runs upward from the lowest row to startRowIndex. With few eligible cells,
		// fewer than count balls appear.
		int count = MathUtils.random(min, max);
		int c = 0;
		for (int j2 = getLowestRow(); j2 >= startRowIndex; j2--) {
			for (int i2 = startIndex; i2 <= endIndex; i2++) {
				if (grid[i2][j2] == null
						&& (getNeighborColor(i2, j2) != -1 || j2 == 0)) {
					if (MathUtils.random(3) != 1) {
						continue;
					}
					gameState.flyingCount++;
					boolean b = j2 % 2 == 0;
					int value = palette[MathUtils.random(palette.length - 1)];
					grid[i2][j2] = new Bubble(value, b);
					Bubble ball = grid[i2][j2];
					ball.setGrid(i2, j2);
					ball.placeAt(i2, j2);
					ball.setVisible(false);
					ball.setStuck(true);
					// move ball from the selector to its place
					float sourceXSub = ballSelector.getPosX()
							- ball.getCenterX();
					float sourceYSub = ballSelector.getPosY()
							- ball.getCenterY();
					final Bubble target = grid[i2][j2];
					target.addAction(new SequenceAction(
							Actions.moveBy(sourceXSub, sourceYSub),
							new BubbleShowAction(this, ball),
							Actions.moveBy(
									-sourceXSub,
									-sourceYSub,
									Constants.chanceSteps[MathUtils
											.random(Constants.chanceSteps.length - 1)]),
							new BubbleFlyLogAction(this, ball)));
					board.addActor(ball);
					c++;
					if (c == count) {
						gameState.spawning = false;
						return;
					}
				}
			}
		}
		gameState.spawning = false;
	}

	/**
	 * The count of whole rows above the 780 * scale line. A board top 2.5 rows above that line
	 * gives 2. findTargetBall skips this row.
	 */
	public int getRowIndex(boolean offLimit) {
		return MathUtils.floor((getBoardTop(offLimit) - 780 * Constants.scale) / rowHeight);
	}

	/**
	 * Boss pattern: a spawn count of 4 or more covers five columns around the target, and a
	 * smaller count covers three, clamped to 0..8. A target in column 7 with count 4 spans columns
	 * 5..8.
	 */
	public void spawnBossPattern() {
		int rightIndex = 8;
		Utils.playSound(GameAssets.bossSkillSound);
		int keyColIndex = ballSelector.getTarget().gridX;
		int[] pattern = ballSelector.getPattern();
		int count = ballSelector.getSpawnCount();
		int leftIndex;
		if (count >= 4) {
			leftIndex = keyColIndex - 2 < 0 ? 0 : keyColIndex - 2;
			if (keyColIndex + 2 < 9) {
				rightIndex = keyColIndex + 2;
			}
		} else {
			leftIndex = keyColIndex - 1 < 0 ? 0 : keyColIndex - 1;
			if (keyColIndex + 1 < 9) {
				rightIndex = keyColIndex + 1;
			}
		}
		spawnRandomBalls(pattern, count, count, leftIndex, rightIndex, 0);
	}

	/**
	 * Gives the ball at i,j and its neighbors up to two steps away a short
	 * bounce.
	 */
	public void bounceNeighbors(int i, int j) {
		// A ball reached through two neighbors is added once, and the center ball is added last;
		// each ball moves up 15 * scale and back over 0.4 s.
		if (!gameState.sticky) {
			ArrayList neighbors = getNeighbors(i, j);
			affectedBalls.clear();
			affectedBalls.addAll(neighbors);
			for (int k = 0; k < neighbors.size(); k++) {
				ArrayList next = getNeighbors(((Bubble) neighbors.get(k)).gridX,
						((Bubble) neighbors.get(k)).gridY);
				for (int n = 0; n < next.size(); n++) {
					if (!affectedBalls.contains(next.get(n))) {
						affectedBalls.add(next.get(n));
					}
				}
			}
			if (!affectedBalls.contains(grid[i][j])) {
				affectedBalls.add(grid[i][j]);
			}
			for (int k = 0; k < affectedBalls.size(); k++) {
				((Bubble) affectedBalls.get(k)).addAction(new SequenceAction(
						Actions.moveBy(0, 15 * Constants.scale, 0.2f),
						Actions.moveBy(0, -15 * Constants.scale, 0.2f)));
			}
		}
	}

	/**
	 * Board top minus the whole rows above the 780 * scale line: a top of 880 at scale 1 with 45
	 * px rows gives floor(100 / 45) = 2 and a result of 790. attachBall uses it as the line where
	 * a pass-through shot ends.
	 */
	public float getRowY(boolean offlimit) {
		int floor = MathUtils.floor((getBoardTop(offlimit) - 780 * Constants.scale) / rowHeight);
		return getBoardTop(offlimit) - floor * rowHeight;
	}

	/**
	 * This spawns 1..rows balls across all columns, starting from row 1.
	 */
	public void spawnRandomColors() {
		// Each of the count colors is drawn through rollChance, and spawnRandomBallsTimed gets min
		// and max both equal to count, across columns 0..8.
		Utils.playSound(GameAssets.bossSkillSound);
		int count = MathUtils.random(1, ballSelector.rows);
		int[] colors = new int[count];
		for (int i = 0; i < count; i++) {
			colors[i] = ballSelector.colors[ballSelector.rollChance()];
		}
		spawnRandomBallsTimed(colors, count, count, 0, 8, 1);
	}

	@Override
	public void dispose() {
		// Frees the stage first, then empties the shooter, board and scratch collections and
		// disposes the six bomb textures loaded in show; grid is null afterwards.
		stage.dispose();
		grid = null;
		instance = null;
		shooter.clear();
		shooter.onFire();
		board.clear();
		affectedBalls.clear();
		matchedBalls.clear();
		visitedCells.clear();
		bombEffects.clear();
		for (int i = 0; i < bombTextures.length; ++i) {
			bombTextures[i].dispose();
		}
	}

	/**
	 * A levelType 1 level ends through endGame(1), the same call finishRound makes, once
	 * targetsLeft reaches 0 while the game is still running.
	 */
	public void checkWinCondition() {
		if (gameState.levelType == 1 && !gameState.gameOver
				&& gameState.targetsLeft == 0) {
			gameState.endGame(1);
		}
	}

	/**
	 * The count of rows at least partly above the 780 * scale line, rounded up. A top 50 px above
	 * the line with 45 px rows gives 2.
	 */
	public int getTopRow() {
		return getBoardTop(false) > Constants.scale * 780 ? MathUtils
				.ceil((getBoardTop(false) - Constants.scale * 780) / rowHeight)
				: 0;
	}

	/**
	 * The scan runs from the bottom row up and left to right, so the leftmost ball of the lowest
	 * row is returned, or null for an empty board.
	 */
	public Bubble getLowestBall() {
		for (int j = rowCount - 1; j >= 0; j--) {
			for (int i = 0; i < columnCount; i++) {
				if (isInsideGrid(i, j)) {
					return grid[i][j];
				}
			}
		}
		return null;
	}

	/**
	 * Returns 0 for an empty board, the same as for a board whose only row is 0, so callers
	 * looping down from it still visit row 0.
	 */
	public int getLowestRow() {
		for (int j = rowCount - 1; j >= 0; j--) {
			for (int i = 0; i < columnCount; i++) {
				if (isInsideGrid(i, j)) {
					return grid[i][j].gridY;
				}
			}
		}
		return 0;
	}

	@Override
	public void hide() {
		Utils.saveGameInfo();
		dispose();
	}

	public void startLevel() {
		gameState.gameOver = false;
		gameState.paused = false;
		loadLevel();
		createHud();
	}

	/**
	 * The second label shows gameState.bestScore and the level label shows level + 1;
	 * updateScoreLabels fills in scoreLabel's text each frame. For target levels, the selector's
	 * timer bar and shot indicator join the stage.
	 */
	public void createHud() {
		scoreLabel = new TextLabel(GameAssets.bestScoreMap, 8, 16, 0.8f);
		scoreLabel.setPosition(320 * Constants.scale, 748 * Constants.scale - 8);
		ballCountLabel = new TextLabel(GameAssets.bestScoreMap, 8, 16, 0.8f);
		ballCountLabel.setText(gameState.bestScore + "");
		ballCountLabel.setPosition(35 * Constants.scale + 30, 748 * Constants.scale - 8);
		levelLabel = new TextLabel(GameAssets.levelMap, 2, 4, 0.7f);
		levelLabel.setText("" + (gameState.level + 1));
		levelLabel.setPosition(235, 745);
		goldLabel = new TextLabel(GameAssets.goldMap, 4, 8, 0.8f);
		stage.addActor(scoreLabel);
		stage.addActor(ballCountLabel);
		stage.addActor(levelLabel);
		stage.addActor(goldLabel);
		if (gameState.hasTarget()) {
			ballSelector.shotIndicator.setPosition(20, 700 * Constants.scale);
			stage.addActor(ballSelector.timerBar);
			stage.addActor(ballSelector.shotIndicator);
		}
	}

	/**
	 * Shows the warning when the balls come near the bottom and adjusts the
	 * board speed to the lowest ball position.
	 */
	public void updateSpeed() {
		// The warning starts looping once the lowest ball is at or below hudX * scale, and it is
		// reset, with the sound stopped, when the lowest ball is above that line. While scrolling,
		// a lowest ball above panelLeft * scale sets board level 0; at or below it but above
		// normalLineY * scale, level 1; at or below that but above marginTop * scale, level 2. At
		// or below marginTop * scale the game ends with endGame(0), and setLevel is called only
		// when the level changes.
		if (getLowestBallY(false) <= ScreenLayout.hudX * Constants.scale) {
			if (warningEffect.isPaused()) {
				Utils.loopSound(GameAssets.nearFailSound);
				warningEffect.setPaused(false);
			}
		} else {
			warningEffect.reset();
			warningEffect.setPaused(true);
			GameAssets.nearFailSound.stop();
		}
		if (gameState.scrolling) {
			if (getLowestBallY(false) <= ScreenLayout.panelLeft * Constants.scale) {
				if (getLowestBallY(false) <= ScreenLayout.normalLineY * Constants.scale) {
					if (getLowestBallY(false) <= ScreenLayout.marginTop * Constants.scale) {
						if (getLowestBallY(false) <= ScreenLayout.marginTop * Constants.scale
								&& !gameState.gameOver) {
							gameState.endGame(0);// board line reached
						}
					} else {
						if (board.level != 2) {
							Utils.logEvent(board.getSpeed() + " slow " + getLowestBallY(false));
							board.setLevel(2);
						}
					}
				} else {
					if (board.level != 1) {
						Utils.logEvent(board.getSpeed() + " normal " + getLowestBallY(false));
						board.setLevel(1);
					}
				}
			} else {
				if (board.level != 0) {
					Utils.logEvent(board.getSpeed() + " fast " + getLowestBallY(false));
					board.setLevel(0);
				}
			}
		}
	}

	/**
	 * Keeps only values 1..5 from collectColorsAbove, the plain colors a morph ball may take.
	 */
	public ArrayList getMatchableColors() {
		ArrayList paletteColors = collectColorsAbove();
		ArrayList matchableColors = new ArrayList();
		if (paletteColors != null) {
			for (int i = 0; i < paletteColors.size(); i++) {
				if (((Integer) paletteColors.get(i)) >= 1 && ((Integer) paletteColors.get(i)) <= 5) {
					matchableColors.add(paletteColors.get(i));
				}
			}
		}
		return matchableColors;
	}

	/**
	 * Ready grows by 0.8 and back over 0.3 s, fades, and then SwapImagesAction runs. Go appears
	 * after 0.3 s, pulses and fades, and then ShowBoardAction runs. render calls this once each
	 * time gameState.finished is set, clearing the flag first.
	 */
	public void showStartBanner() {
		Image readyImage = new Image(GameAssets.readyRegion);
		Image goImage = new Image(GameAssets.goRegion);
		Utils.centerOrigin(readyImage);
		Utils.centerOrigin(goImage);
		readyImage.setPosition((Constants.stageWidth - readyImage.getWidth()) / 2, 500 * Constants.scale);
		goImage.setPosition((Constants.stageWidth - goImage.getWidth()) / 2, 500 * Constants.scale);
		shooter.addActor(readyImage);
		Utils.playSound(GameAssets.readyGoSound);
		readyImage.addAction(new SequenceAction(Actions.scaleBy(0.8f, 0.8f, 0.2f), Actions.scaleBy(-0.8f, -0.8f, 0.1f), Actions.fadeOut(0.1f), new SwapImagesAction(this, goImage, readyImage)));
		goImage.setVisible(false);
		goImage.addAction(new SequenceAction(Actions.delay(0.3f, Actions.show()), Actions.scaleBy(0.8f, 0.8f, 0.3f), Actions.scaleBy(-0.8f, -0.8f, 0.1f), Actions.fadeOut(0.2f), new ShowBoardAction(this, goImage)));
	}

	/**
	 * clearedPercent is the percentage of the starting balls cleared: 80 at the start with 60 left gives
	 * 25. When the start count is 0 the else branch avoids dividing by zero.
	 */
	public void updateBallCountRatio() {
		int totalBalls;
		float state;
		totalBalls = 0;

		for (int i2 = 0; i2 < columns; ++i2) {
			for (int j = 0; j < rowCount; ++j) {
				if (grid[i2][j] != null) {
					++totalBalls;
				}
			}
		}
		// A board holding as many balls as at the start, or more, reads 0, and so does a start
		// count of 0.
		if (totalBalls < gameState.startBallCount) {
			state = 1f * (gameState.startBallCount - totalBalls) / gameState.startBallCount;
			gameState.clearedPercent = (int) (state * 100);
		} else {
			gameState.clearedPercent = 0;
		}
	}

	@Override
	public void pause() {
		// Saves game info and silences the warning and music. The pause window, and on Android an
		// ad, appear only while play is running and not already paused.
		Utils.saveGameInfo();
		warningEffect.reset();
		warningEffect.setPaused(true);
		GameAssets.nearFailSound.stop();
		Utils.pauseMusic(GameAssets.gameMusic);
		if (!gameState.paused && !gameState.gameOver) {
			stage.addActor(WindowFactory.createPauseWindow(gameState));
			if (Gdx.app instanceof Activity) {
				AdManager.showAd((Activity) Gdx.app);
			}
		}
	}

	@Override
	public void render(float delta) {
		// idleTimer steps a fixed 1/120 per frame rather than using delta, so the combo window is
		// 120 frames long. Both placement checks run only after gameState.revealed and while
		// unpaused, and they come before stage.act and stage.draw. Finished bomb effects are
		// removed walking backwards, so removing by index skips none.
		Utils.reset();
		if (!gameState.paused) {
			idleTimer += 0.008333334f;
			if (idleTimer >= 1) {
				idleTimer = 0;
				gameState.comboCount = 0;
			}
		}
		updateScoreLabels();
		if (gameState.finished) {
			gameState.finished = false;
			showStartBanner();
		}
		if (gameState.revealed) {
			if (!gameState.gameOver) {
				if (!gameState.paused) {
					updateSpeed();
				}
			}
		}
		if (gameState.revealed && !gameState.paused) {
			placeAtPosition(shooter.getFlyingBubble().getCenterX(), shooter
					.getFlyingBubble().getCenterY(), false); // place normal
			placeAtPosition(shooter.getFlyingBubble().getBounceX(), shooter
					.getFlyingBubble().getNextCenterY(), gameState.sticky ? false
							: true); // place on bounce shot
		}
		stage.act();
		stage.draw();

		for (int i = bombEffects.size() - 1; i >= 0; --i) {
			if (((AnimatedImage) bombEffects.get(i)).isFinished()) {
				((AnimatedImage) bombEffects.get(i)).clear();
				((AnimatedImage) bombEffects.get(i)).remove();
				bombEffects.remove(i);
			}
		}
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void resume() {

		Utils.playMusic(GameAssets.gameMusic);
	}

	@Override
	public void show() {
		// The stage and background group are built before startLevel, which adds the board and
		// shooter to them, and the touch listener is attached only after startLevel has created
		// the shooter. Input goes to the stage, so the pause button, the shooter's touch listener
		// and the back-key handler receive events.
		stage = new KeyStage(Constants.stageWidth, Constants.stageHeight, false);
		gameGroup = new Group();
		gameGroup.setSize(Constants.stageWidth, Constants.stageHeight);
		stage.addActor(gameGroup);
		gameGroup.addActor(new Image(GameAssets.mainBgRegion));

		startLevel();
		Button button = new Button(GameAssets.pauseBtnRegions);
		button.setPosition(418 * Constants.scale - 20, 750 * Constants.scale);
		button.setAction(new PauseButtonAction(this));
		stage.addActor(button);

		Gdx.input.setInputProcessor(stage);

		shooter.addListener(new BoardTouchListener(this));

		stage.setKeyListener(new GameBackKeyHandler(this));
		for (int i = 0; i < bombRegions.length; ++i) {
			bombTextures[i] = Utils.loadTexture("bomb_" + i + ".png");
			bombRegions[i] = new TextureRegion(bombTextures[i]);
		}
	}
}
