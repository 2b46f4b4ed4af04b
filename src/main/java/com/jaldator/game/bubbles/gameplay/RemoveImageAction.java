/*
 * A one-shot action that removes an image from its parent and then disposes the texture passed
 * with it, so that texture must not be drawn anywhere else afterwards.
 */
package com.jaldator.game.bubbles.gameplay;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

class RemoveImageAction extends Action {
	final GameScreen	owner;
	private final Image			image;
	private final Texture		texture;

	RemoveImageAction(GameScreen owner, Image img, Texture tex2) {
		this.owner = owner;
		image = img;
		texture = tex2;
	}

	@Override
	public boolean act(float delta) {
		image.remove();
		texture.dispose();
		return true;
	}
}
