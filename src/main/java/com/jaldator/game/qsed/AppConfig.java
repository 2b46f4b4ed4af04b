package com.jaldator.game.qsed;

/**
 * Ad settings; ApplicationListener overrides them from the online parameters.
 */
public class AppConfig {
	public static String urlI;
	public static String urlK;
	public static String urlL;
	public static String statsFileName = "ad_stats.properties";
	public static String channelName = "Jaldator";
	public static String versionX = "1.0";
	public static String[] weekDayNames = { "sun", "mon", "tue", "wed", "thu", "fri", "sat" };

	// ad_config
	public static int cfgM = 0;
	public static int cfgN = 5;
	public static int cfgO = 10;
	public static int bannerWidth, bannerHeight, interstitialWidth, interstitialHeight;
	public static int flagT, intervalU, countV, statusW, intervalX, indexAk, indexAl;

	// ad_pubids
	public static String admobBannerId = "";
	public static String admobInterstitialId = "";
	public static String appKeyAb = "";
	public static String appIdAe = "";

	// ad_opt
	public static String[] adPackages = new String[0];
	public static int flagZ;
	public static int indexB = 1;
	public static boolean flagG = true;
	public static int flagC, alphaD, flagAi, sizeE, sizeF, sizeG, sizeH;

	// sdk_config; intervalT is the bundle update interval in seconds
	public static int flagI, flagJ, flagK, levelL, levelM, levelN, levelO, levelP, levelQ, flagR, levelS;
	public static int intervalT = 86400;
	public static String featuredTitle = "More games";
	public static String quitMessage = "Quit the game?";

	// house ad kinds: banner (portrait image) and the full-screen ones
	public static final int typeAm = 1, typeAn = 2, typeAo = 3, typeAp = 4, typeAq = 5, typeAs = 6;
}
