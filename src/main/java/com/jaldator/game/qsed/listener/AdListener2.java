package com.jaldator.game.qsed.listener;

import org.json.JSONObject;

/**
 * An activity that wants the online config changes.
 */
public interface AdListener2 {
	void onDataReceived(JSONObject json);
}
