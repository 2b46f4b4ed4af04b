/*
 * Exit callback that ends the app at once by killing its own process.
 */
package com.jaldator.game.bubbles;

import android.os.Process;

import com.jaldator.game.qsed.callback.ExitListener;

class ProcessKiller implements ExitListener {

	final GameActivity activity;
	
	
	ProcessKiller(GameActivity activity){
		this.activity=activity;
	}
	@Override
	public void onExit() {
		Process.killProcess(Process.myPid());
	}

}
