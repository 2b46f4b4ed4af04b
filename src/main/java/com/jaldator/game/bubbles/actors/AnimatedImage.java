/*
 * An Image that loops through a sequence of texture frames and also acts as a pressable button.
 * Each draw call advances stateTime by the frame delta and picks the matching key frame.
 * AnimatedImageClickListener shows pressedDrawable while the image is held and adds the stored
 * Action on a click. The image is sized once, from the first frame.
 */
package com.jaldator.game.bubbles.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class AnimatedImage extends Image {

  Animation animation;
  boolean stopped = false;
  float stateTime;

  Action action;
  TextureRegionDrawable normalDrawable;
  Drawable pressedDrawable;

  boolean enabled;
  AnimatedImage self;

  public AnimatedImage(float frameDuration, TextureRegion[] regions,
                       TextureAtlas.AtlasRegion pressedRegion) {
    // Animation.LOOP is set through setBaseRegion, so the frames repeat once the last one is
    // reached.
    this.animation = new Animation(frameDuration, regions);
    this.stateTime = 0;
    this.pressedDrawable = new TextureRegionDrawable(pressedRegion);
    setBaseRegion(regions[0]);
    this.enabled = true;
    this.self = this;
    this.action = null;
    addListener(new AnimatedImageClickListener(this));
  }

  private void setBaseRegion(TextureRegion region) {
    // The temporary Image exists only to read the region's natural width and height for sizing.
    Image solidImage = new Image(region);
    this.normalDrawable = new TextureRegionDrawable(region);
    setSize(solidImage.getWidth(), solidImage.getHeight());
    setPlayMode(Animation.LOOP);
  }

  public void setPlayMode(int mode) {
    this.animation.setPlayMode(mode);
  }

  public void setAction(Action action) {
    this.action = action;
  }

  @Override
  public void draw(SpriteBatch batch, float parentAlpha) {
    // The frame picked below is shown on the next draw, since the current drawable is drawn first.
    super.draw(batch, parentAlpha);
    if (!stopped) {
      // Time builds up from the graphics delta, not from act's delta.
      stateTime += Gdx.graphics.getDeltaTime();
      setDrawable(new TextureRegionDrawable(animation.getKeyFrame(stateTime)));
    }
  }

  @Override
  public void setSize(float width, float height) {
    setWidth(width);
    setHeight(height);
  }
}
