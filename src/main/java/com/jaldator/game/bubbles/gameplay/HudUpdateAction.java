/*
 * A one-shot action that calls resetSpeed on the board when run, then finishes.
 */
package com.jaldator.game.bubbles.gameplay;

import com.badlogic.gdx.scenes.scene2d.Action;

class HudUpdateAction extends Action {
	final GameScreen	owner;

	HudUpdateAction(GameScreen owner) {
		this.owner = owner;
	}

	@Override
	public boolean act(float delta) {
		owner.board.resetSpeed();
		return true;
	}
}
