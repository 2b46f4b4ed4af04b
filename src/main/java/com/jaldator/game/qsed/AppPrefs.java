/*
 * Wraps the ad_prefs SharedPreferences in private mode. The constructor must run before any static
 * getter or setter, since prefs and cachePath are statics it assigns, and constructing again with
 * another Context replaces both. Each setter uses commit, which writes before returning.
 */
package com.jaldator.game.qsed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad layer's stored state: cache directory, cached bundle name (dv), house ad cursor,
 * Play Store status and the time of the last bundle download.
 */
public class AppPrefs {
	public static String cachePath;
	private static SharedPreferences prefs;

	public AppPrefs(Context context) {
		prefs = context.getSharedPreferences("ad_prefs", 0);
		cachePath = context.getCacheDir().getPath();
	}

	public String getCachePath() {
		return cachePath;
	}

	public String getCachedBundle() {
		return prefs.getString("dv", "0");
	}

	public void setCachedBundle(String name) {
		prefs.edit().putString("dv", name).commit();
	}

	public static int getAdCur() {
		return prefs.getInt("ad_cur", 0);
	}

	public static void incrementAdCur() {
		prefs.edit().putInt("ad_cur", getAdCur() + 1).commit();
	}

	public static String getGpStatus() {
		// Null until setGpStatus runs, and InstallStatus.isActive treats null as not active.
		return prefs.getString("gp_status", null);
	}

	public static void setGpStatus(String status) {
		prefs.edit().putString("gp_status", status).commit();
	}

	public static long getLastUpdateTime() {
		return prefs.getLong("last_update", 0);
	}

	public static void setLastUpdateTime(long time) {
		prefs.edit().putLong("last_update", time).commit();
	}
}
