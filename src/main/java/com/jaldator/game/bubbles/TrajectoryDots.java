/*
 * Dotted aiming guide owned by a Shooter. layoutDots spaces the dots along a ray at the given
 * angle and mirrors x off the side walls. updateVisibility runs each frame from act and hides
 * every dot from the first one whose center the screen's isAimOnBoard accepts. Each dot pulses in
 * scale forever, and setDotImage retints them all to a bubble color.
 */
package com.jaldator.game.bubbles;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.jaldator.game.bubbles.gameplay.GameScreen;

public class TrajectoryDots extends Group {
	final Shooter owner;
	Image[] dots;
	float angle;

	final float radius = 45f * Constants.scale;
	/**
	 * Dots 0 to skipCount start hidden. updateVisibility only touches indices from skipCount up,
	 * so dots 0 to 2 stay hidden for good.
	 */
	final int skipCount = 3;

	public TrajectoryDots(Shooter outer, float angle, int n) {
		this.owner = outer;
		this.angle = angle;
		dots = new Image[n];
		for (int i = 0; i < dots.length; i++) {
			dots[i] =new Image((TextureRegion) GameAssets.ballMap.get("1"));
			dots[i].setOrigin(dots[i].getWidth()/2,dots[i].getHeight()/2);
			if (i <=skipCount) {
				dots[i].setVisible(false);
			}
			// Odd dots start their pulse 0.5 s late, so neighboring dots alternate between small
			// and large.
			if(i%2!=0){
				dots[i].addAction(Actions.delay(0.5f, Actions.forever(Actions.sequence(Actions.scaleTo(0.15f, 0.15f, 0.5f),Actions.scaleTo(0.3f, 0.3f, 0.5f)))));
			}else{
				dots[i].addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.15f, 0.15f, 0.5f),Actions.scaleTo(0.3f, 0.3f, 0.5f))));
			}
			setSize(dots[0].getWidth(),dots[0].getHeight());
			this.addActor(dots[i]);
		}
	}

	/**
	 * The first loop shows dots until the first on-board hit, or all of them if none hits. The
	 * second loop hides that dot and every later one, so visibility is always a contiguous run
	 * starting at skipCount.
	 */
	public void updateVisibility() {
		int lastVisible = dots.length;
		for (int i = skipCount; i < dots.length; i++) {
			if (owner.screen.isAimOnBoard(dots[i].getX() + this.getX()
					+ dots[i].getWidth() / 2,
					dots[i].getY() + this.getY() + dots[i].getHeight() / 2)) {
				lastVisible = i;
				break;
			}
			if (!dots[i].isVisible()) {
				dots[i].setVisible(true);
			}
		}
		for (int i = dots.length - 1; i >= skipCount; i--) {
			if (i >= lastVisible && dots[i].isVisible()) {
				dots[i].setVisible(false);
			}
		}
	}

	/**
	 * Dot i sits radius * i along the ray. The wall test uses the parent-space x, so one
	 * reflection folds overshoot back: with a limit of 600, x = 650 becomes 550. Only x is
	 * reflected, and y keeps rising along the ray.
	 */
	public void layoutDots(float angle) {
		this.angle = angle;
		for (int i = 0; i < dots.length; i++) {
			float x = this.getX() + radius * i * MathUtils.cosDeg(this.angle)
					- dots[i].getWidth() / 2;
			if(x > Constants.rightWallX - GameScreen.ballDiameter){
				x = 2*(Constants.rightWallX - GameScreen.ballDiameter) - x;
			}else if(x < Constants.leftWallX){
				x = 2*Constants.leftWallX - x;
			}
			float y = radius * i * MathUtils.sinDeg(this.angle)
					- dots[i].getWidth() / 2;
			dots[i].setPosition(x - this.getX(), y);
		}
	}

	public void setDotImage(int value) {
		for (int i = 0; i < dots.length; i++) {
			dots[i].setDrawable(new TextureRegionDrawable((TextureRegion) GameAssets.ballMap.get(""+value)));
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		updateVisibility();
	}
	
	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		layoutDots(angle);
	}
}
