/*
 * One-step scene2d action that recolors the shooter's flying bubble, then repaints the aim dots
 * from the value the bubble ended up with.
 */
package com.jaldator.game.bubbles;

import com.badlogic.gdx.scenes.scene2d.Action;

class ApplyColorAction extends Action {
	final Shooter owner;
	private final int color;

	ApplyColorAction(Shooter outer, int color) {
		owner = outer;
		this.color = color;
	}
	
	@Override
	public boolean act(float delta) {
		owner.flyingBubble.setValue(color);
		owner.setDotsColor(owner.flyingBubble.value);
		return true;
	}
}
