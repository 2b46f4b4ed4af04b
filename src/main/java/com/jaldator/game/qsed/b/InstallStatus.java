/*
 * isActive compares with the exact name ACTIVE, so null or other casing counts as not active.
 */
package com.jaldator.game.qsed.b;

/**
 * Play Store status: NONE (no store app), ACTIVE (an app came from it), UNUSED.
 */
public enum InstallStatus {
	NONE, ACTIVE, UNUSED;

	public static boolean isActive(String status) {
		return ACTIVE.toString().equals(status);
	}
}
