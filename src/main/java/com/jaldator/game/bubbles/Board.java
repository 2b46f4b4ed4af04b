/*
 * Scrolls a scene2d group down by a fixed step each frame while play runs. The step is one of
 * three base speeds chosen by setLevel, times a multiplier that speedUp and resetSpeed switch
 * between 0.5 and 5. The constructor fills the base speeds and the static gridHeight. Speed stays
 * 0, so the board stands still, until setLevel is called. Children keep acting during game over,
 * ice or waiting; only pausing stops them.
 */
package com.jaldator.game.bubbles;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.jaldator.game.bubbles.gameplay.LevelState;

/**
 * Moves down by speed every frame, not scaled by delta, unless paused, over, iced or waiting.
 */
public class Board extends Group {
	private float speed;
	private float speedFast;
	private float speedNormal;
	private float speedSlow;
	private float speedMultiplier = 0.5f;
	public int level = -1;
	public static int gridHeight;
	LevelState gameState;

	public float getSpeed() {
		return speed;
	}

	public float getDropY(boolean isAnimate) {
		// The animated drop point is half a step below the current y.
		float dy = isAnimate ? speed / 2 : 0;
		return getY() - dy;
	}

	public void setLevel(int level) {
		// Levels outside 0..2 leave speed and level unchanged.
		switch (level) {
		case 0:
			// The current multiplier is applied, so setLevel after speedUp gives ten times the
			// usual step.
			speed = speedFast * speedMultiplier;
			this.level = 0;
			break;
		case 1:
			speed = speedNormal * speedMultiplier;
			this.level = 1;
			break;
		case 2:
			speed = speedSlow * speedMultiplier;
			this.level = 2;
			break;
		}
	}

	public Board(LevelState gameState) {
		this.gameState = gameState;
		speedFast = 5 * Constants.scale;
		speedNormal = 0.8f * Constants.speedFactors[0] * Constants.scale;
		speedSlow = 0.9f * Constants.speedFactors[1] * Constants.scale;
		// Static value; every new Board sets it again.
		gridHeight = (int) (1000*Constants.scale);
	}

	@Override
	public void act(float delta) {
		if (!gameState.paused) {
			super.act(delta);
		}
		if (!gameState.paused && !gameState.gameOver && !gameState.iceActive
				&& !gameState.waiting) {
			this.setPosition(getX(), getY() - speed);
		}

	}

	public void resetSpeed() {
		// Only undoes speedUp; calling it again does nothing.
		if (speedMultiplier == 5f) {
			speedMultiplier = 0.5f;
			// Dividing by ten undoes speedUp: with speedFast of 5 at scale 1, speed goes 2.5, then
			// 25, then 2.5 again.
			speed *= (1f / 10f);
		}
	}

	public void speedUp() {
		// Works only from the normal multiplier, so repeated calls never stack past ten times.
		if (speedMultiplier == 0.5f) {
			speedMultiplier = 5f;
			speed *= 10f;
		}
	}
}
