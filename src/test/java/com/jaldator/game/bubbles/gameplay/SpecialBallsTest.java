/*
 * Exercises each special ball code on a level 1 board built by hand: rows fills whole rows with
 * code 1, put places the ball under test, and up fires a chosen code straight up column 4 and
 * plays until the next ball is ready. The assertions then count codes in the grid or read
 * GameState and board fields. The field s is set on the first rows call, so tests that open
 * another level set it themselves. counting swaps a sound for a proxy that tallies play calls into
 * played.
 */
package com.jaldator.game.bubbles.gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.audio.Sound;
import com.jaldator.game.bubbles.GameAssets;
import com.jaldator.game.bubbles.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class SpecialBallsTest {
	/**
	 * A fresh Play for each test, since JUnit builds one instance per test method.
	 */
	Play play = new Play();
	GameScreen s;
	/**
	 * Single-element array so the proxy's lambda can increment it.
	 */
	int[] played = new int[1];

	/** Rows 0 to rows - 1 full of one code. */
	void rows(int rows, int code) {
		if (s == null) {
			s = play.open(1);
		}
		play.rows(rows, code);
	}

	/** Fires a ball of the given code straight up, along column 4. */
	void up(int code) {
		play.settle();
		play.load(code);
		// Firing at the shooter's own aim X and a high Y sends the ball straight up.
		play.shoot(s.shooter.getAimX(), 600);
	}

	Sound counting() {
		return (Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[] { Sound.class },
				(p, m, a) -> {
					// Only play calls are counted; methods returning long get 0 and void methods
					// get null.
					played[0] += m.getName().equals("play") ? 1 : 0;
					return m.getReturnType() == long.class ? 0L : null;
				});
	}

	@Test
	public void bombClearsItsRingAndTheWideBombTwoRings() {
		rows(3, 1);
		up(31);
		// Three full rows hold 27 code-1 balls; the bomb must remove 2 of them and the wide bomb
		// 7.
		assertEquals(27 - 2, play.count(1));
		rows(3, 1);
		up(61);
		assertEquals(27 - 7, play.count(1));
	}

	@Test
	public void colourBombClearsTheColourItLandsBy() {
		rows(3, 1);
		play.put(4, 2, 2);
		// The code-2 balls are spread to far cells, so a count of 0 afterwards shows the whole
		// colour went; 27 minus the 3 replaced leaves 24 ones.
		play.put(0, 1, 2);
		play.put(8, 0, 2);
		up(29);
		assertEquals(0, play.count(2));
		assertEquals(24, play.count(1));
	}

	@Test
	public void rainbowMatchesTheColoursBesideIt() {
		rows(3, 1);
		play.put(4, 2, 3);
		play.put(5, 2, 3);
		up(26);
		// The rainbow and both 3s must be gone, leaving 27 - 2 = 25 ones.
		assertEquals(0, play.count(3) + play.count(26));
		assertEquals(25, play.count(1));
	}

	@Test
	public void iceFreezesTheBoardForItsTime() {
		rows(3, 1);
		up(30);
		assertEquals(0, play.count(30));
		assertTrue(s.gameState.iceActive);
		float y = s.board.getY();
		// For 140 frames the board must not move, and by 160 frames the ice must have ended and
		// the board sunk.
		play.game.frames(140);
		assertEquals(y, s.board.getY(), 0f);
		play.game.frames(20);
		assertFalse(s.gameState.iceActive);
		assertTrue(s.board.getY() < y);
	}

	@Test
	public void stoneAndWoodHoldTheShotWithTheirSound() {
		rows(2, 1);
		play.put(4, 2, 32);
		// played is never reset, so after the wood shot the total is 2.
		GameAssets.bubSpeStoneSound = counting();
		up(5);
		assertEquals(1, played[0]);
		// The code-5 shot stays on the board beside the stone instead of popping.
		assertEquals(1, play.count(32));
		assertEquals(1, play.count(5));
		rows(2, 1);
		play.put(4, 2, 40);
		GameAssets.bubSpeWoodSound = counting();
		up(5);
		assertEquals(2, played[0]);
		assertEquals(1, play.count(40));
	}

	@Test
	public void goldAndEnergyAreCollected() {
		rows(2, 1);
		play.put(4, 2, 34);
		int gold = Utils.info.x_gold;
		up(5);
		assertEquals(0, play.count(34));
		// Each gold ball adds 20 to x_gold.
		assertEquals(gold + 20, Utils.info.x_gold);
		// One frame lets the label refresh before its glyphs are read back through goldMap.
		play.game.frame();
		assertSame(s.stage, s.goldLabel.getStage());
		assertEquals("" + Utils.info.x_gold, EndOfLevelTest.text(s.goldLabel, GameAssets.goldMap));
		rows(2, 1);
		play.put(4, 2, 28);
		int energy = Utils.info.x_waveNum;
		up(5);
		// Sixty frames let the collected energy reach x_waveNum before it is checked.
		play.game.frames(60);
		assertEquals(0, play.count(28));
		assertEquals(energy + 1, Utils.info.x_waveNum);
	}

	@Test
	public void downBallSpeedsTheBoardForTwoSeconds() {
		rows(2, 1);
		play.put(4, 2, 41);
		play.settle();
		float speed = s.board.getSpeed();
		up(5);
		assertEquals(0, play.count(41));
		// While active the board moves at ten times its speed; after 61 frames it must be back to
		// the speed read before the shot.
		assertEquals(speed * 10, s.board.getSpeed(), 0.001f);
		play.game.frames(61);
		assertEquals(speed, s.board.getSpeed(), 0.001f);
	}

	@Test
	public void splitFillsItsNeighboursAndDyeColoursThem() {
		rows(2, 1);
		play.put(4, 2, 11);
		up(5);
		// The split turns itself and its two row neighbours into code 3.
		assertEquals(3, s.grid[4][2].value);
		assertEquals(3, s.grid[3][2].value);
		assertEquals(3, s.grid[5][2].value);
		rows(2, 1);
		play.put(4, 2, 19);
		play.put(5, 2, 38);
		up(5);
		assertEquals(3, s.grid[4][2].value);
		assertEquals(3, s.grid[4][1].value);
		assertEquals(38, s.grid[5][2].value);
		// A ball of the split's own colour matches it as a colour instead.
		rows(2, 1);
		play.put(4, 2, 11);
		play.put(3, 2, 3);
		up(3);
		assertEquals(0, play.count(11) + play.count(3));
	}

	@Test
	public void emptyPopsWhenHitAndUnbreakableStaysWhenItsHoldPops() {
		rows(2, 1);
		play.put(4, 2, 27);
		up(5);
		assertEquals(0, play.count(27));
		// The two 2s in row 0 pop with the shot; the code-36 ball at 3,1 must stay even though
		// what held it is gone.
		play.shootBesideTwoHolding(36);
		assertNull(s.grid[4][0]);
		assertEquals(36, s.grid[3][1].value);
	}

	@Test
	public void passThroughPopsWhatItMeetsAndMorphTakesAColour() {
		rows(4, 1);
		up(25);
		assertEquals(0, play.count(25));
		// Four rows hold 36 ones; fewer than 32 left shows the pass-through popped more than the
		// four in its column.
		assertTrue(play.count(1) < 36 - 4);
		rows(2, 1);
		play.put(4, 2, 35);
		up(5);
		// The morph ball takes code 1, the colour of the balls around it.
		assertEquals(1, s.grid[4][2].value);
	}

	@Test
	public void targetColourLevelIsWonWhenItsTargetsFall() {
		s = play.open(5);
		// Level 5 is a target-colour level with six targets; the board is rebuilt so six code-80
		// targets hang in a chain from the 2 at 5,0.
		assertEquals(1, s.gameState.levelType);
		assertEquals(6, s.gameState.targetsLeft);
		play.clear();
		for (int i = 0; i < 4; i++) {
			play.put(i, 0, 1);
		}
		play.put(4, 0, 2);
		play.put(5, 0, 2);
		int[][] chain = { { 5, 1 }, { 6, 2 }, { 6, 3 }, { 7, 4 }, { 7, 5 }, { 8, 6 } };
		for (int[] c : chain) {
			play.put(c[0], c[1], 80);
		}
		// A fired 2 pops the two 2s, the chain falls, all six targets go, and the level ends won
		// with cause 1.
		up(2);
		assertEquals(0, s.gameState.targetsLeft);
		assertTrue(s.gameState.gameOver);
		assertEquals(1, s.gameState.cause);
	}

	@Test
	public void bossLevelSpawnsCountsItsShotsAndIsWonOnTheLast() {
		s = play.open(6);
		assertTrue(s.gameState.sticky);
		// Level 6 is a boss level: sticky, target value 101, with its timer bar and shot indicator
		// on the stage.
		assertEquals(101, s.ballSelector.getTarget().value);
		assertTrue(s.ballSelector.timerBar.getStage() != null && s.ballSelector.shotIndicator.getStage() != null);
		int before = count();
		// 310 frames must let the boss add balls to the grid.
		play.game.frames(310);
		assertTrue(count() > before);
		play.game.until(play::ready, 300);
		shootAtTarget();
		assertEquals(s.ballSelector.shots - 1, s.ballSelector.shotsLeft);
		assertFalse(s.gameState.gameOver);
		// Setting shotsLeft to 1 makes the next shot the last one.
		s.ballSelector.shotsLeft = 1;
		shootAtTarget();
		assertEquals(0, s.ballSelector.shotsLeft);
		// Forty frames let the win be recorded before cause is read.
		play.game.frames(40);
		assertEquals(1, s.gameState.cause);
		assertTrue(s.gameState.gameOver);
	}

	/** Clears all but row 0, which holds the target, and fires at it. */
	void shootAtTarget() {
		// Rows 1 and below are emptied so the straight shot reaches the target in row 0.
		for (int i = 0; i < 9; i++) {
			for (int j = 1; j < s.rowCount; j++) {
				if (s.grid[i][j] != null) {
					s.grid[i][j].remove();
					s.grid[i][j] = null;
				}
			}
		}
		play.load(5);
		play.shoot(s.shooter.getAimX(), 600);
	}

	/**
	 * Counts occupied cells in the nine columns.
	 */
	int count() {
		int n = 0;
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < s.rowCount; j++) {
				n += s.grid[i][j] != null ? 1 : 0;
			}
		}
		return n;
	}
}
