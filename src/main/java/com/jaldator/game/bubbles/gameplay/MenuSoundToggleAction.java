/*
 * Menu sound button action sharing the sound_on key with the game screen's toggle, so one tap
 * changes the setting for both screens.
 */
package com.jaldator.game.bubbles.gameplay;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.jaldator.game.bubbles.Constants;
import com.jaldator.game.bubbles.actors.ToggleButton;

class MenuSoundToggleAction extends Action {

  final MenuScreen screen;
  private final ToggleButton toggle;

  MenuSoundToggleAction(MenuScreen screen, ToggleButton toggle) {
    this.screen = screen;
    this.toggle = toggle;
  }

  @Override
  public boolean act(float delta) {
    // The toggle does not flip itself on click, so this flips it. The new state is flushed under
    // "sound_on", which MenuScreen reads back with a default of true.
    toggle.setOn(!toggle.on);
    Constants.prefs.putBoolean("sound_on", toggle.on);
    Constants.prefs.flush();
    // Since the action finishes here, scene2d drops it, and the next click needs it added again.
    return true;
  }
}
