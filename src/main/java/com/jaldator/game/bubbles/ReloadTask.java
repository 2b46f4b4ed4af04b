/*
 * Runnable that calls AdManager.reload with the game activity.
 */
package com.jaldator.game.bubbles;

import com.jaldator.game.qsed.AdManager;

class ReloadTask implements Runnable {

 final GameActivity activity;
 
 
 ReloadTask(GameActivity activity){
	 this.activity=activity;
 }
 
 @Override
 public void run() {
	 AdManager.reload(activity);
 }
	
}
