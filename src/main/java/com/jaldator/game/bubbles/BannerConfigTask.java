/*
 * Runnable that logs the configured banner unit id and then loads a banner into the activity's
 * adContainer through AdManager.
 */
package com.jaldator.game.bubbles;

import com.jaldator.game.qsed.AdManager;
import com.jaldator.game.qsed.AppConfig;
import com.jaldator.game.qsed.util.Logger;

class BannerConfigTask implements Runnable {
	final GameActivity activity;
	
	BannerConfigTask(GameActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		Logger.log("Ads.Banner","configureChanged,ad unit id:"+AppConfig.admobBannerId);
		AdManager.loadBanner(activity,activity.adContainer);
	}
}
