// Stand-in for the Umeng analytics SDK (online parameters only), which cannot be had.
// The parameters are the JSON object named by the system property umeng.config (a file path or
// an http:// address on this machine); without it there are none.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public class MobclickAgent {
	private static JSONObject params = new JSONObject();
	private static UmengOnlineConfigureListener listener;

	public static void setOnlineConfigureListener(UmengOnlineConfigureListener l) {
		listener = l;
	}

	public static String getConfigParams(Context context, String key) {
		return params.optString(key, null);
	}

	/**
	 * Runs on the calling thread and calls the listener before returning, unlike Umeng's SDK,
	 * which fetches from its servers in the background.
	 */
	public static void updateOnlineConfig(Context context) {
		params = new JSONObject();
		String src = System.getProperty("umeng.config");
		if (src == null)
			return;
		try {
			InputStream in = src.startsWith("http://") ? new URL(src).openStream() : new FileInputStream(src);
			try {
				params = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if (listener != null)
			listener.onDataReceived(params);
	}
}
