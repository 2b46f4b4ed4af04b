/*
 * Checks that every way of pausing a level (the HUD pause button, the back key, and the app going
 * to the background) stops the board under a pause window, and that resuming lets it sink again
 * from where it stopped. The helpers paused and resumed share the static frozen: paused records
 * the board height it saw held for 30 frames, and resumed compares against it, so resumed must
 * follow a paused call on the same Play. The second test drives the window's sound, music, retry
 * and menu buttons, and the third counts how many setLevel calls pass between resets of the host
 * activity.
 */
package com.jaldator.game.bubbles.gameplay;

import static com.jaldator.game.bubbles.gameplay.EndOfLevelTest.find;
import static com.jaldator.game.bubbles.gameplay.EndOfLevelTest.press;
import static com.jaldator.game.bubbles.gameplay.EndOfLevelTest.reopen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.jaldator.game.bubbles.Constants;
import com.jaldator.game.bubbles.GameActivity;
import com.jaldator.game.bubbles.GameAssets;
import com.jaldator.game.bubbles.ScreenLayout;
import com.jaldator.game.bubbles.actors.Bubble;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PauseTest {

	/**
	 * Looks the window up by actor name on the stage root; null means no pause window is open,
	 * which resumed relies on.
	 */
	static Group window(Play p) {
		return (Group) p.screen.stage.getRoot().findActor("pause_window");
	}

	/**
	 * Board height captured by the last paused call and read by resumed, so the two must run in
	 * that order.
	 */
	static float frozen;

	/** Play is stopped under the pause window: the board stands still. */
	static Group paused(Play p) {
		Group window = window(p);
		assertNotNull(window);
		assertTrue(p.screen.gameState.paused);
		float y = p.screen.board.getY();
		// Thirty frames with an unchanged board Y, compared with zero tolerance, show that nothing
		// moves while paused.
		p.game.frames(30);
		assertEquals(y, p.screen.board.getY(), 0);
		frozen = y;
		return window;
	}

	/** Play goes on from where it stopped: the board sank no more than in the few frames since. */
	static void resumed(Play p, Bubble loaded) {
		float y = p.screen.board.getY();
		// A few frames may already have run since the unpause, so up to five frames of sinking at
		// the board's speed is allowed, plus a small float margin; at speed 0.5 the board may sit
		// at most 2.501 below frozen.
		assertTrue(frozen - y <= 5 * p.screen.board.getSpeed() + 0.001);
		assertNull(window(p));
		assertFalse(p.screen.gameState.paused);
		assertTrue(p.ready());
		// Reference comparison: the same ball stays loaded through the pause, so none was fired or
		// replaced.
		assertTrue(p.screen.shooter.getFlyingBubble() == loaded);
		p.game.frame();
		assertTrue(p.screen.board.getY() < y);
		// One more frame must lower the board by exactly one step of its speed, which shows the
		// game runs at its normal pace again.
		assertEquals(y - p.screen.board.getSpeed(), p.screen.board.getY(), 0.001);
	}

	@Test
	public void hudButtonBackKeyAndBackgroundPauseAndPlayResumes() throws Exception {
		Play p = new Play();
		p.open(1);
		Bubble loaded = p.screen.shooter.getFlyingBubble();

		press(p.game, find(p, GameAssets.pauseBtnRegions[0]));
		press(p.game, find(paused(p), GameAssets.resumeBtnRegions[0]));
		resumed(p, loaded);

		// The back key both opens the pause window and, pressed again, closes it, with no button
		// pressed.
		p.game.back();
		paused(p);
		p.game.back();
		resumed(p, loaded);

		// Stopping and restarting the activity through the lifecycle must leave the level paused
		// on return, even after five frames have run.
		p.game.lifecycle(() -> p.game.controller.pause().stop());
		p.game.lifecycle(() -> p.game.controller.restart().resume());
		p.game.frames(5);
		press(p.game, find(paused(p), GameAssets.resumeBtnRegions[0]));
		resumed(p, loaded);

		// Near the line the warning runs; the pause stops it.
		p.screen.board.setY(p.screen.board.getY() - p.screen.getLowestBallY(false) + (ScreenLayout.hudX - 10) * Constants.scale);
		p.game.frame();
		assertFalse(p.screen.warningEffect.isPaused());
		press(p.game, find(p, GameAssets.pauseBtnRegions[0]));
		assertTrue(p.screen.warningEffect.isPaused());
	}

	@Test
	public void pauseWindowTogglesRetryAndMenuWork() {
		Play p = new Play();
		p.open(2);
		p.game.back();
		Group window = paused(p);
		// The toggle shows a region for the current state, so the button to find depends on the
		// stored flag; pressing it twice brings sound back to where it started.
		boolean sound = Constants.prefs.getBoolean("sound_on", true);
		press(p.game, find(window, GameAssets.soundBtnRegions[sound ? 0 : 1]));
		assertEquals(!sound, Constants.prefs.getBoolean("sound_on", true));
		assertNotNull(find(window, GameAssets.soundBtnRegions[sound ? 1 : 0]));
		press(p.game, find(window, GameAssets.soundBtnRegions[sound ? 1 : 0]));
		assertEquals(sound, Constants.prefs.getBoolean("sound_on", true));
		// Music is switched off first, then on: region 0 is pressed while it is on and region 1
		// while it is off, and the player must follow the stored flag each time.
		for (boolean on : new boolean[] { false, true }) {
			press(p.game, find(window, GameAssets.musicBtnRegions[on ? 1 : 0]));
			assertEquals(on, Constants.prefs.getBoolean("music_on", true));
			assertEquals(on, GameAssets.gameMusic.isPlaying());
		}

		// Opening the second level gives gameState.level 1, so that field counts from zero; retry
		// must build a new screen for it that is not paused.
		GameScreen before = p.screen;
		press(p.game, find(window, GameAssets.retryBtnRegions[0]));
		reopen(p, GameScreen.class);
		assertTrue(p.screen != before);
		assertEquals(1, p.screen.gameState.level);
		assertFalse(p.screen.gameState.paused);

		press(p.game, find(p, GameAssets.pauseBtnRegions[0]));
		press(p.game, find(paused(p), GameAssets.menuBtnRegions[0]));
		reopen(p, LevelSelectScreen.class);
	}

	/**
	 * Activity that only counts onReset calls, so the reset rhythm of setLevel can be measured.
	 */
	static class CountingActivity extends GameActivity {
		int resets;

		@Override
		public void onReset() {
			resets++;
		}
	}

	/** Calls of setLevel(level) from one reset to the next. */
	static int period(CountingActivity a, int level) {
		// Calls setLevel up to three times until a first reset, aligning on a reset boundary, then
		// counts calls until the next one, capped at 10; a reset on every second call gives 2.
		for (int i = 0; i < 3 && a.resets == 0; i++) {
			a.setLevel(level);
		}
		int calls = 0;
		for (int start = a.resets; a.resets == start && calls < 10; calls++) {
			a.setLevel(level);
		}
		return calls;
	}

	@Test
	public void setLevelResetsOnEverySecondPauseAndEveryThirdWin() {
		CountingActivity a = Robolectric.buildActivity(CountingActivity.class).get();
		assertEquals(2, period(a, 1));
		a.resets = 0;
		assertEquals(3, period(a, 2));
		a.resets = 0;
		assertEquals(2, period(a, 4));
		a.resets = 0;
		// Level 3 never resets within the cap, so the count stops at 10.
		assertEquals(10, period(a, 3));
	}
}
