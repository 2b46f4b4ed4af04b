/*
 * Tests play on a level's board, set up through the Play helper's open, rows, put, load and shoot
 * calls. The tests then inspect the screen's grid, the shooter's children, the board's position
 * and the score. grid is indexed [column][row] with 9 columns, matching level files that list 9
 * balls per row. Coordinates given to touch and tap are stage coordinates, which the harness turns
 * into view events.
 */
package com.jaldator.game.bubbles.gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.jaldator.game.bubbles.Constants;
import com.jaldator.game.bubbles.GameAssets;
import com.jaldator.game.bubbles.ScreenLayout;
import com.jaldator.game.bubbles.TrajectoryDots;
import com.jaldator.game.bubbles.Utils;
import com.jaldator.game.bubbles.actors.Bubble;
import com.jaldator.game.bubbles.actors.TextLabel;
import com.jaldator.game.bubbles.entry.Level;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GamePlayTest {

	/**
	 * Returns only direct children of the given type, in order; grandchildren are not searched.
	 */
	static <T> List<T> children(Group group, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Actor a : group.getChildren()) {
			if (type.isInstance(a)) {
				found.add(type.cast(a));
			}
		}
		return found;
	}

	@Test
	public void levelLoadsItsFileAndLoadsTheShooter() {
		Play play = new Play();
		GameScreen s = play.open(1);
		Level level = Utils.loadLevel(1);
		for (int k = 0; k < level.levballs.balls.length; k++) {
			int v = level.levballs.balls[k];
			// Colour codes 1-5 are rotated by the level's colorShift and wrap within 1-5, so code
			// 4 with a shift of 3 gives (4 + 3) % 5 + 1 = 3; all other codes stay as stored.
			int expected = v >= 1 && v <= 5 ? (v + s.gameState.colorShift) % 5 + 1 : v;
			// Ball k of the file sits at column k % 9, row k / 9, so k 10 is column 1, row 1; an
			// empty cell counts as 0.
			Bubble ball = s.grid[k % 9][k / 9];
			assertEquals(expected, ball == null ? 0 : ball.value);
		}
		// The rows rose into place and the start banner ran: the first ball is fired from the
		// launch point with the next one beside it.
		assertTrue(s.gameState.revealed);
		assertEquals(2, children(s.shooter, Bubble.class).size());
		assertNotNull(s.shooter.getFlyingBubble());
		// Two of level 1's planned balls are loaded; the plan's last entry comes next as planned.
		s.shooter.setShotPlan(new int[] { 5, 1, 26 });
		play.shoot(240, 600);
		// After one shot, the next ball shown carries 26, the third entry of the plan.
		assertEquals(26, next(s).value);
	}

	static Bubble next(GameScreen s) {
		for (Bubble b : children(s.shooter, Bubble.class)) {
			// The shooter holds two balls; the next one is whichever is not the loaded one.
			if (b != s.shooter.getFlyingBubble()) {
				return b;
			}
		}
		return null;
	}

	@Test
	public void aimRotatesWithinItsLimitsAndFiresAlongIt() {
		Play play = new Play();
		GameScreen s = play.open(1);
		TrajectoryDots dots = children(s.shooter, TrajectoryDots.class).get(0);
		Group arm = null;
		for (Group g : children(s.shooter, Group.class)) {
			// The aiming arm is taken to be the last group, other than the dots, that has exactly
			// one child.
			if (!(g instanceof TrajectoryDots) && g.getChildren().size == 1) {
				arm = g;
			}
		}
		float x = s.shooter.getAimX() + 100, y = s.shooter.getAimY() + 300;
		play.game.touch(android.view.MotionEvent.ACTION_DOWN, x, y);
		assertTrue(dots.isVisible());
		// Aiming 100 right and 300 up gives about 71.6 degrees from atan2; the arm's rotation is
		// measured from straight up, so it reads about -18.4.
		float angle = MathUtils.atan2(300, 100) * MathUtils.radiansToDegrees;
		assertEquals(angle - 90, arm.getRotation(), 0.5f);
		// Far to the side the aim stops at 30 degrees above the horizontal.
		play.game.touch(android.view.MotionEvent.ACTION_MOVE, 470, ScreenLayout.titleY);
		// Clamped at 30 degrees, the rotation reads -60.
		assertEquals(30 - 90, arm.getRotation(), 0.01f);
		play.game.touch(android.view.MotionEvent.ACTION_MOVE, x, y);
		Bubble ball = s.shooter.getFlyingBubble();
		float x0 = ball.getX(), y0 = ball.getY();
		play.game.touch(android.view.MotionEvent.ACTION_UP, x, y);
		assertFalse(dots.isVisible());
		play.game.frames(2);
		// Two frames later, the ball's movement keeps the aim's slope of 300/100 = 3.
		assertEquals(300f / 100f, (ball.getY() - y0) / (ball.getX() - x0), 0.05f);
	}

	@Test
	public void ballBouncesOffTheWallAndSticksOnTheCellItReaches() {
		Play play = new Play();
		GameScreen s = play.open(1);
		play.rows(1, 1);
		play.load(2);
		Bubble fired = s.shooter.getFlyingBubble();
		// Aimed low at the right wall, it comes back off it and goes on to the top row.
		s.shooter.aimAt(470, ScreenLayout.titleY);
		s.releaseAim(0, 0);
		float maxX = 0;
		// Frames stop once column 0 of row 1 fills, the ball is removed, or 200 frames pass; the
		// largest x the ball reached is kept.
		for (int f = 0; f < 200 && s.grid[0][1] == null && fired.getParent() != null; f++) {
			play.game.frame();
			maxX = Math.max(maxX, fired.getX());
		}
		// The ball's left edge comes within half a diameter of the wall minus one diameter.
		assertEquals(Constants.rightWallX - GameScreen.ballDiameter, maxX, GameScreen.ballDiameter / 2f);
		int landed = -1;
		for (int i = 0; i < 9; i++) {
			if (s.grid[i][1] != null) {
				landed = i;
			}
		}
		// The ball landed in row 1, in a column from 0 to 7.
		assertTrue(landed >= 0 && landed < 8);
		Bubble ball = s.grid[landed][1];
		assertEquals(2, ball.value);
		play.game.frames(15);
		float[] c = play.cell(landed, 1);
		assertEquals(c[0], ball.getCenterX(), 0.5f);
		// Ball centres are local to the board, so adding the board's y gives the stage y of the
		// cell centre.
		assertEquals(c[1], ball.getCenterY() + s.board.getY(), 0.5f);
		// Half a step past the right wall, the predicted centre is mirrored back inside it.
		int d = GameScreen.ballDiameter;
		ball.setX(Constants.rightWallX - d - 2);
		ball.setVelocity(10, 0);
		// With L = rightWallX - d, half of the 10-unit step takes the left edge from L-2 to L+3;
		// mirrored, that is L-3, and adding d/2 gives the centre.
		assertEquals(Constants.rightWallX - d - 3 + d / 2, ball.getBounceX(), 0.001f);
	}

	@Test
	public void threeOfAColourPopAndWhatHungFromThemFalls() {
		Play play = new Play();
		GameScreen s = play.open(1);
		// The score before the shot, against which the gains are compared.
		int moves = s.gameState.score;
		play.shootBesideTwoHolding(3);
		assertNull(s.grid[3][0]);
		assertNull(s.grid[4][0]);
		assertNull(s.grid[3][1]);
		assertEquals(0, play.count(2) + play.count(3));
		// Three popped: 6 points each of 100; then the fall: 100 * 1 * 2 + 100.
		assertEquals(moves + 600 + 300, s.gameState.score);
		// The shown score counts up towards the state's score, so the label is read only once it
		// has caught up.
		play.game.until(() -> s.score == s.gameState.score, 100);
		assertEquals("" + s.gameState.score, text(s.scoreLabel));
	}

	@Test
	public void aBallStickingUnderTheLastRowTakesTheLastRowAndPlayGoesOn() {
		Play play = new Play();
		GameScreen s = play.open(2);
		play.clear();
		int last = s.rowCount - 1;
		for (int j = 0; j <= last; j++) {
			// Fills column 4 from row 0 to the last row with 1 and 2 in turn, so no three balls of
			// one colour meet.
			play.put(4, j, 1 + j % 2);
		}
		play.load(3);
		play.shoot(240, 500);
		// Play goes on: the shooter is ready again instead of the level ending.
		assertTrue(play.ready());
		assertEquals(3, s.grid[4][last].value);
	}

	static String text(TextLabel label) {
		StringBuilder b = new StringBuilder();
		for (Actor glyph : label.getChildren()) {
			for (Object key : GameAssets.bestScoreMap.keySet()) {
				// Each glyph's drawable is compared by identity with bestScoreMap's values; the
				// matching key is the digit.
				if (GameAssets.bestScoreMap.get(key) == ((com.badlogic.gdx.scenes.scene2d.ui.Image) glyph).getDrawable()) {
					b.append(key);
				}
			}
		}
		return b.toString();
	}

	@Test
	public void swapExchangesTheLoadedAndTheNextBall() {
		Play play = new Play();
		GameScreen s = play.open(1);
		play.load(4);
		Bubble next = next(s);
		// Gives the next ball a different value so the swap shows: 4 is loaded and 5 is next.
		next.setValue(5);
		// Taps at x 60 and y boardOffset + 55, the point this test uses for the swap control.
		play.game.tap(60, 20 + Constants.boardOffset + 35);
		play.game.frames(15);
		assertEquals(5, s.shooter.getFlyingBubble().value);
		assertEquals(4, next.value);
	}

	@Test
	public void boardDescendsFasterWhileHighAndWarnsNearTheBottom() {
		Play play = new Play();
		GameScreen s = play.open(1);
		float v = Constants.scale;
		// Raised 700, the board is far from the bottom and at descent level 0.
		s.board.setY(s.board.getY() + 700);
		play.game.frame();
		assertEquals(0, s.board.level);
		// Moves the board so the lowest ball sits at (panelLeft - 10) scaled: level 1, with the
		// warning still paused.
		s.board.setY(s.board.getY() - s.getLowestBallY(false) + (ScreenLayout.panelLeft - 10) * v);
		play.game.frame();
		assertEquals(1, s.board.level);
		assertTrue(s.warningEffect.isPaused());
		// Lower still, at (hudX - 10) scaled: level 2, and the warning runs.
		s.board.setY(s.board.getY() - s.getLowestBallY(false) + (ScreenLayout.hudX - 10) * v);
		play.game.frame();
		assertEquals(2, s.board.level);
		assertFalse(s.warningEffect.isPaused());
		// Raising the board by 200 pauses the warning again.
		s.board.setY(s.board.getY() + 200);
		play.game.frame();
		assertTrue(s.warningEffect.isPaused());
	}

	@Test
	public void everyLevelFileHoldsMappedBallsOfItsKindAndPlays() {
		Play play = new Play();
		for (int n = 1; n <= 90; n++) {
			Level level = Utils.loadLevel(n);
			// Each file's ball list holds exactly 9 codes per line.
			assertEquals(level.levballs.lines * 9, level.levballs.balls.length);
			int keys = 0, targets = 0;
			for (int v : level.levballs.balls) {
				// Every non-zero code must have an image in ballMap, keyed by the code as text.
				assertTrue("level " + n + " code " + v, v == 0 || GameAssets.ballMap.get("" + v) != null);
				keys += Utils.isKeyBall(v) ? 1 : 0;
				targets += Utils.isTargetBall(v) ? 1 : 0;
			}
			LevelState state = new LevelState(null, n - 1);
			// A level of type 0 has exactly one key ball, a level of type 2 exactly one target
			// ball, and other types have none.
			assertEquals("level " + n, state.levelType == 0 ? 1 : 0, keys);
			assertEquals("level " + n, state.levelType == 2 ? 1 : 0, targets);
			if (state.levelType == 1) {
				// For type 1, each target colour must occur in the file at least as often as its
				// required count.
				for (int t = 0; t < state.targetColors.length; t++) {
					int have = 0;
					for (int v : level.levballs.balls) {
						have += v == state.targetColors[t] ? 1 : 0;
					}
					assertTrue("level " + n, have >= state.targetCounts[t]);
				}
			}
			play.game.frames(1);
			// Opens the 0-based level n - 1 directly with setScreen, without going through the
			// menus.
			com.jaldator.game.bubbles.BubblesGame.instance.setScreen(new GameScreen(com.jaldator.game.bubbles.BubblesGame.instance, n - 1));
			GameScreen s = (GameScreen) play.game.screen();
			play.screen = s;
			// Every level must reach ready within 300 frames.
			assertTrue("level " + n, play.game.until(play::ready, 300));
		}
	}
}
