/*
 * Static settings shared across the ad layer. All fields are public and mutable, and any field
 * without an initializer starts at 0, false or null until something assigns it. adSuccessCount,
 * adPauseCount and adFailCount default to 0, 5 and 10.
 */
package com.jaldator.game.qsed;

/**
 * Ad settings; ApplicationListener overrides them from the online parameters.
 */
public class AppConfig {
	public static String dsUrl;
	public static String imagesUrl;
	public static String appsUrl;
	public static String statsFileName = "ad_stats.properties";
	public static String developerId = "Jaldator";
	public static String sdkVersion = "1.0";
	/**
	 * Sunday comes first, so a java.util.Calendar DAY_OF_WEEK value minus one indexes it.
	 */
	public static String[] weekDayNames = { "sun", "mon", "tue", "wed", "thu", "fri", "sat" };

	// ad_config
	public static int adSuccessCount = 0;
	public static int adPauseCount = 5;
	public static int adFailCount = 10;
	public static int adSuccessDelay, adPauseDelay, adFailDelay, adLaunchDelay;
	public static int adQuit, msgInterval, msgDelay, adbDelay, padInterval;
	public static int bannerOverTimes, bannerCycleTimes;

	// ad_pubids
	public static String admobBannerId = "";
	public static String admobInterstitialId = "";
	public static String inmobiAppId = "";
	public static String leadboltInterstitialId = "";

	// ad_opt
	public static String[] adKeywords = new String[0];
	public static int adLocation;
	public static int admobOption = 1;
	public static boolean googlePlayServiceOk = true;
	public static int adState, adAlpha, adScreenPortrait;
	public static int leadboltSdkUp, chartboostSdkUp, notificationSdkUp, adLimitCount;

	// sdk_config; adsInterval is the bundle update interval in seconds
	public static int debugFeature, pushEnabled, bannerEnabled;
	public static int launchAds, quitAds, pauseAds, successAds, failAds, moreAds, msgAds, adGrade;
	/**
	 * 86400 seconds is one day between bundle updates.
	 */
	public static int adsInterval = 86400;
	public static String featuredTitle = "More games";
	public static String quitMessage = "Quit the game?";

	// house ad kinds: banner (portrait image) and the full-screen ones
	public static final int typeAm = 1, typeAn = 2, typeAo = 3, typeAp = 4, typeBanner = 5, typeAs = 6;
}
