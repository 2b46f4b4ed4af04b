/*
 * Draws a string as a row of pooled CharImage actors, each holding the drawable that glyphs maps
 * to a one-character string. setText returns the old glyphs to the pool and lays the new ones left
 * to right.
 */
package com.jaldator.game.bubbles.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.jaldator.game.bubbles.CharImage;

import java.util.HashMap;

public class TextLabel extends Group {

  private float scale;
  private HashMap glyphs;
  private GlyphPool pool;

  public TextLabel(HashMap glyphs, int initial, int max) {
    this.scale = 1.0f;
    this.glyphs = glyphs;
    this.pool = new GlyphPool(this, initial, max);
  }

  public TextLabel(HashMap glyphs, int initial, int max, float scale) {
    this(glyphs, initial, max);
    setCharScale(scale);
  }

  public void clearText() {
    // The begin/end snapshot gives a stable array while glyphs are freed, before the children are
    // cleared.
    Actor[] actors = getChildren().begin();
    for (int i = 0; i < getChildren().size; i++) {
      pool.free((CharImage) actors[i]);
    }
    getChildren().end();
    clearChildren();
  }

  public void setCharScale(float scale) {
    this.scale = scale;
  }

  public void setText(String text) {
    clearText();
    float xpos = 0;
    for (int i = 0, j = text.length(); i < j; ++i) {
      Image image = (Image) pool.obtain();
      // A character missing from the map gets a null drawable, since HashMap.get returns null.
      image.setDrawable((Drawable) glyphs.get(text.charAt(i) + ""));
      image.setPosition(xpos, 0);
      // scale changes only the spacing, not the glyph size; widths 10 and 12 at scale 0.5 give x 0
      // and 5 and a total width of 11.
      xpos += image.getWidth() * scale;
      addActor(image);
    }
    setWidth(xpos);
  }

  @Override
  public boolean remove() {
    pool.clear();
    return super.remove();
  }
}
