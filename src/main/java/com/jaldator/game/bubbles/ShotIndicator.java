/*
 * Shows a row of count icons spaced 19 * scale apart. setRemaining gives the first shotsLeft icons
 * region 0 and the rest region 1. For example, count 5 with shotsLeft 2 gives 0, 0, 1, 1, 1.
 */
package com.jaldator.game.bubbles;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class ShotIndicator extends Group {
	int count;
	Image[] images;
	final BossLevel level;
	
	public ShotIndicator(BossLevel level,int count) {
		this.level = level;
		this.count=count;
		images=new Image[count];
		for(int i=0;i<count;i++) {
			images[i]=new Image(GameAssets.loadingRegions[0]);
			images[i].setPosition(i*19*Constants.scale, 0);
			addActor(images[i]);
		}
	}
	
	public void setRemaining(int shotsLeft) {
		for(int i=0;i<count;i++) {
			// If shotsLeft is 0 or less, every icon uses region 1. If it is count or more, every
			// icon uses region 0.
			int id=i<shotsLeft?0:1;
			images[i].setDrawable(new TextureRegionDrawable(GameAssets.loadingRegions[id]));
		}
	}
	
}
