/*
 * Swap-button action that exchanges the loaded and flying bubble colors while the shooter is
 * ready, and otherwise does nothing; it always finishes at once.
 */
package com.jaldator.game.bubbles;

import com.badlogic.gdx.scenes.scene2d.Action;

class LaunchCheckAction extends Action {
	final Shooter owner;
	
	LaunchCheckAction(Shooter outer) {
		owner = outer;
	}
	
	@Override
	public boolean act(float delta) {
		if (owner.ready) {
			owner.swapBubbles();
		}
		return true;
	}
}
