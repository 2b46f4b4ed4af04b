/*
 * Tests the level select screen. Each run writes a saved progress file that holds six levels'
 * stars and an unlock count, clears the static info, starts the game, taps Play on the menu and
 * keeps the resulting level select screen. The helpers read the paging strip (the stage's last
 * actor), each page's tile groups, and which of the six page dots is drawn with the selected
 * region. assertPage lets the snap settle and then checks that the screen's index, the strip's
 * offset and the dot all agree.
 */
package com.jaldator.game.bubbles;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.jaldator.game.bubbles.actors.SegmentedBar;
import com.jaldator.game.bubbles.gameplay.GameScreen;
import com.jaldator.game.bubbles.gameplay.LevelSelectScreen;
import com.jaldator.game.bubbles.gameplay.MenuScreen;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tile of level n (0-based) on its page: x 18 + 150 * (n % 3), y 620 - 120 * (n % 15 / 3), 144x114. */
@RunWith(RobolectricTestRunner.class)
public class LevelSelectTest {
	static final int[] STARS = {3, 1, 0, 2, 0, 3};
	GameHarness game;
	LevelSelectScreen screen;

	/** Levels 1-5 unlocked (x_active_count 4); level 6 has stars but is locked. */
	@Before
	public void open() throws Exception {
		StringBuilder levs = new StringBuilder();
		for (int i = 0; i < STARS.length; i++) {
			// Builds entries such as {"index":0,"stars":3},{"index":1,"stars":1}, with a comma
			// before every entry except the first.
			levs.append(i == 0 ? "" : ",").append("{\"index\":" + i + ",\"stars\":" + STARS[i] + "}");
		}
		Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "info.cfg").toPath(),
				("{\"x_active_count\":4,\"levs\":[" + levs + "]}").getBytes());
		// Drops any info held in the static field, because statics outlive a test in this JVM.
		Utils.info = null;
		game = new GameHarness();
		assertTrue(game.load());
		game.frames(30);
		// Taps Play on the menu (140-340 x 320-420 in MenuTest's layout).
		game.tap(240, 370);
		game.frames(30);
		screen = (LevelSelectScreen) game.screen();
	}

	static TextureRegion region(Actor image) {
		return ((TextureRegionDrawable) ((Image) image).getDrawable()).getRegion();
	}

	Group strip() {
		// peek() returns the last actor added to the stage, which these tests treat as the paging
		// strip.
		return (Group) screen.stage.getActors().peek();
	}

	Group child(Actor group, int i) {
		return (Group) ((Group) group).getChildren().get(i);
	}

	int dot() {
		for (Actor bar : screen.stage.getActors()) {
			// In the first SegmentedBar, the first six children are the page dots; the index of
			// the dot drawn with the selected region is the page number.
			for (int i = 0; bar instanceof SegmentedBar && i < 6; i++) {
				if (region(((Group) bar).getChildren().get(i)) == GameAssets.pageSelectRegion) {
					return i;
				}
			}
		}
		return -1;
	}

	void assertPage(int page) {
		game.frames(10);
		assertEquals(page, screen.getIndex());
		// Each page is 480 wide, so page 2 puts the strip at x -960.
		assertEquals(-480 * page, strip().getX(), 0);
		assertEquals(page, dot());
	}

	@Test
	public void sixPagesOfFifteenShowNumberAndStarsUpToActiveCountLockedAfter() {
		assertEquals(6, strip().getChildren().size);
		for (int n = 0; n < 90; n++) {
			Group cell = child(child(strip(), n / 15), n % 15);
			// n is 0-based, so n <= 4 are levels 1-5, the unlocked ones; a locked tile holds only
			// its background, even for level 6, which has stars.
			assertSame(GameAssets.levelTileRegions[n <= 4 ? 0 : 1], region(cell.getChildren().get(0)));
			assertEquals(n <= 4 ? 3 : 1, cell.getChildren().size);
			if (n <= 4) {
				// The level map is keyed from 1, so tile n shows the digit image keyed n + 1.
				assertSame(GameAssets.levelMap.get("" + (n + 1)), ((Image) child(cell, 1).getChildren().get(0)).getDrawable());
				int filled = 0;
				for (Actor star : child(cell, 2).getChildren()) {
					filled += region(star) == GameAssets.levelStarRegions[0] ? 1 : 0;
				}
				assertEquals(STARS[n], filled);
			}
		}
	}

	@Test
	public void swipeMovesAPageDotsFollowAndTheTileUnderTheFingerStaysShut() {
		assertEquals(0, dot());
		// y 677 lies in the first row of tiles (620-734); a leftward drag of 300 pulls page 1 in.
		game.drag(390, 677, 90, 677);
		assertPage(1);
		assertSame(screen, game.screen());
		game.drag(90, 677, 390, 677);
		assertPage(0);
		// A press while the strip snaps is left alone, even when its drag goes on after the snap.
		game.drag(390, 120, 90, 120);
		game.touch(MotionEvent.ACTION_DOWN, 300, 120);
		game.frames(10);
		game.touch(MotionEvent.ACTION_MOVE, 250, 120);
		assertEquals(-480, strip().getX(), 0);
		game.touch(MotionEvent.ACTION_UP, 250, 120);
		assertPage(1);
	}

	/** The carousel turns on a fast swipe or one over half a page, and stops at the first and last page. */
	@Test
	public void slowShortSwipeSnapsBackAndPagesStopAtBothEnds() throws Exception {
		// 100 pixels is less than half of 480, and the 500 ms of real time between press and move
		// makes the swipe slow, so the strip snaps back.
		swipeSlowly(300, 200);
		assertPage(0);
		// 300 pixels is more than half a page, so the page turns even on a slow swipe.
		swipeSlowly(400, 100);
		assertPage(1);
		swipeSlowly(100, 400);
		assertPage(0);
		// A rightward drag on page 0 has no page to go to.
		game.drag(100, 120, 400, 120);
		assertPage(0);
		// Six leftward drags from page 0 would reach page 6, but the strip stops at page 5, the
		// last of six.
		for (int i = 0; i < 6; i++) {
			game.drag(400, 120, 100, 120);
			game.frames(10);
		}
		assertPage(5);
	}

	void swipeSlowly(float x1, float x2) throws InterruptedException {
		game.touch(MotionEvent.ACTION_DOWN, x1, 120);
		Thread.sleep(500);
		game.touch(MotionEvent.ACTION_MOVE, x2, 120);
		game.touch(MotionEvent.ACTION_UP, x2, 120);
	}

	@Test
	public void tapOpensAnUnlockedLevelNotALockedOne() {
		// 390,557 falls on tile n 5 (row 1, column 2: x 318-462, y 500-614), which is level 6 and
		// locked.
		game.tap(390, 557);
		assertPage(0);
		assertSame(screen, game.screen());
		// 240,677 falls on tile n 1 (x 168-312, y 620-734), which is level 2, so the game screen's
		// 0-based level is 1.
		game.tap(240, 677);
		assertEquals(1, ((GameScreen) game.screen()).gameState.level);
	}

	@Test
	public void backReturnsToTheMenu() {
		game.back();
		assertTrue(game.screen() instanceof MenuScreen);
	}
}
