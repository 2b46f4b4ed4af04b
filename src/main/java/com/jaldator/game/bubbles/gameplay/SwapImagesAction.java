/*
 * Replaces one image with another on the shooter: the new image is added to the shooter group
 * first, then the old one is removed from its parent.
 */
package com.jaldator.game.bubbles.gameplay;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

class SwapImagesAction extends Action {
	final GameScreen	owner;
	private final Image			newImage;
	private final Image			oldImage;

	SwapImagesAction(GameScreen owner, Image newImg, Image oldImg) {
		this.owner = owner;
		newImage = newImg;
		oldImage = oldImg;
	}

	@Override
	public boolean act(float delta) {
		owner.shooter.addActor(newImage);
		oldImage.remove();
		return true;
	}
}
