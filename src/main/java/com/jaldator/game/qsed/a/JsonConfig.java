/*
 * Keeps raw bytes and decodes them as UTF-8 JSON only when parse is called; getJson returns null
 * before that, and parse throws JSONException on malformed text.
 */
package com.jaldator.game.qsed.a;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The .json of a downloaded bundle.
 */
public class JsonConfig {
	private final byte[] data;
	private JSONObject json;

	public JsonConfig(byte[] data) {
		this.data = data;
	}

	public void parse() throws JSONException {
		json = new JSONObject(new String(data, java.nio.charset.StandardCharsets.UTF_8));
	}

	public JSONObject getJson() {
		return json;
	}
}
