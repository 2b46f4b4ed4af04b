package com.jaldator.game.bubbles.gameplay;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jaldator.game.bubbles.GameAssets;
import com.jaldator.game.bubbles.Utils;

/**
 * Tile listener that starts the chosen level. level is 0-based.
 */
class LevelClickListener extends ClickListener {
	final LevelSelectScreen	screen;
	private final int		level;

	LevelClickListener(LevelSelectScreen screen, int level) {
		this.screen = screen;
		this.level = level;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		// A swipe that ends on a tile moves the page; it does not open the level.
		if (screen.moved) {
			return;
		}
		// The sound is started before the screen switch so the click is still heard.
		Utils.playSound(GameAssets.selectSound);
		screen.game.setScreen(new GameScreen(screen.game, level));
		super.clicked(event, x, y);
	}
}
