/*
 * A one-shot action that ends one bubble's flight. It lowers the shared flying count, clears the
 * bubble's stuck flag and has the screen place the bubble at its current centre.
 */
package com.jaldator.game.bubbles.gameplay;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.jaldator.game.bubbles.actors.Bubble;

class BubbleFlyAction extends Action {
	final GameScreen	owner;
	private final Bubble		bubble;

	BubbleFlyAction(GameScreen owner, Bubble bubble) {
		this.owner = owner;
		this.bubble = bubble;
	}

	@Override
	public boolean act(float delta) {
		--owner.gameState.flyingCount;
		bubble.setStuck(false);
		owner.placeAtPosition(bubble.getCenterX(), bubble.getCenterY(), false);
		return true;
	}
}
