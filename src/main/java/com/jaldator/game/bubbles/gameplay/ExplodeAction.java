/*
 * Pops one grid cell when run. It lowers the exploding count, removes any bubble still at the
 * given row and column from both its parent and the grid, plays the pop sound and shows the
 * supplied image.
 */
package com.jaldator.game.bubbles.gameplay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.jaldator.game.bubbles.GameAssets;
import com.jaldator.game.bubbles.Utils;

class ExplodeAction extends Action {
	final GameScreen	owner;
	private final int			row;
	private final int			column;
	private final Image			image;

	ExplodeAction(GameScreen screen, int row, int col, Image img) {
		this.owner = screen;
		this.row = row;
		this.column = col;
		this.image = img;
	}

	@Override
	public boolean act(float delta) {
		--owner.gameState.explodingCount;
		Gdx.app.log("junglebubble", "exploding_count==" + owner.gameState.explodingCount);
		// The cell may already be empty; in that case only the counter, the sound and the image
		// change.
		if (owner.grid[row][column] != null) {
			// The fly actions lower flyingCount and clear stuck together. A bubble that is still
			// stuck when removed must leave the count here, or isIdle keeps waiting for
			// flyingCount to reach zero.
			if (owner.grid[row][column].isStuck())
				--owner.gameState.flyingCount;
			owner.grid[row][column].remove();
			owner.grid[row][column] = null;
		}

		Utils.playSound(GameAssets.bubDelSound);

		image.setVisible(true);
		return true;
	}
}
