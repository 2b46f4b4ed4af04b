/*
 * An Image with an on and an off drawable that setOn switches between. It starts off.
 * ToggleButtonClickListener queues the stored Action on a click but leaves on untouched, so the
 * state changes only through setOn.
 */
package com.jaldator.game.bubbles.actors;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class ToggleButton extends Image {

  public boolean on;
  public Action action;
  public Drawable onDrawable;
  public Drawable offDrawable;
  public ToggleButton self;

  public ToggleButton(TextureAtlas.AtlasRegion sourceGreen,
                      TextureAtlas.AtlasRegion sourceRed) {
    // The first region is the on look and the second the off look.
    this(new TextureRegionDrawable(sourceGreen), new TextureRegionDrawable(
            sourceRed));
  }

  public ToggleButton(Drawable onDrawable, Drawable offDrawable) {
    super(offDrawable);
    action = null;
    on = false;
    self = this;
    this.onDrawable = onDrawable;
    this.offDrawable = offDrawable;

    addListener(new ToggleButtonClickListener(this));
  }

  public void setAction(Action action) {
    this.action = action;
  }

  /**
   * Sets the flag and the visible drawable together, so they never disagree.
   */
  public void setOn(boolean on) {
    this.on = on;
    setDrawable(this.on ? onDrawable : offDrawable);
  }
}
