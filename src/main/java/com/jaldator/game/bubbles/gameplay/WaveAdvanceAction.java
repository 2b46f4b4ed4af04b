/*
 * Adds one to the shared wave counter in Utils.info and removes the old image at once. The new
 * image then fades to full opacity over half a second with sine easing, and the sequence finally
 * removes it from its parent.
 */
package com.jaldator.game.bubbles.gameplay;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.jaldator.game.bubbles.Utils;

class WaveAdvanceAction extends Action {
	final GameScreen	owner;
	private final Image			newImage;
	private final Image			oldImage;

	WaveAdvanceAction(GameScreen owner, Image newImg, Image oldImg) {
		this.owner = owner;
		newImage = newImg;
		oldImage = oldImg;
	}

	@Override
	public boolean act(float delta) {
		++Utils.info.x_waveNum;
		newImage.addAction(Actions.sequence(
				Actions.alpha(1.0f, 0.5f, Interpolation.sine),
				Actions.removeActor()));
		oldImage.remove();
		return true;
	}
}
