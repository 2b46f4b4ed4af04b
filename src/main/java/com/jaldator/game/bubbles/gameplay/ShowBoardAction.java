/*
 * Ends the reveal. It prepares the shooter's shot, shows the warning effect, and sets revealed and
 * ready so that isIdle can pass, then removes the given image.
 */
package com.jaldator.game.bubbles.gameplay;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

class ShowBoardAction extends Action {
	final GameScreen	owner;
	private final Image				image;

	ShowBoardAction(GameScreen owner, Image img) {
		this.owner = owner;
		image = img;
	}

	@Override
	public boolean act(float delta) {
		owner.shooter.prepareShot();
		owner.warningEffect.setVisible(true);
		owner.gameState.revealed = true;
		owner.gameState.ready = true;
		image.remove();
		return true;
	}
}
