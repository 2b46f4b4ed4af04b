/*
 * Draws a loading bar from three of the loading frames: a background, a fill clipped to a fraction
 * of its width, and a cap placed at the fill's right end. setFillScale sets the fraction, act
 * turns it into a pixel width on the fill region, and draw paints all three at the point given by
 * setDrawPosition rather than at the actor's own position.
 */
package com.jaldator.game.bubbles;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ProgressBarActor extends Actor {

	final BubblesGame parent;
	TextureRegion backRegion;
	TextureRegion fillRegion;
	TextureRegion capRegion;
	float posX;
	float posY;
	float fillScale;
	float fillHeight;
	float fillMax;

	public ProgressBarActor(BubblesGame parent) {
		// Copies of the shared regions are made so that narrowing fillRegion in act leaves
		// GameAssets.loadingRegions[1] at its full width.
		this.backRegion = new TextureRegion(GameAssets.loadingRegions[0]);
		this.fillRegion = new TextureRegion(GameAssets.loadingRegions[1]);
		this.capRegion = new TextureRegion(GameAssets.loadingRegions[3]);
		
		this.parent = parent;
		setSize(backRegion.getRegionWidth(), backRegion.getRegionHeight());

		// The fill's width is read before act first narrows it, so fillMax stays the full width.
		setFillRange(fillRegion.getRegionWidth(), fillRegion.getRegionHeight());
	}

	public void setFillScale(float fraction) {
		this.fillScale = fraction;
	}

	public void setFillRange(float maxWidth, float height) {
		this.fillMax = maxWidth;
		this.fillHeight = height;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		batch.draw(backRegion, posX, posY);
		batch.draw(fillRegion, posX + 1*Constants.scale, posY + 3*Constants.scale-1, fillRegion.getRegionWidth(), fillRegion.getRegionHeight());
		// The cap's x follows the fill's current width, so the cap moves with the end of the fill.
		batch.draw(capRegion, posX + fillRegion.getRegionWidth()-70*Constants.scale, posY-13*Constants.scale);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// For example, a fillMax of 400 and a fraction of 0.25 give a width of 100 pixels.
		// fillScale starts at 0, so the fill is empty until setFillScale is called.
		int width = (int) (fillMax * fillScale);
		fillRegion.setRegionWidth(width); 
	}

	public void setDrawPosition(float x, float y) {
		this.posX=x;
		this.posY=y;
	}
}
