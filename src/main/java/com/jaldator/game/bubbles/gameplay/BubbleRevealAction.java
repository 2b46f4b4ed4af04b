/*
 * Makes a bubble visible and raises it above its siblings. It then places a bubble at the ball
 * selector's position, passing true where the fly actions pass false.
 */
package com.jaldator.game.bubbles.gameplay;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.jaldator.game.bubbles.actors.Bubble;

class BubbleRevealAction extends Action {
	final GameScreen	owner;
	private final Bubble		bubble;

	BubbleRevealAction(GameScreen owner, Bubble b) {
		this.owner = owner;
		this.bubble = b;
	}

	@Override
	public boolean act(float delta) {
		bubble.setVisible(true);
		bubble.toFront();
		owner.placeAtPosition(owner.ballSelector.getPosX(),
				owner.ballSelector.getPosY(), true);
		return true;
	}
}
