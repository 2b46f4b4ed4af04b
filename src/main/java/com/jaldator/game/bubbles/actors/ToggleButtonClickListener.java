package com.jaldator.game.bubbles.actors;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jaldator.game.bubbles.GameAssets;
import com.jaldator.game.bubbles.Utils;

/**
 * No pressed look. The action runs only when the release lands inside the button, and the same
 * instance is added again each click, unless it is still pending from the last one.
 */
class ToggleButtonClickListener extends ClickListener {

  final ToggleButton owner;

  ToggleButtonClickListener(ToggleButton owner) {
    this.owner = owner;
  }

  @Override
  public void touchUp(InputEvent event, float x, float y, int pointer,
                      int button) {
    super.touchUp(event, x, y, pointer, button);
    if (owner.self.hit(x, y, true) != null) {
      if (owner.action != null && !owner.self.getActions().contains(owner.action, true)) {
        Utils.playSound(GameAssets.selectSound);
        owner.self.addAction(owner.action);
      }
    }
  }
}
