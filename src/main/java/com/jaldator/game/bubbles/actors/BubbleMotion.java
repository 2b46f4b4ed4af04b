/*
 * Holds a bubble's per-step velocity. Bubble reads and writes dx and dy directly and takes a copy
 * of it when cloning itself.
 */
package com.jaldator.game.bubbles.actors;

class BubbleMotion implements Cloneable {

  final Bubble owner;
  float dx;
  float dy;

  BubbleMotion(Bubble owner) {
    this.owner = owner;
  }

  public BubbleMotion copy() {
    BubbleMotion m = null;
    try {
      m = (BubbleMotion) super.clone();
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }
    return m;
  }

  @Override
  public Object clone() {
    return copy();
  }
}
