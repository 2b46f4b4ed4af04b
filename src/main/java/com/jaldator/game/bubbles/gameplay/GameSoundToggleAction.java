/*
 * Only the stored flag changes and nothing is played or silenced here, so the new value matters
 * where Utils.playSound next reads sound_on, a key the menu's sound toggle writes too.
 */
package com.jaldator.game.bubbles.gameplay;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.jaldator.game.bubbles.Constants;
import com.jaldator.game.bubbles.actors.ToggleButton;

/**
 * Runs once: it flips the sound setting and saves it. Returning true ends the action in the same
 * frame.
 */
class GameSoundToggleAction extends Action {
	private final ToggleButton	settings;

	GameSoundToggleAction(ToggleButton settings) {
		this.settings = settings;
	}

	@Override
	public boolean act(float delta) {
		// The button is flipped first, so the value saved below is the new state.
		settings.setOn(!settings.on);
		Constants.prefs.putBoolean("sound_on", settings.on);
		// flush() writes the preference now instead of waiting for a later save.
		Constants.prefs.flush();
		return true;
	}
}
