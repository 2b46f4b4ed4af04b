// Stand-in for the Umeng analytics SDK's online-configuration listener, which cannot be had.
package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
	void onDataReceived(JSONObject json);
}
