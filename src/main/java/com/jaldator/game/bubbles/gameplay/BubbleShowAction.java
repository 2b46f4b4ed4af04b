/*
 * A one-shot action that makes a bubble visible and draws it above its siblings by moving it to
 * the front of its parent.
 */
package com.jaldator.game.bubbles.gameplay;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.jaldator.game.bubbles.actors.Bubble;

class BubbleShowAction extends Action {
	final GameScreen	owner;
	private final Bubble		bubble;

	BubbleShowAction(GameScreen screen, Bubble b) {
		this.owner = screen;
		this.bubble = b;
	}

	@Override
	public boolean act(float delta) {
		bubble.setVisible(true);
		bubble.toFront();
		return true;
	}
}
