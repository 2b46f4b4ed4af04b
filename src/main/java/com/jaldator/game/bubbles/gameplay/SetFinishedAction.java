/*
 * A one-shot action that sets the game state's finished flag at the point a delay or sequence
 * reaches it.
 */
package com.jaldator.game.bubbles.gameplay;

import com.badlogic.gdx.scenes.scene2d.Action;

class SetFinishedAction extends Action {
	final GameScreen	owner;

	SetFinishedAction(GameScreen owner) {
		this.owner = owner;
	}

	@Override
	public boolean act(float delta) {
		owner.gameState.finished = true;
		return true;
	}
}
