/*
 * Final step of prepareShot's sequence: it marks the shooter ready to fire and tints the aim dots
 * to the flying bubble.
 */
package com.jaldator.game.bubbles;

import com.badlogic.gdx.scenes.scene2d.Action;

class ReadyAction extends Action {
	final Shooter owner;
	
	ReadyAction(Shooter outer) {
		owner = outer;
	}
	
	@Override
	public boolean act(float delta) {
		owner.ready = true;
		owner.setDotsColor(owner.flyingBubble.value);
		return true;
	}
}
