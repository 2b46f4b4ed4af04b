/*
 * Test driver that reaches a level the way a player would: it loads the game through GameHarness,
 * taps into level select, pages and taps the level's tile, then waits until a ball is loaded. Once
 * a level is open, tests rebuild the board by writing Bubble actors straight into screen.grid and
 * screen.board, fire by tapping the stage, and count codes in the grid. Every board helper needs
 * open to have set screen first.
 */
package com.jaldator.game.bubbles.gameplay;

import com.jaldator.game.bubbles.GameHarness;
import com.jaldator.game.bubbles.Utils;
import com.jaldator.game.bubbles.actors.Bubble;

/** Opens a level through the game's own screens and plays shots on it. */
class Play {
	final GameHarness game = new GameHarness();
	GameScreen screen;

	Play() {
		game.load();
		game.frames(30);
	}

	/** Unlocks up to level n (1-based), opens it from the level select and waits for the first ball. */
	GameScreen open(int n) {
		// Raising x_active_count to n - 1 unlocks level n without playing the earlier ones;
		// Math.max keeps any progress that is already higher.
		Utils.info.x_active_count = Math.max(Utils.info.x_active_count, n - 1);
		game.tap(240, 370);
		game.frames(5);
		// Level select shows 15 tiles a page, so (n - 1) / 15 leftward drags reach the right page;
		// level 17 needs one drag.
		for (int page = 0; page < (n - 1) / 15; page++) {
			game.drag(400, 400, 100, 400);
			game.frames(10);
		}
		int i = (n - 1) % 15;
		// Tiles sit three to a row, 150 apart from x 90, with rows 120 apart going down from y
		// 677; for level 5, i is 4, giving column 1 and row 1, so the tap lands at 240, 557.
		game.tap(i % 3 * 150 + 90, 677 - i / 3 * 120);
		game.frames(2);
		screen = (GameScreen) game.screen();
		game.until(() -> ready(), 300);
		return screen;
	}

	/** Play can go on and the loaded ball has reached the launch point. */
	boolean ready() {
		// The loaded ball counts as at the launch point once it has no actions left running.
		return screen.gameState.isIdle() && screen.shooter.getFlyingBubble() != null
				&& screen.shooter.getFlyingBubble().getActions().size == 0;
	}

	/** Puts a ball of the given code in a cell, as loadLevel does. */
	Bubble put(int i, int j, int value) {
		// Any ball already in the cell is removed from the stage first, so it is not left drawn
		// under the new one.
		if (screen.grid[i][j] != null) {
			screen.grid[i][j].remove();
		}
		// Row parity is passed to the Bubble, the same way cell() builds its probe.
		Bubble ball = new Bubble(value, j % 2 == 0);
		ball.setGrid(i, j);
		ball.placeAt(i, j);
		screen.grid[i][j] = ball;
		screen.board.addActor(ball);
		return ball;
	}

	/** Clears every cell of the board. */
	void clear() {
		for (int i = 0; i < screen.columnCount; i++) {
			for (int j = 0; j < screen.rowCount; j++) {
				if (screen.grid[i][j] != null) {
					screen.grid[i][j].remove();
					screen.grid[i][j] = null;
				}
			}
		}
	}

	/** Lets the board slide down until its lowest ball is in play, as after a level opens. */
	void settle() {
		game.frame();
		// Waits at most 300 frames for board.level to become positive.
		game.until(() -> screen.board.level > 0, 300);
	}

	/** Clears the board, then fills rows 0 to rows - 1 with one code. */
	void rows(int rows, int code) {
		clear();
		for (int j = 0; j < rows; j++) {
			// Nine columns are written, matching the nine-wide loops elsewhere in these tests.
			for (int i = 0; i < 9; i++) {
				put(i, j, code);
			}
		}
	}

	/** Fills row 0 with 1s but for two 2s at 3,0 and 4,0 that hold the given code at 3,1, then fires a 2 at 2,1. */
	void shootBesideTwoHolding(int held) {
		rows(1, 1);
		put(3, 0, 2);
		put(4, 0, 2);
		put(3, 1, held);
		settle();
		load(2);
		float[] c = cell(2, 1);
		shoot(c[0], c[1]);
	}

	/** Loads the ball to be fired with the given code. */
	void load(int value) {
		screen.shooter.getFlyingBubble().setValue(value);
	}

	/** Taps at a stage point above the line, which aims there and fires; plays until the next ball is ready. */
	void shoot(float x, float y) {
		Bubble fired = screen.shooter.getFlyingBubble();
		game.tap(x, y);
		// Stops when the game is over, or when a different ball is loaded and ready, within 300
		// frames, so a shot that ends the level does not wait forever.
		game.until(() -> screen.gameState.gameOver || screen.shooter.getFlyingBubble() != fired && ready(), 300);
	}

	/** Center of cell i,j on the stage. */
	float[] cell(int i, int j) {
		// A throwaway Bubble is placed at the cell only to read its centre; adding the board's Y
		// turns board coordinates into stage coordinates for taps.
		Bubble probe = new Bubble(1, j % 2 == 0);
		probe.setGrid(i, j);
		probe.placeAt(i, j);
		return new float[] { probe.getCenterX(), probe.getCenterY() + screen.board.getY() };
	}

	/**
	 * Counts the grid cells that hold the given code.
	 */
	int count(int value) {
		int n = 0;
		for (int i = 0; i < screen.columnCount; i++) {
			for (int j = 0; j < screen.rowCount; j++) {
				if (screen.grid[i][j] != null && screen.grid[i][j].value == value) {
					n++;
				}
			}
		}
		return n;
	}
}
