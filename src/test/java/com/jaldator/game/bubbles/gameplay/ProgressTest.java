/*
 * Wins level 1 by putting a code-34 ball at 0,0 and letting win finish it, then destroys the
 * activity, drops Utils.info and starts a new Play so the saved game info is read back. The new
 * GameInfo is compared field by field with the one held at the win, and the host's best score must
 * equal the read total.
 */
package com.jaldator.game.bubbles.gameplay;

import static com.jaldator.game.bubbles.gameplay.EndOfLevelTest.bestScore;
import static com.jaldator.game.bubbles.gameplay.EndOfLevelTest.win;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jaldator.game.bubbles.Utils;
import com.jaldator.game.bubbles.entry.GameInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressTest {
	@Test
	public void unlockedLevelsStarsScoresAndGoldSurviveARestart() throws Exception {
		Play p = new Play();
		p.open(1);
		int gold = Utils.info.x_gold;
		p.put(0, 0, 34);
		assertNotNull(win(p));
		GameInfo won = Utils.info;
		assertTrue(won.x_gold > gold);
		assertTrue(won.levs[0].stars > 0);
		p.game.lifecycle(() -> p.game.controller.pause().stop().destroy());

		Utils.info = null; // as in a new process, so info.cfg is read again
		Play again = new Play();
		GameInfo read = Utils.info;
		assertTrue(read != won);
		// Opening level 1 sets x_active_count to at least 0, so reading back 1 shows the win
		// unlocked one more level.
		assertEquals(1, read.x_active_count);
		assertEquals(won.x_gold, read.x_gold);
		assertEquals(won.levs[0].score, read.levs[0].score);
		assertEquals(won.levs[0].stars, read.levs[0].stars);
		assertEquals(read.getTotalScore(), bestScore(again.game.activity));
	}
}
