/*
 * Ends one bubble's flight in the same way as BubbleFlyAction. It lowers the flying count, clears
 * the stuck flag and logs the new count, then places the bubble at its centre with false as the
 * last argument.
 */
package com.jaldator.game.bubbles.gameplay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.jaldator.game.bubbles.actors.Bubble;

class BubbleFlyLogAction extends Action {
	final GameScreen	owner;
	private final Bubble		bubble;

	BubbleFlyLogAction(GameScreen screen, Bubble b) {
		this.owner = screen;
		this.bubble = b;
	}

	@Override
	public boolean act(float delta) {
		--owner.gameState.flyingCount;
		bubble.setStuck(false);
		Gdx.app.log("junglebubble","fly count="+owner.gameState.flyingCount);
		owner.placeAtPosition(bubble.getCenterX(), bubble.getCenterY(), false);
		return true;
	}
}
