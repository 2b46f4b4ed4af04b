/*
 * Touch handler for an AnimatedImage. It swaps in the pressed look while a touch is held over the
 * image and the normal look once the touch leaves or is released. On a release inside the image it
 * queues the owner's Action. When the owner is disabled, touches change nothing. It reads the
 * owner's package fields directly, and self is the owner itself.
 */
package com.jaldator.game.bubbles.actors;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jaldator.game.bubbles.GameAssets;
import com.jaldator.game.bubbles.Utils;

class AnimatedImageClickListener extends ClickListener {

  final AnimatedImage owner;

  AnimatedImageClickListener(AnimatedImage owner) {
    this.owner = owner;
  }

  @Override
  public boolean touchDown(InputEvent event, float x, float y, int pointer,
                           int button) {
    super.touchDown(event, x, y, pointer, button);
    if (owner.enabled) {
      owner.setDrawable(owner.pressedDrawable);
    }
    // Returning true keeps this listener receiving the drag and release events of this touch.
    return true;
  }

  @Override
  public void touchDragged(InputEvent event, float x, float y, int pointer) {
    super.touchDragged(event, x, y, pointer);

    if (owner.enabled) {
      // hit takes coordinates local to the image and returns null once the pointer is outside its
      // bounds.
      if (owner.self.hit(x, y, true) == null) {
        owner.setDrawable(owner.normalDrawable);
      } else {
        owner.setDrawable(owner.pressedDrawable);
      }
    }
  }

  @Override
  public void touchUp(InputEvent event, float x, float y, int pointer,
                      int button) {
    super.touchUp(event, x, y, pointer, button);
    if (owner.enabled) {
      // The action runs only when the release lands inside the image. The same Action instance is
      // added again on every click, unless it is still pending from the last one.
      if (owner.self.hit(x, y, true) != null) {
        if (owner.action != null && !owner.self.getActions().contains(owner.action, true)) {
          Utils.playSound(GameAssets.selectSound);
          owner.self.addAction(owner.action);
        }
      }
      // The normal look comes back on every enabled release, inside or outside.
      owner.setDrawable(owner.normalDrawable);
    }
  }
}
