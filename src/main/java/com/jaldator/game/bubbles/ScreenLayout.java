/*
 * Fixed screen coordinates derived from Constants.boardOffset once, at class load. With the
 * default of 90, titleY is 240, panelLeft 570, panelRight 714 and marginTop 260.
 */
package com.jaldator.game.bubbles;

//屏幕布局
public final class ScreenLayout {
	//背景大图顶部
	public static int marginTop=0;
	
	//右边饰条
	public final static int panelRight=Constants.boardOffset+624;
	//左边饰条
	public final static int panelLeft=Constants.boardOffset+480;
	public final static int normalLineY;
	public final static int hudX;
	//标题区域
	public final static int titleY;
	
	
	
	static {

		titleY=Constants.boardOffset+150;
		normalLineY=Constants.boardOffset+291;
		hudX=Constants.boardOffset+220;
		
		marginTop=Constants.boardOffset+170;
	}

}
