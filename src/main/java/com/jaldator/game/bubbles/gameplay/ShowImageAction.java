/*
 * Makes the held image visible and finishes at once, so a sequence can reveal a star partway
 * through its animation.
 */
package com.jaldator.game.bubbles.gameplay;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

class ShowImageAction extends Action {
	private final Image image;

	ShowImageAction(Image image) {
		this.image = image;
	}

	@Override
	public boolean act(float delta) {
		image.setVisible(true);
		return true;
	}
}
