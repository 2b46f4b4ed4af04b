/*
 * A one-shot action that resets the board's speed through resetSpeed, then finishes.
 */
package com.jaldator.game.bubbles.gameplay;

import com.badlogic.gdx.scenes.scene2d.Action;

class HudRefreshAction extends Action {
	final GameScreen	owner;

	HudRefreshAction(GameScreen owner) {
		this.owner = owner;
	}

	@Override
	public boolean act(float delta) {
		owner.board.resetSpeed();
		return true;
	}
}
