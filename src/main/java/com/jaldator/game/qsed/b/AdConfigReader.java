/*
 * String constants only, so code that writes and code that reads a house ad's parameter map spell
 * the keys the same way; no parsing happens here.
 */
package com.jaldator.game.qsed.b;

/**
 * Keys of a house ad's parameters.
 */
public class AdConfigReader {
	public static final String PNAME_KEY = "pname";
	public static final String IMG_KEY = "img";
	public static final String TITLE_KEY = "title";
	public static final String BANNER_TEXT_KEY = "text";
	public static final String SUCCESS_COUNT_KEY = "success_count";
	public static final String PAUSE_COUNT_KEY = "pause_count";
	public static final String FAIL_COUNT_KEY = "fail_count";
}
