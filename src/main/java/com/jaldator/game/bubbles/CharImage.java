/*
 * Resizes on every setDrawable, so a reused instance never keeps the previous glyph's size; a null
 * drawable gives zero size.
 */
package com.jaldator.game.bubbles;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * A pooled glyph of a TextLabel; it takes its size from the glyph it shows.
 */
public class CharImage extends Image {
	@Override
	public void setDrawable(Drawable drawable) {
		super.setDrawable(drawable);
		setSize(getPrefWidth(), getPrefHeight());
	}
}
