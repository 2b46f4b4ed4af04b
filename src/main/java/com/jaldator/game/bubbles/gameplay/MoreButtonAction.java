/*
 * Each time this action is added to an actor, its first act makes one call into Utils and scene2d
 * then removes it.
 */
package com.jaldator.game.bubbles.gameplay;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.jaldator.game.bubbles.Utils;

/**
 * Only calls Utils.enablePlatformFlag(). Returning true finishes the action after one call.
 */
class MoreButtonAction extends Action {

  final MenuScreen screen;

  MoreButtonAction(MenuScreen screen) {
    this.screen = screen;
  }

  @Override
  public boolean act(float delta) {
    Utils.enablePlatformFlag();
    return true;
  }
}
