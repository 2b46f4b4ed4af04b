/*
 * Runs between the loaded bubble's fade-out and fade-in during a swap, giving it the color the
 * flying bubble had before.
 */
package com.jaldator.game.bubbles;

import com.badlogic.gdx.scenes.scene2d.Action;

class SetLoadedColorAction extends Action {
	final Shooter owner;
	private final int color;

	SetLoadedColorAction(Shooter outer, int color) {
		owner = outer;
		this.color = color;
	}
	
	@Override
	public boolean act(float delta) {
		owner.loadedBubble.setValue(color);
		return true;
	}
}
