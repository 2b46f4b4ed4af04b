/*
 * Menu rate button action; all its work happens in the shared BubblesGame.platform object, and
 * nothing on the menu screen changes here.
 */
package com.jaldator.game.bubbles.gameplay;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.jaldator.game.bubbles.BubblesGame;

/**
 * Only forwards a rate click to the platform. Returning true finishes the action after one call.
 */
class RateAction extends Action {

  final MenuScreen screen;

  RateAction(MenuScreen screen) {
    this.screen = screen;
  }

  @Override
  public boolean act(float delta) {
    BubblesGame.platform.onRateClicked();
    return true;
  }
}
