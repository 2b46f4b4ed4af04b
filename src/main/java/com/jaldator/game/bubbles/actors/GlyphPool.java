/*
 * A Pool that supplies CharImage actors to a TextLabel, creating a new one through createActor
 * whenever no freed instance is available.
 */
package com.jaldator.game.bubbles.actors;

import com.badlogic.gdx.utils.Pool;
import com.jaldator.game.bubbles.CharImage;

public class GlyphPool extends Pool {

  final TextLabel owner;

  public GlyphPool(TextLabel owner, int initialCapacity, int max) {
    super(initialCapacity, max);
    this.owner = owner;
  }

  protected CharImage createActor() {
    return new CharImage();
  }

  @Override
  protected Object newObject() {
    return createActor();
  }
}
