/*
 * Runs the ApplicationListener application under Robolectric against a local HttpServer on a free
 * port, with the online config supplied as a JSON file named through the umeng.config system
 * property. The tests check what onCreate reads from that config and from the cache directory, how
 * a zipped bundle is fetched, unpacked and revalidated with If-Modified-Since, how house ads are
 * filtered by stored counts and picked with their image, and how store links follow the stored
 * store status. Receiver is an Activity that records each JSON pushed to it, so delivery to
 * registered activities can be seen. setUp and tearDown start and stop the server and clear the
 * property between tests.
 */
package com.jaldator.game.qsed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.jaldator.game.qsed.a.AppInfo;
import com.jaldator.game.qsed.b.BitmapCache;
import com.jaldator.game.qsed.b.StringUtils;
import com.jaldator.game.qsed.listener.AdListener;
import com.sun.net.httpserver.HttpServer;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class ApplicationListenerTest {
	/**
	 * Bytes of an image, used wherever a valid PNG file or response body is needed.
	 */
	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
	static final String STORE = "com.android.vending";

	public static class Receiver extends Activity implements AdListener {
		/**
		 * Synchronized because a background download can deliver while the test thread reads the
		 * list.
		 */
		final List<JSONObject> got = Collections.synchronizedList(new ArrayList<JSONObject>());

		@Override
		public void onDataReceived(JSONObject json) {
			got.add(json);
		}
	}

	ApplicationListener app;
	ShadowPackageManager pm;
	HttpServer server;
	File cache;

	@Before
	public void setUp() throws Exception {
		app = (ApplicationListener) RuntimeEnvironment.getApplication();
		pm = shadowOf(app.getPackageManager());
		cache = new File(AppPrefs.cachePath);
		// Port 0 lets the system choose a free port; url() reads it back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
		System.clearProperty("umeng.config");
	}

	/**
	 * Writes the JSON into the app's files directory and points umeng.config at it, which the app
	 * then reads as its online config.
	 */
	void config(String json) throws Exception {
		File f = new File(app.getFilesDir(), "umeng.json");
		Files.write(f.toPath(), json.getBytes("UTF-8"));
		System.setProperty("umeng.config", f.getPath());
	}

	/**
	 * Registers a package with the shadow package manager so installed checks see it.
	 */
	void install(String name) {
		PackageInfo p = new PackageInfo();
		p.packageName = name;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = name;
		pm.installPackage(p);
	}

	/** Waits up to 5 s for what a background download does. */
	static void until(BooleanSupplier done) throws InterruptedException {
		// Up to 100 tries 50 ms apart; it returns without failing when time runs out, leaving the
		// assertions after it to report.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
			Thread.sleep(50);
	}

	String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	@Test
	public void onCreateKeepsStoreStatusReadsParamsAndLoadsCache() throws Exception {
		// With no status stored the value is NONE; with the store installed but nothing installed
		// from it, detection gives UNUSED.
		assertEquals("NONE", AppPrefs.getGpStatus());
		install(STORE);
		assertEquals("UNUSED", app.detectInstallStatus());
		install("com.example.other");
		// Marking another package as installed by the store is what lets onCreate store ACTIVE.
		app.getPackageManager().setInstallerPackageName("com.example.other", STORE);

		int pauseCount = AppConfig.adPauseCount;
		// Values come as query-style pairs; pause_count=x is not a number, so adPauseCount keeps
		// its earlier value, and the spaces around the ad_keys entries are trimmed.
		config("{ad_config:'success_count=3&pause_count=x', ad_pubids:'gadb=banner-1',"
				+ " ad_opt:'ad_keys= a, b&state=2', sdk_config:'quit_title=Leave?'}");
		// The stats file holds one property per package, and old.json is the cached bundle content
		// that must reach the receiver at start.
		Files.write(new File(cache, AppConfig.statsFileName).toPath(), "com.ads.x=1,2,3".getBytes());
		Files.write(new File(cache, "old.json").toPath(), "{house:'old'}".getBytes());
		app.cacheManager.setCachedBundle("old.zip");
		Receiver receiver = Robolectric.buildActivity(Receiver.class).get();
		app.registerActivity(receiver);

		app.onCreate();

		assertEquals("ACTIVE", AppPrefs.getGpStatus());
		assertEquals(3, AppConfig.adSuccessCount);
		assertEquals(pauseCount, AppConfig.adPauseCount);
		assertEquals(2, AppConfig.adState);
		assertEquals("banner-1", AppConfig.admobBannerId);
		assertArrayEquals(new String[] { "a", "b" }, AppConfig.adKeywords);
		assertEquals("Leave?", AppConfig.quitMessage);
		assertEquals("1,2,3", app.cacheProperties.getProperty("com.ads.x"));
		assertTrue(receiver.got.toString().contains("old"));
	}

	@Test
	public void bundleIsDownloadedUnpackedAppliedAndRevalidated() throws Exception {
		final String lastModified = "Wed, 01 Jan 2025 00:00:00 GMT";
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream zout = new ZipOutputStream(zip);
		zout.putNextEntry(new ZipEntry("bundle.json"));
		zout.write("{house:'v1'}".getBytes());
		zout.putNextEntry(new ZipEntry("img/bundled_ic.png"));
		zout.write(PNG);
		zout.close();
		final byte[] body = zip.toByteArray();
		final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
		final CountDownLatch answer = new CountDownLatch(1);
		// The handler records each If-Modified-Since header, waits for the latch, then answers 304
		// when the header matches or sends the zip with a Last-Modified header otherwise.
		server.createContext("/ads/images/bundle.zip", ex -> {
			String since = ex.getRequestHeaders().getFirst("If-Modified-Since");
			sent.add(since);
			try {
				// Holding the answer shows that onCreate returns before the download finishes.
				answer.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			if (lastModified.equals(since)) {
				ex.sendResponseHeaders(304, -1);
			} else {
				ex.getResponseHeaders().add("Last-Modified", lastModified);
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
			}
			ex.close();
		});
		// ds points at /ads/list/ds while the bundle is served at /ads/images/bundle.zip; the sent
		// list shows the request reaches that path.
		config("{ds:'" + url("/ads/list/ds") + "', bundle:'bundle.zip'}");
		Receiver receiver = Robolectric.buildActivity(Receiver.class).get();
		app.registerActivity(receiver);

		app.onCreate();
		// The start goes on while the bundle is fetched.
		assertNull(app.cacheProperties.getProperty("bundle.zip"));
		answer.countDown();
		until(() -> receiver.got.toString().contains("v1"));

		// The first fetch sends no If-Modified-Since; the Last-Modified value is stored under the
		// bundle name, the zip is removed, its entries are extracted, and the image is in
		// BitmapCache under its file name.
		assertEquals(Arrays.asList((String) null), sent);
		assertEquals(lastModified, app.cacheProperties.getProperty("bundle.zip"));
		assertEquals("bundle.zip", app.cacheManager.getCachedBundle());
		assertFalse(new File(cache, "bundle.zip").exists());
		assertTrue(new File(cache, "bundle.json").exists());
		assertNotNull(BitmapCache.getBitmap("bundled_ic.png"));
		assertTrue(receiver.got.toString().contains("v1"));

		// next launch: the cache is loaded at start, the online answer comes after it
		app.saveCacheIfDue();
		// The property is cleared so the second instance starts from its saved cache alone; it is
		// set again before the online refresh.
		System.clearProperty("umeng.config");
		ApplicationListener next = new ApplicationListener();
		// attachBaseContext is called by reflection to give the second instance the same base
		// context.
		ReflectionHelpers.callInstanceMethod(ContextWrapper.class, next, "attachBaseContext",
				ClassParameter.from(Context.class, app.getBaseContext()));
		next.registerActivity(receiver);
		next.onCreate();
		receiver.got.clear();
		config("{ds:'" + url("/ads/list/ds") + "', bundle:'bundle.zip'}");
		MobclickAgent.updateOnlineConfig(next);
		until(() -> receiver.got.toString().contains("v1"));

		// The second fetch carries the stored Last-Modified, so the server answers 304 and the
		// bundle.json already extracted still provides v1.
		assertEquals(Arrays.asList(null, lastModified), sent);
		assertTrue(new File(cache, "bundle.json").exists());
		assertTrue(receiver.got.toString().contains("v1"));
	}

	@Test
	public void parseParamsReadsPairsAndNeverReturnsNull() {
		// Pairs split on & and on their first =, with spaces trimmed; junk with no = and a pair
		// with an empty key are dropped.
		Map<String, String> m = StringUtils.parseParams(" a=1 & b = x=y &junk&=2");
		assertEquals(2, m.size());
		assertEquals("1", m.get("a"));
		assertEquals("x=y", m.get("b"));
		assertTrue(StringUtils.parseParams(null).isEmpty());
		assertEquals(0, StringUtils.splitValues(null, ",", true).length);
		assertTrue(StringUtils.toBool("1", false));
		assertEquals(7, StringUtils.toInt("bad", 7));
	}

	/**
	 * Creates an AppInfo with an icon URL built from the package name, first seeding its stored
	 * counts when given.
	 */
	AppInfo ad(String pname, String cached) {
		if (cached != null)
			app.cacheProperties.setProperty(pname, cached);
		return app.createApp(pname, "http://ads.test/img/" + pname + "_ic.png", "t", "b");
	}

	/**
	 * Caps in the form the filter reads: a success limit under test, a pause limit of 5 and a fail
	 * limit of 10.
	 */
	Map<String, String> caps(String success) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("success_count", success);
		m.put("pause_count", "5");
		m.put("fail_count", "10");
		return m;
	}

	@Test
	public void houseAdsAreFilteredByCapsAndPickedWithTheirImage() throws Exception {
		install("com.ads.installed");
		app.setApps(Arrays.asList(ad(app.getPackageName(), null), ad("com.ads.installed", null),
				ad("com.ads.won", "2,0,0"), ad("com.ads.paused", "0,5,0"), ad("com.ads.failed", "1,1,8"),
				ad("com.ads.off", "0,0,0,1"), ad("one", "1,4,4"), ad("two", null)));
		// Eight ads are given and seven kept: setApps leaves out the app's own package.
		assertEquals(7, app.getApps().size());

		List<String> left = new ArrayList<String>();
		for (AppInfo a : app.filterApps(caps("2")))
			left.add(a.packageName);
		// With a success cap of 2 only one and two pass; the installed package is left out and its
		// counts become 0,0,0,1, the same four-field form as com.ads.off.
		assertEquals(Arrays.asList("one", "two"), left);
		assertEquals("0,0,0,1", app.cacheProperties.getProperty("com.ads.installed"));
		// A success cap of 0 lets no ad through.
		assertTrue(app.filterApps(caps("0")).isEmpty());

		// Only two gets a full-screen image, a file named pname_fsport.png in the cache.
		Files.write(new File(cache, "two_fsport.png").toPath(), PNG);
		// In this sequence the first and third picks come back empty, and the second returns two
		// with its fsport image URL.
		assertTrue(app.pickAd(caps("2"), AppConfig.typeAm, true).isEmpty());
		Map<String, String> picked = app.pickAd(caps("2"), AppConfig.typeAm, true);
		assertEquals("two", picked.get("pname"));
		assertEquals("http://ads.test/img/two_fsport.png", picked.get("img"));
		assertTrue(app.pickAd(caps("2"), AppConfig.typeAm, true).isEmpty());
	}

	@Test
	public void shouldShowAdDownloadsMissingImageAndCountsAreSaved() throws Exception {
		// Only the fsport image is served; the ic URL given in img leads to a three_fsport.png
		// file in the cache, as the check below shows.
		server.createContext("/img/three_fsport.png", ex -> {
			ex.sendResponseHeaders(200, PNG.length);
			ex.getResponseBody().write(PNG);
			ex.close();
		});
		Map<String, String> current = caps("2");
		current.put("pname", "three");
		current.put("img", url("/img/three_ic.png"));

		// The first call finds no image and returns false while the download runs; once the file
		// holds the whole PNG the same call returns true.
		assertFalse(app.shouldShowAd(current, true, false));
		File img = new File(cache, "three_fsport.png");
		until(() -> img.length() >= PNG.length);
		assertTrue(app.shouldShowAd(current, true, false));

		// Counts 0,5,0 reach the pause cap of 5, so the ad is refused; saveCacheIfDue then writes
		// them to the stats file.
		app.cacheProperties.setProperty("three", "0,5,0");
		assertFalse(app.shouldShowAd(current, true, false));
		app.saveCacheIfDue();
		Properties saved = new Properties();
		saved.load(new FileInputStream(new File(cache, AppConfig.statsFileName)));
		assertEquals("0,5,0", saved.getProperty("three"));
	}

	@Test
	public void storeLinksFollowTheStoreStatus() {
		Activity act = Robolectric.buildActivity(Receiver.class).get();
		AppInfo info = app.createApp("com.ads.one", "i", "t", "b");
		// With status UNUSED the link opens the web page with no component set; with ACTIVE and a
		// store launcher activity, the market URI goes to that activity.
		assertEquals("market://details?id=com.ads.one", info.marketUrl);
		AppPrefs.setGpStatus("UNUSED");
		app.openStore(act, info);
		Intent web = shadowOf(act).getNextStartedActivity();
		assertEquals("https://play.google.com/store/apps/details?id=com.ads.one", web.getDataString());
		assertNull(web.getComponent());

		install(STORE);
		ComponentName main = new ComponentName(STORE, STORE + ".Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, launcher);
		AppPrefs.setGpStatus("ACTIVE");
		app.openStore(act, info);
		Intent store = shadowOf(act).getNextStartedActivity();
		assertEquals("market://details?id=com.ads.one", store.getDataString());
		assertEquals(main, store.getComponent());
		app.openDeveloperPage(act);
		Intent dev = shadowOf(act).getNextStartedActivity();
		assertEquals("https://play.google.com/store/apps/developer?id=" + AppConfig.developerId, dev.getDataString());
		assertEquals(main, dev.getComponent());

		assertTrue(app.isInstalled(STORE));
		assertFalse(app.isInstalled("com.ads.one"));
		app.setApps(Arrays.asList(info));
		assertSame(info, app.getAppByPackage("com.ads.one"));
		assertNull(app.getAppByPackage("com.ads.none"));
		// With no app found for the stats, pname falls back to unknown.
		Map<String, String> stats = app.buildStatsParams("click", null);
		assertEquals("unknown", stats.get("pname"));
		assertEquals("click", stats.get("action"));
		assertEquals(AppConfig.sdkVersion, stats.get("sdk"));
	}
}
