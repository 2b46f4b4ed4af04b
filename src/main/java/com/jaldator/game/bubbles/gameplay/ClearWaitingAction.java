/*
 * A one-shot action that clears the game state's waiting flag, so the wait ends at the moment a
 * delay or sequence reaches it.
 */
package com.jaldator.game.bubbles.gameplay;

import com.badlogic.gdx.scenes.scene2d.Action;

class ClearWaitingAction extends Action {
	final GameScreen	owner;

	ClearWaitingAction(GameScreen owner) {
		this.owner = owner;
	}

	@Override
	public boolean act(float delta) {
		owner.gameState.waiting = false;
		return true;
	}
}
