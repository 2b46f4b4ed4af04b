/*
 * Last step of the loaded bubble's swap sequence. It clears the locked flag that swapBubbles set
 * on the level state.
 */
package com.jaldator.game.bubbles;

import com.badlogic.gdx.scenes.scene2d.Action;

class ResetPendingAction extends Action {
	final Shooter owner;
	
	ResetPendingAction(Shooter outer) {
		owner = outer;
	}
	
	@Override
	public boolean act(float delta) {
		owner.state.locked = false;
		return true;
	}
}
