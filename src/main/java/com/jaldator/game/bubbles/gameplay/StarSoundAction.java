/*
 * Stateless, with no constructor arguments, so an instance can sit in any action sequence at the
 * point where the star sound should play.
 */
package com.jaldator.game.bubbles.gameplay;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.jaldator.game.bubbles.GameAssets;
import com.jaldator.game.bubbles.Utils;

/**
 * Plays the star sound, honoring sound_on through Utils.playSound, and finishes at once.
 */
class StarSoundAction extends Action {
	@Override
	public boolean act(float delta) {
		Utils.playSound(GameAssets.getStarsSound);
		return true;
	}
}
