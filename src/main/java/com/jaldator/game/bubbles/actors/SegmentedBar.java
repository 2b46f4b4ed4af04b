/*
 * A row of count images placed spacing apart. Only the segment given to setSelected shows the
 * first region, and the rest show the other region. At construction, segment 0 is the highlighted
 * one.
 */
package com.jaldator.game.bubbles.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.ArrayList;
import java.util.List;

public class SegmentedBar extends Group {

  private List segments;
  private float spacing;
  private int count;
  private TextureRegion firstRegion;
  private TextureRegion otherRegion;

  public SegmentedBar(int count, float spacing, TextureRegion first,
                      TextureRegion otherRegion) {
    this.count = count;
    this.spacing = spacing;
    this.firstRegion = first;
    this.otherRegion = otherRegion;
    this.segments = new ArrayList();
    for (int i = 0; i < count; ++i) {
      Image image;
      if (i != 0) {
        image = new Image(otherRegion);
      } else {
        image = new Image(firstRegion);
      }
      // The width assumes the images are as wide as the first region; e.g. count 5, spacing 20 and
      // width 16 give 4 * 20 + 16 = 96.
      image.setPosition(spacing * i, 0);
      addActor(image);
      segments.add(image);
      setSize((count - 1) * spacing + firstRegion.getRegionWidth(),
              firstRegion.getRegionHeight());
    }
  }

  /**
   * An index outside 0..count-1 leaves every segment showing the other region.
   */
  public void setSelected(int selected) {
    for (int i = 0; i < count; ++i) {
      Image image = (Image) segments.get(i);
      if (i != selected) {
        image.setDrawable(new TextureRegionDrawable(otherRegion));
      } else {
        image.setDrawable(new TextureRegionDrawable(firstRegion));
      }
    }
  }
}
