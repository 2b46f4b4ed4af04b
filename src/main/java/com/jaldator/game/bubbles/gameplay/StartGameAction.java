/*
 * An Action that swaps the menu for a new LevelSelectScreen. Returning true ends it after one run.
 */
package com.jaldator.game.bubbles.gameplay;

import com.badlogic.gdx.scenes.scene2d.Action;

class StartGameAction extends Action {

  final MenuScreen screen;

  StartGameAction(MenuScreen screen) {
    this.screen = screen;
  }

  @Override
  public boolean act(float delta) {
    screen.game.setScreen(new LevelSelectScreen(screen.game));
    return true;
  }
}
