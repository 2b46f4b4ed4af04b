/*
 * Checks the game activity as host of the ad code and of Android services: online config changes
 * reaching every registered activity and the banner id logged under Ads.Banner, the best score,
 * the wake lock and prompt prefs across pause and resume, back, and the exit dialog. Each test
 * builds its activity through GameHarness, and tearDown clears the config property.
 */
package com.jaldator.game.qsed;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Process;

import com.jaldator.game.bubbles.GameActivity;
import com.jaldator.game.bubbles.GameHarness;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameActivityHostTest {
	@After
	public void tearDown() {
		System.clearProperty("umeng.config");
	}

	/**
	 * Finds a banner log line ending in a colon and the id; the text before it is not checked.
	 */
	boolean bannerLogged(String id) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads.Banner"))
			if (item.msg.endsWith(":" + id))
				return true;
		return false;
	}

	@Test
	public void configChangeReachesEveryRegisteredActivityAndLoadsTheBanner() throws Exception {
		GameActivity activity = new GameHarness().activity;
		ApplicationListener app = (ApplicationListener) activity.getApplication();
		ApplicationListenerTest.Receiver other = Robolectric.buildActivity(ApplicationListenerTest.Receiver.class).get();
		app.registerActivity(other);
		File cfg = new File(app.getFilesDir(), "umeng.json");
		Files.write(cfg.toPath(), "{ad_pubids:'gadb=banner-7'}".getBytes());
		System.setProperty("umeng.config", cfg.getPath());

		MobclickAgent.updateOnlineConfig(app);
		assertTrue(bannerLogged("banner-7"));
		// The other registered activity receives exactly one JSON from the update.
		assertEquals(1, other.got.size());

		// the game pausing reloads the online config
		Files.write(cfg.toPath(), "{ad_pubids:'gadb=banner-8'}".getBytes());
		// Pausing re-reads the config file, so the new id is logged without another
		// updateOnlineConfig call.
		activity.setPaused(true);
		assertTrue(bannerLogged("banner-8"));
	}

	@Test
	public void hostKeepsBestScoreWakeLockPromptAndBack() throws Exception {
		final GameHarness game = new GameHarness();
		GameActivity activity = game.activity;
		// A lower second score must not replace the best, which is read by reflection from the
		// private scores field.
		activity.setScore(50);
		activity.setScore(30);
		Object scores = ReflectionHelpers.getField(activity, "scores");
		assertEquals(50, (int) ReflectionHelpers.callInstanceMethod(scores, "getBestScore"));

		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		SharedPreferences prefs = activity.getSharedPreferences("junglebubble", 0);
		// Old prompt values are seeded before the pause; after resume prompt_time must be past 1
		// and prompt_day back to 0, while the wake lock is released on pause and taken again on
		// resume.
		prefs.edit().putLong("prompt_time", 1).putInt("prompt_day", 5).commit();
		game.lifecycle(() -> game.controller.pause());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		game.controller.resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(prefs.getLong("prompt_time", 0) > 1);
		assertEquals(0, prefs.getInt("prompt_day", -1));

		// With this AdManager flag false, back finishes the activity.
		assertFalse(AdManager.chartboostEnabled);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitAsksAndOnlyYesEndsTheProcess() {
		GameActivity activity = new GameHarness().activity;
		activity.exit();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The negative button closes the dialog and leaves the process alive; idleMainLooper runs
		// the posted work before the checks.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		activity.exit();
		// The positive button kills the process, which ShadowProcess records instead of ending the
		// test run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
