/*
 * Game-screen music button action. The music_on key is the same one the menu toggle writes, so the
 * choice carries across screens, but only gameMusic is started or stopped here. The flush runs
 * even when the track already matched, so the new setting is on disk after every tap.
 */
package com.jaldator.game.bubbles.gameplay;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.jaldator.game.bubbles.Constants;
import com.jaldator.game.bubbles.GameAssets;
import com.jaldator.game.bubbles.actors.ToggleButton;

/**
 * Runs once: it flips the music setting, saves it and starts or stops the game music to match.
 */
class GameMusicToggleAction extends Action {
	private final ToggleButton	settings;

	GameMusicToggleAction(ToggleButton settings) {
		this.settings = settings;
	}

	@Override
	public boolean act(float delta) {
		settings.setOn(!settings.on);
		Constants.prefs.putBoolean("music_on", settings.on);
		// The music is only changed when its playing state differs from the new setting, so
		// repeated taps never restart a track that is already running.
		if (!settings.on) {
			if (GameAssets.gameMusic.isPlaying()) {
				// Stopping after the pause rewinds the track, so turning music on again starts it
				// from the beginning.
				GameAssets.gameMusic.pause();
				GameAssets.gameMusic.stop();
			}
		} else {
			if (!GameAssets.gameMusic.isPlaying()) {
				// Looping is set each time before play so the music keeps running after the track
				// ends.
				GameAssets.gameMusic.setLooping(true);
				GameAssets.gameMusic.play();
			}
		}
		Constants.prefs.flush();
		return true;
	}
}
