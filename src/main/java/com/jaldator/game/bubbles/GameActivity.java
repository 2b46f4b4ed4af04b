/*
 * Hosts the game view and an ad banner in one Android activity and answers the game's callbacks.
 * onCreate stacks the game view and a bottom-aligned banner container in a RelativeLayout, loads
 * the best score, and creates the preferences, a wake lock and the ad setup. Each lifecycle method
 * passes its event on to AdManager, and the wake lock is acquired in onResume and released in
 * onPause. Callbacks that need the UI thread, such as banner configuration, reload and hiding the
 * menu, are handed over through runOnUiThread or uiHandler.
 */
package com.jaldator.game.bubbles;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Chartboost;
import com.jaldator.game.qsed.AdManager;
import com.jaldator.game.qsed.ApplicationListener;
import com.jaldator.game.qsed.listener.AdListener;

import org.json.JSONObject;

public class GameActivity extends GdxGameActivity implements GameCallback, AdListener{
	
	protected Handler uiHandler = new ActivityHandler(this);
    
    public final int kindOne = 1;
    public final int kindTwo = 2;
    
    final String prefsName = "junglebubble";

    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    PowerManager.WakeLock wakeLock;
    LinearLayout adContainer;
	
	BestScoreStore scores = new BestScoreStore(this);
	
	/**
	 * These counters are static, so every instance of the activity shares them and they survive
	 * the activity being recreated within the same process.
	 */
	static int oneCount = 0;
	static int twoCount = 0;
	static int fourCount = 0;
	boolean paused = false;
	
	@Override
	public void restart() {
		
	}

	@Override
	public void setLevel(int level) {
		// Each listed level counts its calls and resets on a fixed cycle. Level 1 goes from 0 to
		// 1, and on the next call it runs onReset and returns to 0, so every second call resets.
		// Level 2 resets on every third call and level 4 on every second call. Any other level
		// changes nothing.
		switch (level)
		{
			case 1:
				if (oneCount != 1)
					oneCount ++;
				else
				{
					this.onReset();
					oneCount = 0;
				}
				break;
			case 2:
				if (twoCount != 2)
					twoCount ++;
				else
				{
					this.onReset();
					twoCount = 0;
				}
				break;
			case 4:
				if (fourCount != 1)
					fourCount ++;
				else
				{
					this.onReset();
					fourCount = 0;
				}
				break;
		}	
		
	}

	@Override
	public void onDataReceived(JSONObject object) {
		// The received object is never read. The call only schedules BannerConfigTask, which then
		// runs on the UI thread whichever thread delivers the data.
		runOnUiThread(new BannerConfigTask(this));
	}

	@Override
	public void setPaused(boolean pause) {
		// The flag is set at once on the calling thread, while ReloadTask runs later on the UI
		// thread.
		paused = pause;
		runOnUiThread(new ReloadTask(this));
	}

	@Override
	public void setScore(int score) {
        // Only a score above the stored best replaces it; an equal or lower score leaves the best
        // as it is.
        if(score>scores.getBestScore())
            scores.setBestScore(score);
        Log.e("junglebubble","submit to google ---->");
	}


	@Override
	public boolean isGameOver() {
        return true;
	}


	@Override
	public void showMenu() {
		AdManager.showMenuAd(this);
	}

	@Override
	public void hideMenu() {
		// Instead of acting directly, this sends message code 1 to uiHandler, and the work happens
		// when ActivityHandler handles it.
		uiHandler.sendEmptyMessage(1);
	}
	

	@Override
	public void onBackPressed() {
		// When Chartboost is enabled it gets the first chance to consume the back press, and if it
		// does, the activity stays open. Any exception it throws is swallowed, so the press falls
		// through to the default handling.
		try{
			if (AdManager.chartboostEnabled && Chartboost.onBackPressed()) {
				return;
			}
		} catch (Exception ex) {
		}
		super.onBackPressed();
	}

	@Override
	public void exit() {
		AdManager.showExitDialog(this,
				 new ProcessKiller(
						 this));
	}

	public void onReset() {
 	}

	@Override
	public boolean isDebug() {
		return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	@Override
	public void onRateClicked() {
		// The application class must implement ApplicationListener, or this cast throws
		// ClassCastException.
		ApplicationListener app = (ApplicationListener) getApplication();
		app.openStore(this, app.createApp(getPackageName(), null, null, null));
	}
 	

	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState); 

		 context = this;
		 
		 RelativeLayout rLayout = new RelativeLayout(context);
		 
		 // The game view is added first and the ad container after it, so the banner is drawn over
		 // the game along the bottom edge.
		 setContentView(rLayout);
		
		 rLayout.addView(initializeForView(new BubblesGame(this), true));
 				
		 scores.loadBestScore(context);

		 adContainer = new LinearLayout(this);
		 RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
		 RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		 adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		 rLayout.addView(adContainer, adParams);
		 prefs = getSharedPreferences(prefsName, 0);
		 prefsEditor = prefs.edit();
		 PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		 // The lock is tagged with the preferences name and is held only between onResume and
		 // onPause.
		 wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, prefsName);
		 
		 AdManager.init(this);
		 AdManager.showBanner(this, adContainer);
		 AdManager.setUp(this);
		 AdManager.preload(this);
	 }
	 
	 @Override
	 public void onDestroy() {
		 AdManager.onDestroy(this);
		 super.onDestroy();
	 }
	 
	 @Override
	 public void onPause() {
		 AdManager.onPause(this);
		 super.onPause();
		 // This balances the acquire in onResume; Android calls onPause only after onResume.
		 wakeLock.release();
	 }
	 
	 @Override
	 public void onResume() {
		 super.onResume();
		 wakeLock.acquire();
		 // Every resume stores the current time and sets prompt_day back to 0. commit writes them
		 // synchronously before the ad calls below run.
		 prefsEditor.putLong("prompt_time", System.currentTimeMillis());
		 prefsEditor.putInt("prompt_day", 0);
		 prefsEditor.commit();
		 AdManager.onResume(this);
		 AdManager.showBanner(this, adContainer);
	 }

	 @Override
	 protected void onStart() {
		 super.onStart();

		 AdManager.onStart(this);
	 }

	 @Override
	 protected void onStop() {
		 super.onStop();
		 AdManager.onStop(this);
	 }
}
