/*
 * Static helpers that write debug-level messages to Android's log, with the tag defaulting to
 * "Ads".
 */
package com.jaldator.game.qsed.util;

import android.util.Log;

public class Logger {
	public static void log(String msg) {
		Log.d("Ads", msg);
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
