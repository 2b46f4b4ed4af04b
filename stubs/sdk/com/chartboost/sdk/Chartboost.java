// Stand-in for the Chartboost ad SDK, which cannot be had: it never takes the back key.
package com.chartboost.sdk;

public class Chartboost {
	public static boolean onBackPressed() {
		return false;
	}
}
