/*
 * Menu counterpart of the game music toggle: it writes the same music_on key, so the choice also
 * holds on the game screen, but it only starts or stops menuMusic. The track is touched only when
 * its playing state disagrees with the new setting, so switching on while it already plays does
 * not restart it. Pause then stop leaves the track rewound.
 */
package com.jaldator.game.bubbles.gameplay;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.jaldator.game.bubbles.Constants;
import com.jaldator.game.bubbles.GameAssets;
import com.jaldator.game.bubbles.actors.ToggleButton;

/**
 * Flips the music setting, saves it, and starts or stops the menu track to match.
 */
class MenuMusicToggleAction extends Action {
	private final ToggleButton button;
	final MenuScreen owner;

	MenuMusicToggleAction(MenuScreen menuScreen, ToggleButton button) {
		owner = menuScreen;
		this.button = button;
	}

	@Override
	public boolean act(float delta) {
		button.setOn(!button.on);
		Constants.prefs.putBoolean("music_on", button.on);

		if (!button.on) {
			if (GameAssets.menuMusic.isPlaying()) {
				GameAssets.menuMusic.pause();
				GameAssets.menuMusic.stop();
			}
		} else {
			if (!GameAssets.menuMusic.isPlaying()) {
				GameAssets.menuMusic.setLooping(true);
				GameAssets.menuMusic.play();
			}
		}
		// The flush persists the new value. Returning true ends the action after one act.
		Constants.prefs.flush();
		return true;
	}
}
