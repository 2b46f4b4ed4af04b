/*
 * Checks a plain start: loading finishes within the harness limit, the menu becomes the screen,
 * music is on by default and the menu music plays.
 */
package com.jaldator.game.bubbles;

import static org.junit.Assert.assertTrue;

import com.jaldator.game.bubbles.gameplay.MenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void loadingEndsOnTheMenuWithItsMusic() {
		GameHarness game = new GameHarness();
		assertTrue(game.load());
		assertTrue(game.screen() instanceof MenuScreen);
		assertTrue(Constants.prefs.getBoolean("music_on", true));
		assertTrue(GameAssets.menuMusic.isPlaying());
	}
}
