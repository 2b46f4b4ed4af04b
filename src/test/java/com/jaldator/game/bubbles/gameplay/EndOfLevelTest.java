/*
 * Tests the end of a level. win() and lose() force an outcome on a level opened through the Play
 * helper; the tests then find the windows by their background region, count the dialog stars, read
 * score labels glyph by glyph and press buttons at their stage centres. Saved progress is checked
 * in three places: the in-memory Utils.info, the saved file read through Utils.loadGameInfo, and
 * the activity's private scores object read by reflection. The last test checks the star, score
 * and unlock rules directly on values.
 */
package com.jaldator.game.bubbles.gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.jaldator.game.bubbles.Constants;
import com.jaldator.game.bubbles.GameActivity;
import com.jaldator.game.bubbles.GameAssets;
import com.jaldator.game.bubbles.GameHarness;
import com.jaldator.game.bubbles.ScreenLayout;
import com.jaldator.game.bubbles.Utils;
import com.jaldator.game.bubbles.actors.TextLabel;
import com.jaldator.game.bubbles.entry.GameInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EndOfLevelTest {

	static TextureRegion region(Actor a) {
		// Returns null for non-images and for other drawables, so they never match a non-null
		// region.
		return a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable
				? ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion() : null;
	}

	/** The image under g drawn from region r; a button is found by its normal region. */
	static Image find(Group g, TextureRegion r) {
		for (Actor a : g.getChildren()) {
			// Searches depth first: a direct match wins, otherwise the first match found inside a
			// child group.
			Image found = region(a) == r ? (Image) a : a instanceof Group ? find((Group) a, r) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static int count(Group g, TextureRegion r) {
		int n = 0;
		for (Actor a : g.getChildren()) {
			// Groups are searched rather than matched themselves; only leaf images count.
			n += a instanceof Group ? count((Group) a, r) : region(a) == r ? 1 : 0;
		}
		return n;
	}

	static Image find(Play p, TextureRegion r) {
		return find(p.screen.stage.getRoot(), r);
	}

	static void press(GameHarness game, Actor a) {
		// Converts the actor's local centre to stage coordinates, which tap takes directly.
		Vector2 v = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
		game.tap(v.x, v.y);
		game.frames(2);
	}

	/** The digits a label shows. */
	static String text(Group label, Map<?, ?> glyphs) {
		String s = "";
		for (Actor a : label.getChildren()) {
			for (Map.Entry<?, ?> e : glyphs.entrySet()) {
				// Each glyph's drawable is compared by identity with every map value, and the
				// matching key is appended; glyphs not in the map add nothing.
				s += e.getValue() == ((Image) a).getDrawable() ? e.getKey() : "";
			}
		}
		return s;
	}

	static int bestScore(GameActivity activity) throws Exception {
		// scores is a private field of GameActivity, so its bestScore is read by reflection.
		Field f = GameActivity.class.getDeclaredField("scores");
		f.setAccessible(true);
		Object scores = f.get(activity);
		Field best = scores.getClass().getDeclaredField("bestScore");
		best.setAccessible(true);
		return best.getInt(scores);
	}

	/** Fires at a key ball put in the lowest row above the launcher and plays until the success window. */
	static Image win(Play p) {
		int row = p.screen.getLowestRow();
		// The shot below aims at the centre of the very cell this ball was put in.
		p.put(4, row, 33);
		float[] c = p.cell(4, row);
		p.shoot(c[0], c[1]);
		p.game.until(() -> find(p, GameAssets.successBgRegion) != null, 200);
		return find(p, GameAssets.successBgRegion);
	}

	/** Puts the lowest ball just above the line and lets the board sink until the fail window. */
	static Image lose(Play p) {
		p.put(4, p.screen.rowCount - 1, 1);
		// Shifts the board by the gap between the lowest ball's y and marginTop + 3, so that ball
		// ends up 3 above marginTop.
		p.screen.board.translate(0, ScreenLayout.marginTop + 3 - p.screen.getLowestBallY(false));
		p.game.until(() -> find(p, GameAssets.failBgRegion) != null, 300);
		return find(p, GameAssets.failBgRegion);
	}

	static void reopen(Play p, Class<?> screen) {
		p.game.frames(2);
		assertTrue(screen.isInstance(p.game.screen()));
		if (p.game.screen() instanceof GameScreen) {
			p.screen = (GameScreen) p.game.screen();
			// Waits up to 300 frames for p.ready() before the test acts on the new screen.
			p.game.until(p::ready, 300);
		}
	}

	@Test
	public void winShowsStarsScoreAndBestSavesThemAndNextOpensTheNextLevel() throws Exception {
		Play p = new Play();
		p.open(1);
		// Read before winning: winning level 1 raises the unlock count only if it was below 1.
		int unlocked = Utils.info.x_active_count;
		Image window = win(p);
		LevelState state = p.screen.gameState;
		assertNotNull(window);
		// cause 1 marks a win; the loss test expects 0.
		assertEquals(1, state.cause);
		assertNull(find(p, GameAssets.failBgRegion));
		// Expected stars follow the rule tested below: for level 0, a score of 20000 gives 1 star,
		// 28000 gives 2 and 36000 gives 3.
		int score = state.score, stars = Utils.starCount(0, score, true);
		assertTrue(score > 0);
		Group labels = window.getParent();
		// Sixty frames pass before the window's contents are read.
		p.game.frames(60);
		assertEquals(stars, count(labels, GameAssets.dlgStarRegions[0]));
		assertEquals(3 - stars, count(labels, GameAssets.dlgStarRegions[1]));
		String shown = "";
		for (Actor a : labels.getChildren()) {
			shown += a instanceof TextLabel ? text((TextLabel) a, GameAssets.winScoreMap) + " " : "";
		}
		// Both labels show this score, because after the first win the best equals it; the loop
		// adds a space after each label.
		assertEquals(score + " " + score + " ", shown);
		assertEquals(score, Utils.info.getScoreInLevel(0));
		assertEquals(stars, Utils.info.getStarsInLevel(0));
		// Winning level index 0 raises x_active_count to at least 1, the index of level 2.
		assertEquals(Math.max(unlocked, 1), Utils.info.x_active_count);
		assertEquals(score, Constants.prefs.getInteger("best_score", 0));
		// The best score is kept both in the preferences and in the activity's own scores object.
		assertEquals(score, bestScore(p.game.activity));

		press(p.game, find(p, GameAssets.nextBtnRegions[0]));
		reopen(p, GameScreen.class);
		assertEquals(1, p.screen.gameState.level);
		GameInfo saved = Utils.loadGameInfo();
		assertEquals(score, saved.levs[0].score);
		assertEquals(stars, saved.levs[0].stars);
		assertEquals(Math.max(unlocked, 1), saved.x_active_count);
		assertNotNull(win(p));
		// The best score is the sum over levels: level 0's score plus level 1's.
		int total = score + p.screen.gameState.score;
		assertEquals(total, Constants.prefs.getInteger("best_score", 0));
		assertEquals(total, bestScore(p.game.activity));
		// Passing a lower score to setScore leaves the best unchanged.
		p.game.activity.setScore(1);
		assertEquals(total, bestScore(p.game.activity));
		assertEquals(Math.max(unlocked, 2), Utils.info.x_active_count);
		press(p.game, find(p, GameAssets.menuBtnRegions[0]));
		reopen(p, LevelSelectScreen.class);
	}

	@Test
	public void lossShowsFailWindowRetryRestartsTheLevelAndMenuGoesBack() {
		Play p = new Play();
		p.open(3);
		// Level 3 is index 2; its saved score and the unlock count are noted to show that a loss
		// changes neither.
		int unlocked = Utils.info.x_active_count, best = Utils.info.getScoreInLevel(2);
		assertNotNull(lose(p));
		assertEquals(0, p.screen.gameState.cause);
		assertNull(find(p, GameAssets.successBgRegion));
		assertEquals(unlocked, Utils.info.x_active_count);
		assertEquals(best, Utils.info.getScoreInLevel(2));

		GameScreen lost = p.screen;
		press(p.game, find(p, GameAssets.retryBtnRegions[0]));
		reopen(p, GameScreen.class);
		// Retry builds a new screen object for the same level instead of reusing the lost one.
		assertTrue(p.screen != lost);
		assertEquals(2, p.screen.gameState.level);
		assertFalse(p.screen.gameState.gameOver);

		lose(p);
		press(p.game, find(p, GameAssets.menuBtnRegions[0]));
		reopen(p, LevelSelectScreen.class);
	}

	@Test
	public void starsScoresAndUnlocksFollowTheirRules() {
		// Statics outlive tests within one JVM, so a harness is made only when no earlier test has
		// started one.
		if (Gdx.app == null) {
			new GameHarness(); // Constants needs Gdx.app
		}
		// For level 0, a score below 20000 gives no star, 20000 gives one, 28000 two and 36000
		// three; passing false gives 0 stars whatever the score.
		assertEquals(0, Utils.starCount(0, 19999, true));
		assertEquals(1, Utils.starCount(0, 20000, true));
		assertEquals(2, Utils.starCount(0, 28000, true));
		assertEquals(3, Utils.starCount(0, 36000, true));
		assertEquals(0, Utils.starCount(0, 36000, false));
		// Level 89 has thresholds of its own; 119000 gives 2 stars there.
		assertEquals(2, Utils.starCount(89, 119000, true));

		GameInfo info = new GameInfo();
		info.levs = new GameInfo.LevInfo[90];
		for (int i = 0; i < 90; i++) {
			info.levs[i] = new GameInfo.LevInfo(i);
		}
		info.saveScore(0, 30000, true);
		// A later, lower score does not replace the higher one: 30000 stays, with its 2 stars.
		info.saveScore(0, 10000, true);
		assertEquals(30000, info.getScoreInLevel(0));
		assertEquals(2, info.getStarsInLevel(0));
		info.saveScore(1, 5000, true);
		// The total adds the levels' best scores: 30000 + 5000.
		assertEquals(35000, info.getTotalScore());

		// The unlock count only grows, to the index passed plus one and capped at 89, the last of
		// 90 indexes: 4 then 1 leaves 5, and 88 then 89 leaves 89.
		info.updateLevs(4);
		info.updateLevs(1);
		assertEquals(5, info.x_active_count);
		info.updateLevs(88);
		info.updateLevs(89);
		assertEquals(89, info.x_active_count);
	}
}
