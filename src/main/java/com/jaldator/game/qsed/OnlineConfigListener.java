/*
 * Passes each JSON object the Umeng online-config SDK delivers straight to applyOnlineConfig on
 * the application listener, with no parsing here.
 */
package com.jaldator.game.qsed;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

class OnlineConfigListener implements UmengOnlineConfigureListener {
	final ApplicationListener app;

	OnlineConfigListener(ApplicationListener app) {
		this.app = app;
	}

	@Override
	public void onDataReceived(JSONObject json) {
		app.applyOnlineConfig(json);
	}
}
