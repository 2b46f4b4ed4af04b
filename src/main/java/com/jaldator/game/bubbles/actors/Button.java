/*
 * An Image used as a push button. It keeps a normal and a pressed drawable plus an optional
 * Action, and ButtonClickListener adds that Action on a click.
 */
package com.jaldator.game.bubbles.actors;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class Button extends Image {

	Action action;
	Drawable normalDrawable;
	Drawable pressedDrawable;
	boolean enabled;
	Button self;

	public Button(TextureAtlas.AtlasRegion source) {
		// Both looks wrap the same region, so pressing shows no change.
		this(new TextureRegionDrawable(source), new TextureRegionDrawable(
				source));
	}

	public Button(Drawable normal, Drawable pressed) {
		super(normal);
		this.normalDrawable = normal;
		this.pressedDrawable = pressed;
		this.enabled = true;
		this.self = this;
		this.action = null;

		addListener(new ButtonClickListener(this));
	}

	public Button(TextureAtlas.AtlasRegion[] regions) {
		// regions[0] is the normal look and regions[1] the pressed one, so the array needs at
		// least two entries.
		this(new TextureRegionDrawable(regions[0]), new TextureRegionDrawable(
				regions[1]));
	}

	public void setAction(Action action) {
		this.action = action;
	}

}
