/*
 * Serves as the Android application object that holds ad settings and a list of promoted apps, and
 * decides which of those apps may be shown. At startup it records whether the Play Store is
 * present and used, copies online parameters from MobclickAgent into static AppConfig fields, and
 * starts a background thread that downloads a zipped resource bundle, unpacks it into the cache
 * directory and passes its JSON to registered activities. The shared cacheProperties table holds
 * per-package display counters ("success,pause,fail,installed") and also the Last-Modified value
 * of the bundle, and saveCacheIfDue writes it back to disk. filterApps, pickAd and shouldShowAd
 * apply the same count limits to choose ads, and only offer ones whose image is already in
 * BitmapCache.
 */
package com.jaldator.game.qsed;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.jaldator.game.qsed.a.AppInfo;
import com.jaldator.game.qsed.a.JsonConfig;
import com.jaldator.game.qsed.b.AdConfigReader;
import com.jaldator.game.qsed.listener.AdListener;
import com.jaldator.game.qsed.b.BitmapCache;
import com.jaldator.game.qsed.b.FileUtils;
import com.jaldator.game.qsed.b.InstallStatus;
import com.jaldator.game.qsed.b.IoUtils;
import com.jaldator.game.qsed.util.Logger;
import com.jaldator.game.qsed.b.StreamUtils;
import com.jaldator.game.qsed.b.StringUtils;
import com.jaldator.game.qsed.core.AppCore;
import com.jaldator.game.qsed.core.ServiceCore;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class ApplicationListener extends Application {
	/**
	 * Package name of the Play Store app; used both to test whether it is installed and to aim
	 * store intents at its launch component.
	 */
	public static String playStorePackage = "com.android.vending";
	/**
	 * Time in ms of the last stats write; starting at -1 makes the first saveCacheIfDue call write
	 * at once.
	 */
	private long lastCacheSave = -1;
	/**
	 * State of downloadResources: -1 means idle or last run failed, 0 means running, 1 means
	 * finished; any value of 0 or more makes later calls return early.
	 */
	private int downloadStatus = -1;
	/**
	 * Promoted apps set by setApps; this list object is also the lock that guards appsByPackage.
	 */
	private List<AppInfo> apps = new ArrayList<AppInfo>();

	private List<AppInfo> pendingApps = new ArrayList<AppInfo>();
	/**
	 * Lookup by package name, rebuilt by setApps and filled lazily by getAppByPackage.
	 */
	private Map<String, AppInfo> appsByPackage = new HashMap<String, AppInfo>();

	/**
	 * Supplies the cache directory and remembers the name of the last applied bundle.
	 */
	public AppPrefs cacheManager;
	/**
	 * Shared table keyed by package or bundle name, holding either display counters or a
	 * Last-Modified value; loadCacheProperties replaces it as a whole.
	 */
	public Properties cacheProperties = new Properties();

	private AppCore appCore;
	private ServiceCore serviceCore;

	/**
	 * Registered activities keyed by simple class name, so at most one instance per class is held;
	 * explicit locks on this map guard iteration as well as single calls.
	 */
	private Map<String, Activity> activities = new Hashtable<String, Activity>();

	void applyOnlineConfig(JSONObject appConfigs) {
		overrideConfigParams();
		String url = MobclickAgent.getConfigParams(this, "ds");
		// Only http URLs are accepted; otherwise the earlier AppConfig URLs stay in place.
		if (url != null && url.startsWith("http://")) {
			AppConfig.dsUrl = url;
			int p = url.lastIndexOf('/');
			if (p > 0)
				url = url.substring(0, p);
			p = url.lastIndexOf('/');
			if (p > 0)
				url = url.substring(0, p);

			AppConfig.imagesUrl = url + "/" + "images";
			AppConfig.appsUrl = url + "/" + "apps";
		}
		// notify change
		synchronized (activities) {
			// The loop runs under the activities lock, so register and unregister calls from other
			// threads cannot change the map while it is iterated.
			for (Map.Entry<String, Activity> ent : activities.entrySet()) {
				Activity act = ent.getValue();
				Logger.log(act + " onlineConfigureChanged method call");
				if (act instanceof AdListener) {
					((AdListener) act).onDataReceived(appConfigs);
				}
			}
		}
	}

	/**
	 * Reads the bundle's JSON file from the cache directory, parses it and applies it through
	 * applyOnlineConfig. ".zip" is swapped for ".json" before StringUtils.toFileName, so callers
	 * may pass either name. Any failure, such as a missing file or bad JSON, is printed and leaves
	 * the settings as they were.
	 */
	private void loadCachedConfig(final String pkg) {
		try {
			String imgDir = cacheManager.getCachePath();
			String name = StringUtils.toFileName(pkg.replace(".zip", ".json"));
			FileInputStream fin = new FileInputStream(imgDir + File.separator
					+ name);
			JsonConfig cfgJson = new JsonConfig(IoUtils.readAll(fin));
			IoUtils.closeQuietly(fin);
			cfgJson.parse();
			applyOnlineConfig(cfgJson.getJson());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the stats properties file from AppPrefs.cachePath; only a fully loaded table replaces
	 * cacheProperties, and any error silently keeps the current one.
	 */
	private void loadCacheProperties() {
		try {
			String imgDir = AppPrefs.cachePath;
			String name = StringUtils.toFileName(AppConfig.statsFileName);
			File propFile = new File(imgDir, name);
			Properties prop = new Properties();
			FileInputStream fin = new FileInputStream(propFile);
			prop.load(fin);
			IoUtils.closeQuietly(fin);
			cacheProperties = prop;
		} catch (Exception e) {
		}
	}

	/**
	 * Copies each online parameter group (ad_config, ad_pubids, ad_opt, sdk_config) into static
	 * AppConfig fields, then starts the bundle download. Each value falls back to the field's
	 * current value when the key is missing or does not parse, so repeated calls only change what
	 * the server sends.
	 */
	final void overrideConfigParams() {
		Logger.log("Ads.Config",
				"******************overrideConfigParams******************");

		Map<String, String> adConfig = StringUtils
				.parseParams(MobclickAgent.getConfigParams(this, "ad_config"));

		AppConfig.adSuccessCount = StringUtils.toInt(adConfig.get("success_count"), AppConfig.adSuccessCount);
		AppConfig.adPauseCount = StringUtils.toInt(adConfig.get("pause_count"), AppConfig.adPauseCount);
		AppConfig.adFailCount = StringUtils.toInt(adConfig.get("fail_count"), AppConfig.adFailCount);
		AppConfig.adSuccessDelay = StringUtils.toInt(adConfig.get("success_delay"), AppConfig.adSuccessDelay);
		AppConfig.adPauseDelay = StringUtils.toInt(adConfig.get("pause_delay"), AppConfig.adPauseDelay);
		AppConfig.adFailDelay = StringUtils.toInt(adConfig.get("fail_delay"), AppConfig.adFailDelay);
		AppConfig.adLaunchDelay = StringUtils.toInt(adConfig.get("launch_delay"),
				AppConfig.adLaunchDelay);
		AppConfig.adQuit = StringUtils.toInt(adConfig.get("quit"), AppConfig.adQuit);
		AppConfig.msgInterval = StringUtils.toInt(adConfig.get("msg_interval"), AppConfig.msgInterval);
		AppConfig.msgDelay = StringUtils.toInt(adConfig.get("msg_delay"), AppConfig.msgDelay);
		AppConfig.adbDelay = StringUtils.toInt(adConfig.get("adb_delay"), AppConfig.adbDelay);
		AppConfig.padInterval = StringUtils.toInt(adConfig.get("pad_interval"), AppConfig.padInterval);
		AppConfig.bannerOverTimes = StringUtils.toInt(adConfig.get("adb_tcnt"), AppConfig.bannerOverTimes);
		AppConfig.bannerCycleTimes = StringUtils.toInt(adConfig.get("adb_cnt"), AppConfig.bannerCycleTimes);

		Logger.log("Ads.Config", "Constants.AD_SUCCESS_COUNT_CONFIG:"
				+ AppConfig.adSuccessCount);
		Logger.log("Ads.Config",
				"Constants.AD_PAUSE_COUNT_CONFIG:" + AppConfig.adPauseCount);
		Logger.log("Ads.Config",
				"Constants.AD_FAIL_COUNT_CONFIG:" + AppConfig.adFailCount);
		Logger.log("Ads.Config", "Constants.AD_SUCCESS_DELAY_CONFIG:"
				+ AppConfig.adSuccessDelay);
		Logger.log("Ads.Config", "Constants.AD_PAUSE_DELAY_CONFIG:"
				+ AppConfig.adPauseDelay);
		Logger.log("Ads.Config", "Constants.AD_FAIL_DELAY_CONFIG:"
				+ AppConfig.adFailDelay);
		Logger.log("Ads.Config",
				"Constants.AD_LAUNCH_DELAY_CONFIG:" + AppConfig.adLaunchDelay);
		Logger.log("Ads.Config", "Constants.AD_QUIT_CONFIG:" + AppConfig.adQuit);
		Logger.log("Ads.Config", "Constants.AD_MSG_INTERVAL_CONFIG:"
				+ AppConfig.msgInterval);
		Logger.log("Ads.Config", "Constants.AD_MSG_DELAY_CONFIG:"
				+ AppConfig.msgDelay);
		Logger.log("Ads.Config", "Constants.AD_ADB_DELAY_CONFIG:"
				+ AppConfig.adbDelay);
		Logger.log("Ads.Config", "Constants.AD_PAD_INTERVAL_CONFIG:"
				+ AppConfig.padInterval);
		Logger.log("Ads.Config", "Constants.AD_BANNER_OVERTIMES:" + AppConfig.bannerOverTimes);
		Logger.log("Ads.Config", "Constants.AD_BANNER_CYCLE_TIMES:" + AppConfig.bannerCycleTimes);

		Map<String, String> adPubids = StringUtils
				.parseParams(MobclickAgent.getConfigParams(this, "ad_pubids"));
		AppConfig.admobBannerId = StringUtils.toText(
				adPubids.get("gadb"), AppConfig.admobBannerId);
		AppConfig.admobInterstitialId = StringUtils.toText(
				adPubids.get("gadi"),
				AppConfig.admobInterstitialId);
		// inmobi
		AppConfig.inmobiAppId = StringUtils.toText(adPubids.get("imid"), AppConfig.inmobiAppId);
		// leadbolt
		AppConfig.leadboltInterstitialId = StringUtils.toText(adPubids.get("lbtid"), AppConfig.leadboltInterstitialId);

		Logger.log("Ads.Config", "Constants.PUB_ADMOB_BANNER_ID:"
				+ AppConfig.admobBannerId);
		Logger.log("Ads.Config", "Constants.PUB_ADMOB_INERSTITIAL_ID:"
				+ AppConfig.admobInterstitialId);
		Logger.log("Ads.Config", "Constants.PUB_INMOBI_APP_ID:" + AppConfig.inmobiAppId);
		Logger.log("Ads.Config", "Constants.PUB_LEADBOLT_INTERSTITIAL_ID:"
				+ AppConfig.leadboltInterstitialId);

		Map<String, String> adOpt = StringUtils
				.parseParams(MobclickAgent.getConfigParams(this, "ad_opt"));
		// Unlike the other fields, the keywords have no fallback and are replaced by whatever
		// splitValues returns.
		AppConfig.adKeywords = StringUtils.splitValues(
				adOpt.get("ad_keys"), ",", true);
		AppConfig.adLocation = StringUtils.toInt(adOpt.get("location"),
				AppConfig.adLocation);

		Logger.log("Ads.Config", "Constants.AD_OPT_KEYWORDS_CONFIG:"
				+ Arrays.toString(AppConfig.adKeywords));
		Logger.log("Ads.Config", "Constants.AD_OPT_LOCATION_CONFIG:"
				+ AppConfig.adLocation);

		AppConfig.admobOption = StringUtils.toInt(adOpt.get("admob"),
				AppConfig.admobOption);
		// A zero or negative admob option turns googlePlayServiceOk off; nothing in this method
		// turns it back on.
		if (AppConfig.admobOption <= 0) {
            AppConfig.googlePlayServiceOk = false;
			Logger.log("Ads.Config", "Constants.AD_OPT_ADMOB_CONFIG value is " + AppConfig.admobOption
                    + ",use leadbolt & chartboost platform");
		}

		Logger.log("Ads.Config", "Constants.AD_OPT_ADMOB_CONFIG:"
				+ AppConfig.admobOption);

		AppConfig.adState = StringUtils.toInt(adOpt.get("state"),
				AppConfig.adState);
		AppConfig.adAlpha = StringUtils.toInt(adOpt.get("ad_alpha"),
				AppConfig.adAlpha);
		// Stored as a magnitude, so a configured -128 becomes 128.
		AppConfig.adAlpha = Math.abs(AppConfig.adAlpha);

		AppConfig.adScreenPortrait = StringUtils.toInt(adOpt.get("port"),
				AppConfig.adScreenPortrait);

		AppConfig.leadboltSdkUp = StringUtils.toInt(adOpt.get("lbtopt"),
				AppConfig.leadboltSdkUp);
		AppConfig.chartboostSdkUp = StringUtils.toInt(adOpt.get("cbopt"),
				AppConfig.chartboostSdkUp);
		AppConfig.notificationSdkUp = StringUtils.toInt(adOpt.get("notopt"),
				AppConfig.notificationSdkUp);
		AppConfig.adLimitCount = StringUtils.toInt(adOpt.get("limit"),
				AppConfig.adLimitCount);

		Logger.log("Ads.Config", "Constants.AD_OPT_STATE_CONFIG:"
				+ AppConfig.adState);
		Logger.log("Ads.Config", "Constants.AD_OPT_ADS_ALPHA:"
				+ AppConfig.adAlpha);
		Logger.log("Ads.Config", "Constants.AD_SCREEN_PORTRAIT:"
				+ AppConfig.adScreenPortrait);
		Logger.log("Ads.Config", "Constants.AD_OPT_LEADBOLT_SDK_UP:"
				+ AppConfig.leadboltSdkUp);
		Logger.log("Ads.Config", "Constants.AD_OPT_CHARTBOOST_SDK_UP:"
				+ AppConfig.chartboostSdkUp);
		Logger.log("Ads.Config", "Constants.AD_OPT_NOTIFICATION_SDK_UP:"
				+ AppConfig.notificationSdkUp);
		Logger.log("Ads.Config", "Constants.AD_OPT_LIMIT_COUNT:"
				+ AppConfig.adLimitCount);

		Map<String, String> adxConfig = StringUtils
				.parseParams(MobclickAgent.getConfigParams(this, "sdk_config"));
		//debug
		AppConfig.debugFeature = StringUtils.toInt(
				adxConfig.get("debug"),
				AppConfig.debugFeature);
		//adb
		AppConfig.bannerEnabled = StringUtils.toInt(
				adxConfig.get("adb_enable"),
				AppConfig.bannerEnabled);
		//ad switches
		AppConfig.launchAds = StringUtils.toInt(
				adxConfig.get("launch_ads"),
				AppConfig.launchAds);
		AppConfig.quitAds = StringUtils.toInt(
				adxConfig.get("quit_ads"),
				AppConfig.quitAds);
		AppConfig.pauseAds = StringUtils.toInt(
				adxConfig.get("pause_ads"),
				AppConfig.pauseAds);
		AppConfig.successAds = StringUtils.toInt(
				adxConfig.get("success_ads"),
				AppConfig.successAds);
		AppConfig.failAds = StringUtils.toInt(
				adxConfig.get("fail_ads"),
				AppConfig.failAds);
		AppConfig.moreAds = StringUtils.toInt(
				adxConfig.get("more_ads"),
				AppConfig.moreAds);
		AppConfig.msgAds = StringUtils.toInt(
				adxConfig.get("msg_ads"),
				AppConfig.msgAds);
		AppConfig.adGrade = StringUtils.toInt(
				adxConfig.get("ad_grade"),
				AppConfig.adGrade);
		//update
		AppConfig.adsInterval = StringUtils.toInt(
				adxConfig.get("ads_update"),
				AppConfig.adsInterval);

		//text msg
		AppConfig.featuredTitle = StringUtils.toText(
				adxConfig.get("more_title"),
				AppConfig.featuredTitle);
		AppConfig.quitMessage = StringUtils.toText(
				adxConfig.get("quit_title"),
				AppConfig.quitMessage);

		Logger.log("Ads.Config", "Constants.FEATURE_DEBUG_CONFIG:" + AppConfig.debugFeature);
		Logger.log("Ads.Config", "Constants.FEATURE_PUSH_ENABLE_CONFIG:" + AppConfig.pushEnabled);
		Logger.log("Ads.Config", "Constants.FEATURE_BANNER_ENABLE_CONFIG:" + AppConfig.bannerEnabled);
		Logger.log("Ads.Config", "Constants.FEATURE_LAUNCHADS_CONFIG:" + AppConfig.launchAds);
		Logger.log("Ads.Config", "Constants.FEATURE_QUITADS_CONFIG:" + AppConfig.quitAds);
		Logger.log("Ads.Config", "Constants.FEATURE_PAUSEADS_CONFIG:" + AppConfig.pauseAds);
		Logger.log("Ads.Config", "Constants.FEATURE_SUCCESSADS_CONFIG:" + AppConfig.successAds);
		Logger.log("Ads.Config", "Constants.FEATURE_FAILADS_CONFIG:" + AppConfig.failAds);
		Logger.log("Ads.Config", "Constants.FEATURE_MOREADS_CONFIG:" + AppConfig.moreAds);
		Logger.log("Ads.Config", "Constants.FEATURE_MSGADS_CONFIG:" + AppConfig.msgAds);
		Logger.log("Ads.Config", "Constants.FEATURE_ADS_INTERVAL_CONFIG:" + AppConfig.adsInterval);
		Logger.log("Ads.Config", "Constants.FEATURE_MORE_TITLE:" + AppConfig.featuredTitle);
		Logger.log("Ads.Config", "Constants.FEATURE_QUIT_TITLE:" + AppConfig.quitMessage);
		Logger.log("Ads.Config", "Constants.SYSTEM_GOOGLE_PLAY_SERVICE_SUCCESS:"
						+ AppConfig.googlePlayServiceOk);
		Logger.log("Ads.Config", "Constants.AD_DS:" + AppConfig.dsUrl);
		Logger.log("Ads.Config", "Constants.AD_IMAGES_DIR:" + AppConfig.imagesUrl);
		Logger.log("Ads.Config", "Constants.AD_APPS_DIR:" + AppConfig.appsUrl);

		// The network is kept off the calling (main) thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				downloadResources();
			}
		}).start();
	}

	/**
	 * Downloads and unpacks the resource bundle named by the "bundle" parameter, one run at a
	 * time: the method is synchronized and returns at once while downloadStatus is 0 or 1. A
	 * failed run resets the status to -1 so a later call retries.
	 */
	private synchronized void downloadResources() {
		// already download,no need to download again
		Logger.log("Ads.HttpRequest", "downloadResources current status:" + this.downloadStatus);
		if (this.downloadStatus >= 0) {
			return;
		}
		HttpClient httpClient = new DefaultHttpClient();
		String pkg = MobclickAgent.getConfigParams(this, "bundle");
		boolean shouldDownload = false;
		if (null != pkg) {
			pkg = pkg.trim();
			// A missing, blank or "0" bundle name disables the download.
			if (pkg.length() > 0 && !pkg.equals("0")) {
				shouldDownload = true;
			}
		}
		String strUri = AppConfig.imagesUrl + "/" + pkg;
		if (!(strUri.startsWith("http://") && shouldDownload)) {
			return;
		}
		String dir = cacheManager.getCachePath();
		// The bundle name becomes a file name in the cache directory, so it must resolve to a path
		// strictly inside that directory.
		if (!isInsideDir(dir, pkg)) {
			return;
		}
		// Marks the run as in progress before any network work; the finally block always replaces
		// this value.
		this.downloadStatus = 0;
		String lastUpdateTime = this.cacheProperties.getProperty(pkg);
		long lastTime = AppPrefs.getLastUpdateTime();
		long now = System.currentTimeMillis();
		// Elapsed time in seconds, compared with adsInterval in the same unit.
		long elapsed = (now - lastTime) / 1000;
		boolean pkgChanged = false;
		String cachedPkg = cacheManager.getCachedBundle();
		if (!pkg.equals(cachedPkg)) {
			pkgChanged = true;
		}

		boolean toDownload = false;
		// A full fetch is forced when the interval has passed, when no Last-Modified is stored for
		// this bundle, or when the bundle name differs from the last applied one. Example:
		// adsInterval 3600 and a last update 7200 s ago give a full fetch.
		if (elapsed >= AppConfig.adsInterval
				|| lastUpdateTime == null
				|| pkgChanged) {
			toDownload = true;
		}

		boolean isSuccess = false;
		try {
			// download
			// ad bundle list
			try {
				Logger.log("Ads.HttpRequest", "download from http request[" + strUri + "]");
				HttpGet httpGet = new HttpGet(strUri);
				// Otherwise the request is conditional, so an unchanged bundle answers 304 and the
				// files already unpacked are kept.
				if (!toDownload && lastUpdateTime != null) {
					// If-Modified-Since
					Logger.log("Ads.HttpRequest", "add request header:" + lastUpdateTime);
					httpGet.addHeader("If-Modified-Since", lastUpdateTime);
				}
				HttpResponse httpResponse = httpClient.execute(httpGet);
				StatusLine statusLine = httpResponse.getStatusLine();
				Logger.log("Ads.HttpRequest", "statusLine.getStatusCode():"
						+ statusLine.getStatusCode());
				if (statusLine != null) {
					int statusCode = statusLine.getStatusCode();
					if (statusCode == HttpStatus.SC_OK) {
						Header[] headers = httpResponse.getAllHeaders();
						if (headers != null) {
							for (Header header : headers) {
								Logger.log("Ads.HttpRequest", "header-name:" + header.getName()
										+ ",header-value:" + header.getValue());
								String key = header.getName();
								String value = header.getValue();
								// The server's Last-Modified is stored under the bundle name for
								// the next conditional request.
								if (key.equalsIgnoreCase("Last-Modified")) {
									this.cacheProperties.setProperty(pkg, value);
								}
							}
						}
						// The body is read fully into memory, written to a file named after the
						// bundle, and then unzipped into the cache directory.
						InputStream is = httpResponse.getEntity().getContent();
						byte[] data = IoUtils.readAll(is);
						IoUtils.closeQuietly(is);
						File tmpFile = new File(dir + File.separator + pkg);
						FileOutputStream fos = new FileOutputStream(tmpFile);
						try {
							StreamUtils.copy(new ByteArrayInputStream(data), fos);
						} finally {
							IoUtils.closeQuietly(fos);
						}
						FileUtils.unzip(tmpFile, new File(dir));
						// delete tmp file
						tmpFile.delete();
						// The update time is recorded only after unzip returns, so a throw during
						// unpacking keeps the old time.
						AppPrefs.setLastUpdateTime(System.currentTimeMillis());
						isSuccess = true;
					} else if (statusCode == HttpStatus.SC_NOT_MODIFIED) {
						isSuccess = true;
					}
					if (!isSuccess) {
						isSuccess = true; // set success
						return;
					}
					// Reached for both 200 and 304: the bundle name is remembered and its JSON is
					// applied again, which notifies the activities.
					cacheManager.setCachedBundle(pkg);
					// load cfg
					loadCachedConfig(pkg.replace(".zip", ".json"));
					isSuccess = true; // set success
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			// Any exception leaves isSuccess false, so downloadStatus goes back to -1; the HTTP
			// client is shut down on every path.
			this.downloadStatus = isSuccess ? 1 : -1;
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Resolves both paths canonically and requires the target to begin with the directory plus a
	 * separator and to be longer than it. Example: with dir "/c", the name "../x.zip" resolves to
	 * "/x.zip" and is rejected, and an empty name resolves to "/c" itself and is also rejected.
	 */
	private static boolean isInsideDir(String dir, String name) {
		try {
			String basePath = new File(dir + File.separator).getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath += File.separator;
			}
			String targetPath = new File(dir + File.separator + name).getCanonicalPath();
			return targetPath.startsWith(basePath) && targetPath.length() > basePath.length();
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Number of registered activities, read under the same lock that registration uses.
	 */
	public int activityCount() {
		synchronized (activities) {
			return activities.size();
		}
	}

	/**
	 * Returns the app with the given package name or null. A miss in appsByPackage falls back to a
	 * scan of apps and caches the hit, all under the apps lock.
	 */
	public AppInfo getAppByPackage(String pname) {
		synchronized (apps) {
			AppInfo ret = appsByPackage.get(pname);
			if (ret == null) {
				if (apps != null && apps.size() > 0) {
					for (AppInfo item : apps) {
						if (item.packageName.equals(pname)) {
							appsByPackage.put(pname, item);
							ret = item;
							break;
						}
					}
				}
			}
			return ret;
		}
	}

	/**
	 * Builds an AppInfo whose market URL is the store details link for the package.
	 */
	public AppInfo createApp(String pname, String imageUrl, String title,
			String bannerText) {
		AppInfo ret = new AppInfo();
		ret.packageName = pname;
		ret.imageUrl = imageUrl;
		ret.bannerText = bannerText;
		ret.title = title;
		ret.marketUrl = "market://details?id=" + ret.packageName;
		return ret;
	}

	/**
	 * Builds analytics fields: the app version name (or "unknown"), the SDK version, the weekday,
	 * the hour, and the given package and action. Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7,
	 * so subtracting 1 gives an index from 0 to 6 into weekDayNames.
	 */
	public HashMap<String, String> buildStatsParams(String action, String pname) {
		HashMap<String, String> params = new HashMap<String, String>();
		PackageInfo info = getPackageInfo(getPackageName());
		params.put("version", (info == null ? "unknown" : info.versionName));
		params.put("sdk", AppConfig.sdkVersion);
		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		params.put("day", AppConfig.weekDayNames[day]);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		params.put("hour", String.valueOf(hour));
		params.put("pname", pname == null ? "unknown" : pname);
		params.put("action", action == null ? "unknown" : action);
		return params;
	}

	/**
	 * Returns the promoted apps that may still be shown, judged by each package's counters in
	 * cacheProperties against the limits in params. Installed packages are never returned; instead
	 * their entry is rewritten with a fourth field of "1".
	 */
	public List<AppInfo> filterApps(Map<String, String> params) {
		Logger.log("ApplicationListener",
				"current app cache values:" + this.cacheProperties);
		List<AppInfo> list = new ArrayList<AppInfo>();
		String pnames = "";
		if (apps != null && apps.size() > 0) {
			for (int i = 0, count = apps.size(); i < count; i++) {
				AppInfo app = apps.get(i);
				boolean flag = false;
				if (!TextUtils.isEmpty(app.packageName)) {
					String value = this.cacheProperties
							.getProperty(app.packageName);
					String[] valueArray = StringUtils.splitValues(value, ",",
							true);
					if (!isInstalled(app.packageName)) {
						// Limits default to success 0, pause 5 and fail 10 when params lacks them.
						int cfgSuccessCount = StringUtils.toInt(
								params.get(AdConfigReader.SUCCESS_COUNT_KEY), 0);
						int cfgPauseCount = StringUtils.toInt(
								params.get(AdConfigReader.PAUSE_COUNT_KEY), 5);
						int cfgFailCount = StringUtils.toInt(
								params.get(AdConfigReader.FAIL_COUNT_KEY), 10);
						boolean turnOff = false;
						// The fourth counter field is read as the turn-off flag.
						if (valueArray.length > 3) {
							turnOff = StringUtils.toBool(valueArray[3], false);
						}
						// With a positive success limit, the app is included only while the
						// success count, the pause count and the total each stay below their
						// limits. Example: "2,1,3" with limits 5/5/10 gives a total of 6 and the
						// app is included, while "2,5,0" is excluded by its pause count.
						if (cfgSuccessCount > 0) {
							int successCount = 0;
							int pauseCount = 0;
							int total = 0;
							if (valueArray != null) {
								successCount = (valueArray.length > 0 ? StringUtils
										.toInt(valueArray[0], 0) : 0);
								pauseCount = (valueArray.length > 1 ? StringUtils
										.toInt(valueArray[1], 0) : 0);
								total = successCount
										+ pauseCount
										+ (valueArray.length > 2 ? StringUtils
												.toInt(valueArray[2], 0) : 0);
							}
							flag = true;
							if (successCount >= cfgSuccessCount) {
								flag = false;
								Logger.log("Ads.FullScreen", "yesCount:"
										+ successCount + ">=" + cfgSuccessCount
										+ ",pname:" + app.packageName);
							}
							if (flag) {
								if (pauseCount >= cfgPauseCount) {
									flag = false;
									Logger.log("Ads.FullScreen", "noCount:"
											+ pauseCount + ">=" + cfgPauseCount
											+ ",pname:" + app.packageName);
								}
							}
							if (flag && total >= cfgFailCount) {
								Logger.log("Ads.FullScreen", "total:"
										+ total + ">=" + cfgFailCount
										+ ",pname:" + app.packageName);
								flag = false;
							}
							if (flag && turnOff) {
								flag = false;
							}
						} else if (cfgSuccessCount < 0) {
							// A negative success limit ignores the counters and only honours the
							// turn-off flag.
							if (turnOff) {
								flag = false;
							} else {
								flag = true;
							}
						} else {
							// A success limit of 0, which is also the default, excludes the app.
							flag = false;
						}
					} else {
						// installed: mark the package as installed in the cache
						if (valueArray != null) {
							// Missing counters are written as "0", so an installed package with no
							// entry becomes "0,0,0,1".
							String yesCount = valueArray.length > 0 ? valueArray[0]
									: "0";
							String noCount = valueArray.length > 1 ? valueArray[1]
									: "0";
							String failCount = valueArray.length > 2 ? valueArray[2]
									: "0";
							String install = "1";
							this.cacheProperties.setProperty(app.packageName,
									yesCount + "," + noCount + "," + failCount
											+ "," + install);
						}
					}
					if (flag) {
						list.add(app);
						// pnames only feeds the log line below.
						pnames += "," + app.packageName;
					}
				}
			}
		}
		Logger.log("ApplicationListener", "filter execute pnames:" + pnames
				+ ",size:" + apps.size());
		return list;
	}

	/**
	 * Picks one allowed app in rotation and returns currentAd copied together with that app's
	 * package, image, title and banner text. It returns an empty map when nothing passes
	 * filterApps or the chosen image is not yet in BitmapCache.
	 */
	public Map<String, String> pickAd(Map<String, String> currentAd, int adType, boolean isPortrait) {
		Map<String, String> ret = new HashMap<String, String>();
		List<AppInfo> filterApps = filterApps(currentAd);
		if (filterApps != null && filterApps.size() > 0) {
			int pos = AppPrefs.getAdCur();
			// Math.abs keeps the index valid for a negative counter: pos -7 with 3 apps gives -1,
			// so index 1.
			AppInfo appInfo = filterApps.get(Math.abs(pos % filterApps.size()));
			String pname = appInfo.packageName;
			String title = appInfo.title;
			String bannerText = appInfo.bannerText;
			String img = appInfo.imageUrl;

			// Icon names are mapped to the variant for the ad type: banners use "_port.png", and
			// the full-screen types use "_fsport.png" or "_fsland.png" by orientation; other types
			// keep the icon.
			if (img.indexOf("_ic.png") >= 0) {
				if (adType == AppConfig.typeBanner) {
					img = img.replace("_ic.png", "_port.png");
				} else {
					if (adType == AppConfig.typeAp
							|| adType == AppConfig.typeAo
							|| adType == AppConfig.typeAn
							|| adType == AppConfig.typeAm
							|| adType == AppConfig.typeAs) {
						if (isPortrait) {
							img = img.replace("_ic.png", "_fsport.png");
						} else {
							img = img.replace("_ic.png", "_fsland.png");
						}
					}
				}
			}

			boolean hasBitmap = false;

			if (!TextUtils.isEmpty(img)) {
				String key = StringUtils.toFileName(img);
				// Only a bitmap that is already cached qualifies; unlike shouldShowAd, no download
				// is started here.
				hasBitmap = BitmapCache.getBitmap(key) != null;
				Logger.log("pname:" + pname + ",has bitmap " + hasBitmap
						+ ",key:" + key);
			}
			if (hasBitmap) {
				if (pname != null && img != null) {
					ret.putAll(currentAd);
					ret.put(AdConfigReader.PNAME_KEY, pname);
					ret.put(AdConfigReader.IMG_KEY, img);
					ret.put(AdConfigReader.TITLE_KEY, title);
					ret.put(AdConfigReader.BANNER_TEXT_KEY, bannerText);
				}
			}
		}
		// 客户端自增index
		AppPrefs.incrementAdCur();
		return ret;
	}

	/**
	 * Adds the activity under its simple class name; a second instance of the same class is
	 * ignored while the first stays registered.
	 */
	public void registerActivity(Activity activity) {
		synchronized (activities) {
			String clazz = activity.getClass().getSimpleName();
			if (!activities.containsKey(clazz)) {
				activities.put(clazz, activity);
			}
		}
	}

	/**
	 * Opens the app's store page through the Play Store app when its status is active and the URL
	 * is a market details or search link, and otherwise through the web store URL. Any exception,
	 * such as a missing launch intent for the store, is swallowed and nothing opens.
	 */
	public void openStore(Activity activity, AppInfo info) {
		try {
			if (info != null && info.marketUrl != null) {
				boolean gps = false;
				// trying google play first
				if (InstallStatus.isActive(AppPrefs.getGpStatus())) {
					if (info.marketUrl
							.startsWith("market://details?id=")
							|| info.marketUrl
									.startsWith("market://search?q=")) {
						Intent gpIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(info.marketUrl));
						// just open google play
						gpIntent.setComponent(getPackageManager()
								.getLaunchIntentForPackage(playStorePackage)
								.getComponent());
						gpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(gpIntent);
						gps = true;
					}
				}

				if (!gps) {
					Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://play.google.com/store/apps/details?id="
									+ info.packageName));
					webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(webIntent);
				}
			}
		} catch (Exception e) {
			// ignore it...
		}
	}

	/**
	 * Replaces the promoted apps and skips this application's own package. The list and the map
	 * are rebuilt under the apps lock, so getAppByPackage sees either the old contents or the new
	 * ones.
	 */
	public void setApps(List<AppInfo> apps) {
		String currentPackage = getPackageName();
		synchronized (this.apps) {
			this.apps.clear();
			this.appsByPackage.clear();
			for (AppInfo item : apps) {
				if (!currentPackage.equals(item.packageName)) {
					this.apps.add(item);
					this.appsByPackage.put(item.packageName, item);
					Logger.log(this.getClass().getSimpleName(),
							item.packageName);
				}
			}
		}
	}

	/**
	 * Decides whether the ad in current may be shown, using the same counter rules and defaults as
	 * filterApps, and rewrites current's "img" to the full-screen variant. An installed package is
	 * never shown.
	 */
	public boolean shouldShowAd(Map<String, String> current, boolean isPortrait,
			boolean chartBoost) {
		boolean show = false;
		if (cacheProperties != null && current != null
				&& current.get("pname") != null) {
			Logger.log("Ads.New", "parser ad_new config " + current);

			String pname = current.get("pname");
			Logger.log("Ads.New",
					"cache:" + this.cacheProperties + ",pname:" + pname);
			String[] valueArray = StringUtils.splitValues(
					this.cacheProperties.getProperty(pname), ",", true);

			if (!isInstalled(pname)) {
				int cfgSuccessCount = StringUtils.toInt(
						current.get(AdConfigReader.SUCCESS_COUNT_KEY), 0);
				int cfgPauseCount = StringUtils.toInt(
						current.get(AdConfigReader.PAUSE_COUNT_KEY), 5);
				int cfgFailCount = StringUtils.toInt(
						current.get(AdConfigReader.FAIL_COUNT_KEY), 10);

				boolean turnOff = false;
				if (valueArray.length > 3) {
					turnOff = StringUtils.toBool(valueArray[3], false);
				}

				if (cfgSuccessCount > 0) {
					int successCount = 0;
					int pauseCount = 0;
					int total = 0;
					if (valueArray != null) {
						successCount = (valueArray.length > 0 ? StringUtils
								.toInt(valueArray[0], 0) : 0);
						pauseCount = (valueArray.length > 1 ? StringUtils
								.toInt(valueArray[1], 0) : 0);
						total = successCount
								+ pauseCount
								+ (valueArray.length > 2 ? StringUtils.toInt(
										valueArray[2], 0) : 0);
					}
					show = true;
					if (successCount >= cfgSuccessCount) {
						show = false;
						Logger.log("Ads.New", "yesCount:" + successCount + ">="
								+ cfgSuccessCount + ",pname:" + pname);
					}
					if (show) {
						if (pauseCount >= cfgPauseCount) {
							show = false;
							Logger.log("Ads.New", "noCount:" + pauseCount
									+ ">=" + cfgPauseCount + ",pname:" + pname);
						}
					}
					if (show && total >= cfgFailCount) {
						Logger.log("Ads.New", "total:" + total + ">="
								+ cfgFailCount + ",pname:" + pname);
						show = false;
					}
					// The chartBoost flag overrides the count limits, but the turn-off flag below
					// still applies.
					if (chartBoost)
						show = true;
					if (show && turnOff) {
						show = false;
					}
				} else if (cfgSuccessCount < 0) {
					show = true;
					if (turnOff) {
						show = false;
					}
				} else {
					show = false;
				}
			}
			if (show) {
				String img = current.get("img");
				// For chartBoost the image name is kept as given.
				if (!chartBoost && img.indexOf("_ic.png") >= 0) {
					if (isPortrait) {
						img = img.replace("_ic.png", "_fsport.png");
					} else {
						img = img.replace("_ic.png", "_fsland.png");
					}
				}
				current.put("img", img);

				boolean hasBitmap = false;
				if (!TextUtils.isEmpty(img)) {
					String key = StringUtils.toFileName(img);
					hasBitmap = BitmapCache.getBitmap(key) != null;
					// A missing bitmap starts a background download and returns false; a later
					// call can succeed once the image is cached.
					if (!hasBitmap) {
						downloadInBackground(img);
						show = false;
					}
					Logger.log("pname:" + pname + ",has bitmap " + hasBitmap
							+ ",key:" + key);
				}
			}
		} else
			show = false;
		return show;
	}

	// getApps
	public List<AppInfo> getApps() {
		synchronized (apps) {
			return apps;
		}
	}

	/**
	 * Removes by simple class name, so it drops whichever instance of that class is registered.
	 */
	public void unregisterActivity(Activity activity) {
		synchronized (activities) {
			String clazz = activity.getClass().getSimpleName();
			activities.remove(clazz);
		}
	}

	/**
	 * Each call starts a new thread that runs DownloadTask for the image URL.
	 */
	public void downloadInBackground(final String imgUrl) {
		new Thread(new DownloadTask(this, imgUrl)).start();
	}

	/**
	 * Writes cacheProperties over the stats file in AppPrefs.cachePath when more than 60000 ms
	 * have passed since lastCacheSave. Errors are printed, and the table stays in memory.
	 */
	public void saveCacheIfDue() {
		try {
			long sinceLastSave = System.currentTimeMillis() - lastCacheSave;
			if (sinceLastSave > 60000L) {
				String imgDir = AppPrefs.cachePath;
				String name = StringUtils
						.toFileName(AppConfig.statsFileName);
				File propFile = new File(imgDir, name);
				FileOutputStream fout = new FileOutputStream(propFile, false);
				try {
					this.cacheProperties.store(fout, "");
				} finally {
					IoUtils.closeQuietly(fout);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the developer's store page, in the Play Store app when its status is active and
	 * otherwise in any handler of the web URL; exceptions are swallowed.
	 */
	public void openDeveloperPage(Activity activity) {
		try {
			String url = "https://play.google.com/store/apps/developer?id="
					+ AppConfig.developerId;
			Intent googleIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(url));
			if (InstallStatus.isActive(AppPrefs.getGpStatus())) {
				googleIntent.setComponent(getPackageManager()
						.getLaunchIntentForPackage(playStorePackage)
						.getComponent());
			}
			googleIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(googleIntent);
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * A package counts as installed when the package manager returns info for it.
	 */
	public boolean isInstalled(String packageName) {
		return (getPackageInfo(packageName) != null);
	}

	// getPackageInfo
	public PackageInfo getPackageInfo(String pname) {
		PackageInfo ret = null;
		try {
			ret = getPackageManager().getPackageInfo(pname, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// ignore
		}
		return ret;
	}

	/**
	 * Returns NONE when the Play Store app is absent, ACTIVE as soon as any installed package
	 * names it as installer, and UNUSED otherwise. An error reading one package's installer is
	 * ignored and the scan goes on.
	 */
	public String detectInstallStatus() {
		// no play store, google play unavailable
		if (!isInstalled(playStorePackage)) {
			return InstallStatus.NONE.toString();
		} else {
			// detect
			final List<PackageInfo> packs = getPackageManager()
					.getInstalledPackages(0);
			for (int i = 0; i < packs.size(); i++) {
				final PackageInfo p = packs.get(i);
				try {
					String installer = getPackageManager().getInstallerPackageName(
							p.packageName);
					if (playStorePackage.equals(installer)) {
						return InstallStatus.ACTIVE.toString();
					}
				} catch (Exception e) {
				}
			}
			// no package from this market
			return InstallStatus.UNUSED.toString();
		}
	}

	/**
	 * Created on the first call with this application and reused afterwards.
	 */
	public AppCore getAppCore() {
		if (appCore == null) {
			appCore = new AppCore(this);
		}
		return appCore;
	}

	/**
	 * Created on the first call with this application and reused afterwards.
	 */
	public ServiceCore getServiceCore() {
		if (serviceCore == null) {
			serviceCore = new ServiceCore(this);
		}
		return serviceCore;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		cacheManager = new AppPrefs(this.getApplicationContext());
		// The cached properties are loaded before a download can read or add to them.
		loadCacheProperties();

		AppPrefs.setGpStatus(detectInstallStatus());
		// umeng online configure
		MobclickAgent.setOnlineConfigureListener(new OnlineConfigListener(this));
		Logger.log("ApplicationListener",
				"gp_status:" + AppPrefs.getGpStatus());

		// Asks MobclickAgent to refresh its online parameters; the call just below reads the
		// values it currently holds.
		MobclickAgent.updateOnlineConfig(this);
		overrideConfigParams();
		// load cache config
		if (!"0".equals(cacheManager.getCachedBundle())) {
			// The last applied bundle's JSON is applied again from disk unless the stored name is
			// "0", so the app starts with its previous settings before any new download.
			loadCachedConfig(cacheManager.getCachedBundle());
		}

	}

	@Override
	public void onTerminate() {
		// Saves the counters only when the 60-second rule in saveCacheIfDue allows it.
		saveCacheIfDue();
		Logger.log("ApplicationListener", "onTerminate method call...");
	}
}
