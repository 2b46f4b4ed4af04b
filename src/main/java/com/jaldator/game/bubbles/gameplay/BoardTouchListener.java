/*
 * Routes touches on the board to the game screen's aiming. A press shows the aim, a drag moves it
 * and a release lets it go, but each happens only while the game state is idle and isAboveLine
 * accepts the touch's y.
 */
package com.jaldator.game.bubbles.gameplay;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class BoardTouchListener extends ClickListener {
	final GameScreen	owner;

	BoardTouchListener(GameScreen owner) {
		this.owner = owner;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer,
			int button) {
		super.touchDown(event, x, y, pointer, button);
		if (owner.gameState.isIdle() && owner.isAboveLine(y)) {
			owner.showAim(x, y);
		}
		// Returning true makes this listener take the drag and release events of the same touch,
		// even when the press itself was ignored.
		return true;
	}

	@Override
	public void touchDragged(InputEvent event, float x, float y, int pointer) {
		super.touchDragged(event, x, y, pointer);
		if (owner.gameState.isIdle() && owner.isAboveLine(y)) {
			owner.aimAtLog(x, y);
		}
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer,
			int button) {
		super.touchUp(event, x, y, pointer, button);
		if (owner.gameState.isIdle() && owner.isAboveLine(y)) {
			owner.releaseAim(x, y);
		}
	}
}
