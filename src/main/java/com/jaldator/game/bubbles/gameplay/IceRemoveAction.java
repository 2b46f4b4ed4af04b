/*
 * Ends the ice effect. It removes the ice image from its parent, disposes the texture that image
 * used, and calls clearIce, which turns iceActive off and sets ready back to true.
 */
package com.jaldator.game.bubbles.gameplay;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

class IceRemoveAction extends Action {
	final LevelState	state;
	private final Image				image;
	private final Texture			texture;

	IceRemoveAction(LevelState state, Image img, Texture tex2) {
		this.state = state;
		image = img;
		texture = tex2;
	}

	@Override
	public boolean act(float delta) {
		image.remove();
		texture.dispose();
		state.clearIce();
		return true;
	}
}
