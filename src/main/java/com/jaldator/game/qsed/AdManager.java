/*
 * Gives the activity one static entry point per lifecycle step and game event, keeping no state of
 * its own besides chartboostEnabled. The methods that do work reach the activity's Application
 * through app(). init registers the activity, onDestroy unregisters it and onPause asks for the
 * cache save, so init must come first for registration to stay balanced. reload goes to the Umeng
 * analytics SDK instead, and showExitDialog needs only the activity.
 */
package com.jaldator.game.qsed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;

import com.jaldator.game.qsed.callback.ExitListener;
import com.umeng.analytics.MobclickAgent;

/**
 * The game's ad facade. The ad networks (AdMob, InMobi, Leadbolt, Chartboost) are plain no-op
 * stand-ins: banners, interstitials and their lifecycle calls do nothing. Its own parts are real:
 * the activity is registered with ApplicationListener so config changes reach it, the ad counts
 * are saved on pause, reload asks for the online config again, and the exit dialog.
 */
public class AdManager {
	public static boolean chartboostEnabled = false;

	static ApplicationListener app(Activity activity) {
		// The cast throws ClassCastException unless the app's declared application class is
		// ApplicationListener or a subclass of it.
		return (ApplicationListener) activity.getApplication();
	}

	public static void init(Activity activity) {
		app(activity).registerActivity(activity);
	}

	public static void setUp(Activity activity) {
	}

	public static void preload(Activity activity) {
	}

	public static void showBanner(Activity activity, ViewGroup container) {
	}

	public static void loadBanner(Activity activity, ViewGroup container) {
	}

	public static void showMenuAd(Activity activity) {
	}

	public static void showAd(Activity activity) {
	}

	public static void showPauseAd(Activity activity) {
	}

	public static void showResultAd(Activity activity) {
	}

	public static void showGameOverAd(Activity activity) {
	}

	public static void reload(Activity activity) {
		MobclickAgent.updateOnlineConfig(activity);
	}

	public static void onStart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
		app(activity).saveCacheIfDue();
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
		app(activity).unregisterActivity(activity);
	}

	/**
	 * The game asks from its GL thread; the dialog is built on the UI thread.
	 */
	public static void showExitDialog(final Activity activity, final ExitListener listener) {
		// The method returns before the dialog appears; both button handlers then run on the UI
		// thread, not on the caller's thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setMessage(AppConfig.quitMessage)
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Android closes the dialog after this click on its own, so only
								// the listener is called here.
								listener.onExit();
							}
						}).setNegativeButton("No", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Declining only closes the dialog; the listener hears nothing of
								// a refusal.
								dialog.dismiss();
							}
						}).show();
			}
		});
	}
}
