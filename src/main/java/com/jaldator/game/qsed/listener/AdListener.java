/*
 * Declares one callback through which implementers receive a JSON object.
 */
package com.jaldator.game.qsed.listener;

import org.json.JSONObject;

/**
 * An activity that wants the online config changes.
 */
public interface AdListener {
	void onDataReceived(JSONObject json);
}
