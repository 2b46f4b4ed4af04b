/*
 * Tests the main menu through real taps at the coordinates given in the class comment. start()
 * builds a fresh harness, binds Constants.prefs to the preferences named junglebubble, and waits
 * for loading plus 30 frames. saved() reads the same preferences through Android's
 * SharedPreferences, which is how the tests check what the toggles stored. toggle() hit-tests the
 * current stage at y 80, the row where the sound and music buttons sit.
 */
package com.jaldator.game.bubbles;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jaldator.game.bubbles.actors.ToggleButton;
import com.jaldator.game.bubbles.gameplay.LevelSelectScreen;
import com.jaldator.game.bubbles.gameplay.MenuScreen;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** The menu at 480x800: play 140-340 x 320-420, rate/more 360-470 x 175-231/240-296, sound/music 240-320/330-410 x 50-110. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	GameHarness game;

	/** Starts the game; Constants.prefs is bound to this test's preferences as a new process binds it. */
	void start() {
		game = new GameHarness();
		Constants.prefs = Gdx.app.getPreferences("junglebubble");
		assertTrue(game.load());
		game.frames(30);
	}

	SharedPreferences saved() {
		return game.activity.getSharedPreferences("junglebubble", 0);
	}

	ToggleButton toggle(float x) {
		// With touchable set to true, hit returns only actors that accept touches; 80 is the
		// buttons' mid-height (50-110).
		return (ToggleButton) ((Stage) Gdx.input.getInputProcessor()).hit(x, 80, true);
	}

	@Test
	public void playOpensTheLevelSelect() {
		start();
		game.tap(240, 370);
		assertTrue(game.screen() instanceof LevelSelectScreen);
	}

	@Test
	public void soundToggleIsSavedShownAndSilencesSounds() {
		start();
		int[] plays = {0};
		// Replaces the select sound with a proxy that counts calls to play; methods returning
		// long, such as play, answer 0, and all others answer null.
		GameAssets.selectSound = (Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[] {Sound.class},
				(p, m, a) -> {
					plays[0] += m.getName().equals("play") ? 1 : 0;
					return m.getReturnType() == long.class ? 0L : null;
				});
		// 280 lies inside the sound toggle (240-320); the tap that turns sound off plays the
		// select sound once, and the later Play tap, made with sound off, adds no play.
		game.tap(280, 80);
		assertEquals(1, plays[0]);
		// The default is true, so false here means the tap stored the key.
		assertFalse(saved().getBoolean("sound_on", true));
		assertSame(toggle(280).offDrawable, toggle(280).getDrawable());
		game.tap(240, 370);
		assertTrue(game.screen() instanceof LevelSelectScreen);
		assertEquals(1, plays[0]);
	}

	@Test
	public void musicToggleStopsAndResumesTheMenuMusic() throws Exception {
		start();
		game.tap(370, 80);
		assertFalse(saved().getBoolean("music_on", true));
		assertFalse(GameAssets.menuMusic.isPlaying());
		assertSame(toggle(370).offDrawable, toggle(370).getDrawable());
		// A pause and stop, then a restart and resume, check that the music stays off when the
		// activity comes back.
		game.lifecycle(() -> game.controller.pause().stop());
		game.controller.restart().resume();
		game.frames(30);
		assertFalse(GameAssets.menuMusic.isPlaying());
		game.tap(370, 80);
		// The default is false, so this passes only if the tap stored true.
		assertTrue(saved().getBoolean("music_on", false));
		assertTrue(GameAssets.menuMusic.isPlaying());
	}

	@Test
	public void togglesSurviveARestart() throws Exception {
		start();
		game.tap(280, 80);
		game.tap(370, 80);
		// finish() before destroy ends this activity; start() then builds a new activity and
		// rebinds Constants.prefs, so the toggles are read back through that new setup.
		game.activity.finish();
		game.lifecycle(() -> game.controller.pause().stop().destroy());
		start();
		assertSame(toggle(280).offDrawable, toggle(280).getDrawable());
		assertSame(toggle(370).offDrawable, toggle(370).getDrawable());
		assertFalse(GameAssets.menuMusic.isPlaying());
	}

	@Test
	public void rateOpensThisAppsStorePage() {
		start();
		// 415,203 lies inside the rate button (360-470 x 175-231).
		game.tap(415, 203);
		Intent intent = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// On failure the message shows the URI; only its ending, with this package's id, is
		// checked.
		assertTrue(intent.getDataString(), intent.getDataString().endsWith("details?id=" + game.activity.getPackageName()));
	}

	@Test
	public void moreReloadsTheOnlineConfig() throws Exception {
		start();
		File f = new File(game.activity.getFilesDir(), "umeng.json");
		// Writes a one-key config file and points the umeng.config property at it; the finally
		// block clears the property so later tests in this JVM don't read it.
		Files.write(f.toPath(), "{\"k\":\"1\"}".getBytes());
		System.setProperty("umeng.config", f.getPath());
		try {
			// The key is absent before More is tapped, so the value checked afterwards comes from
			// the reload that the tap causes.
			assertNull(MobclickAgent.getConfigParams(game.activity, "k"));
			// 415,268 lies inside the More button (240-296).
			game.tap(415, 268);
			game.frames(2);
			// The tap also leaves the activity's paused flag set.
			assertTrue(game.activity.paused);
			assertEquals("1", MobclickAgent.getConfigParams(game.activity, "k"));
		} finally {
			System.clearProperty("umeng.config");
		}
	}

	@Test
	public void backAsksToQuitNoKeepsTheGameYesEndsIt() {
		start();
		game.back();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// No closes the dialog, and the process stays alive on the menu.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		game.frames(2);
		assertFalse(dialog.isShowing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(game.screen() instanceof MenuScreen);
		game.back();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A frame runs any work that the Yes answer posted before the kill is checked.
		game.frame();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/** On a device libGDX hands keys to the game on its GL thread, which has no Looper. */
	@Test
	public void exitDialogShowsWhenBackArrivesOnTheGlThread() throws Exception {
		start();
		game.gl.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Runs one frame on a new thread that has no Looper, so the back key dispatched above
		// reaches the game off the main thread.
		Thread gl = new Thread(game.gl::frame);
		gl.start();
		gl.join();
		// Runs on the main thread whatever the GL thread posted there, which is where the dialog
		// would be shown.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("no exit dialog", dialog != null && dialog.isShowing());
	}
}
