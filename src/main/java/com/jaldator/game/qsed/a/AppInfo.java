/*
 * Plain data for one house ad; every field is null until a caller fills it.
 */
package com.jaldator.game.qsed.a;

/**
 * One house ad: the advertised app.
 */
public class AppInfo {
	public String packageName;
	public String title;
	public String bannerText;
	public String imageUrl;
	public String marketUrl;
}
