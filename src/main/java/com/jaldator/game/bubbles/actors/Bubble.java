/*
 * A numbered ball actor. Its texture comes from GameAssets.ballMap, keyed by the value as a
 * string. It keeps a grid cell (gridX, gridY), a pixel position derived from that cell, and a
 * velocity held in BubbleMotion. Each act call moves it by one full velocity step and mirrors it
 * off the side walls with a rebound sound. The get*X/Y helpers predict positions half a step
 * ahead. copy gives a clone that has its own velocity.
 */
package com.jaldator.game.bubbles.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.jaldator.game.bubbles.Constants;
import com.jaldator.game.bubbles.GameAssets;
import com.jaldator.game.bubbles.Board;
import com.jaldator.game.bubbles.Utils;
import com.jaldator.game.bubbles.gameplay.GameScreen;

public class Bubble extends Image implements Cloneable {

	/**
	 * Half of GameScreen.ballDiameter, integer-divided; e.g. 31 gives 15.
	 */
	public int halfSize;
	public int value;
	/**
	 * Horizontal pixel shift used by placeAt: halfSize for non-inverted rows, 0 for inverted ones,
	 * set in setGrid.
	 */
	public int offsetX;
	public int gridX;
	public int gridY;

	public boolean inverted;
	public boolean popping;
	public boolean selected;

	private boolean stuck;

	private BubbleMotion motion;

	public Bubble(int value) {
		// The map key is the decimal text of the value, e.g. 7 becomes "7".
		super((TextureRegion) GameAssets.ballMap.get("" + value));
		selected = false;
		popping = false;
		stuck = false;
		motion = new BubbleMotion(this);
		setupBubble(value, false);
	}

	public Bubble(int val, boolean inverted) {
		super((TextureRegion) GameAssets.ballMap.get("" + val));
		selected = false;
		popping = false;
		stuck = false;
		motion = new BubbleMotion(this);
		setupBubble(val, inverted);
	}

	public void reverseHorizontal() {
		// A bubble with no horizontal speed keeps dx 0 and plays no sound.
		if (motion.dx != 0) {
			Utils.playSound(GameAssets.reboundSound);
			motion.dx = -1 * motion.dx;
		}
	}

	public void setVelocity(float deltaX, float deltaY) {
		motion.dx = deltaX;
		motion.dy = deltaY;
	}

	/**
	 * Swaps only the texture and value; the size, scale and any bounce action set by setupBubble
	 * stay as they are.
	 */
	public void setValue(int value) {
		TextureRegion sourceRegion = (TextureRegion) GameAssets.ballMap.get(String
				.valueOf(value));
		setDrawable(new TextureRegionDrawable(sourceRegion));
		this.value = value;
	}

	public void setupBubble(int val, boolean inverted) {
		value = val;
		setSize(GameScreen.ballDiameter, GameScreen.ballDiameter);
		// Centring the origin makes the 1.05 scale grow the bubble around its centre.
		Utils.centerOrigin(this);
		setScale(1.05f);

		halfSize = GameScreen.ballDiameter / 2;
		this.inverted = inverted;

		// Only a value of 33 gets the bounce action.
		if (val == 33)
			addAction(Utils.bounceAction());
	}

	/**
	 * E.g. with ballDiameter 32, sideMargin*scale 10, ballInset*scale 2 and offsetX 16, cell x 3
	 * lands at 96 + 10 + 2 + 16 = 124.
	 */
	public void placeAt(int x, int y) {
		// offsetX shifts non-inverted rows right by halfSize. y counts downward from
		// Board.gridHeight, and row 0 sits one rowHeight below it.
		setPosition(x * GameScreen.ballDiameter + Constants.sideMargin
				* Constants.scale + Constants.ballInset * Constants.scale
				+ offsetX, Board.gridHeight
				- ((y + 1) * GameScreen.rowHeight + Constants.ballInset
						* Constants.scale));
	}

	public void initAt(int x, int y, boolean invertX) {
		// setInverted must come before setGrid, which reads inverted to pick offsetX, and placeAt
		// must come after setGrid, since it uses that offsetX.
		setInverted(invertX);
		setVelocity(0, 0);
		setGrid(x, y);
		placeAt(x, y);
	}

	public void setInverted(boolean invert) {
		inverted = invert;
	}

	public Bubble copy() {
		Bubble b = null;
		try {
			// super.clone copies the fields as they are, so only motion is replaced. The copied
			// motion's owner still refers to this bubble. The result is null only if the clone
			// throws.
			b = (Bubble) super.clone();
			b.motion = motion.copy();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return b;
	}

	@Override
	public Object clone() {
		return copy();
	}

	public void setStuck(boolean stuck) {
		this.stuck = stuck;
	}

	public void setGrid(int x, int y) {
		offsetX = (inverted ? 0 : halfSize);
		gridX = x;
		gridY = y;
	}

	/**
	 * ballDiameter / 2 is integer division, matching halfSize.
	 */
	public float getCenterX() {
		return getX() + GameScreen.ballDiameter / 2;
	}

	public float getCenterY() {
		return getY() + GameScreen.ballDiameter / 2;
	}

	public boolean isStuck() {
		return stuck;
	}

	/**
	 * Predicts the centre x half a step ahead, mirrored off the Constants.leftWallX and rightWallX
	 * - ballDiameter edges. E.g. with leftWallX 0, x 2 and dx -10: 2 - 5 < 0, so the result is 0
	 * - 2 + 5 + ballDiameter / 2 = 3 + ballDiameter / 2.
	 */
	public float getBounceX() {
		return (getX() + motion.dx / 2 >= Constants.leftWallX ? getX()
				+ motion.dx / 2 <= Constants.rightWallX - GameScreen.ballDiameter ? getCenterX()
				+ motion.dx / 2
				: Constants.rightWallX * 2
						- GameScreen.ballDiameter * 2
						- motion.dx
						/ 2
						- getX()
						+ GameScreen.ballDiameter / 2
				: Constants.leftWallX * 2 - getX() - motion.dx / 2 + GameScreen.ballDiameter
						/ 2);
	}

	/**
	 * Looks half a step ahead in y, with no wall handling.
	 */
	public float getNextCenterY() {
		return getCenterY() + motion.dy / 2;
	}

	/**
	 * Left wall: x 3, leftWallX 0 and dx -5 reverse dx to 5 and give 5 - 3 + 0 = 2. Right wall,
	 * with R = rightWallX - ballDiameter: x R-3 and dx 5 reverse dx to -5 and give R - 5 + 3 =
	 * R-2. In both cases the overshoot is mirrored back inside the wall.
	 */
	public void step() {
		if (getX() + motion.dx >= Constants.leftWallX) {
			if (getX() + motion.dx <= Constants.rightWallX
					- GameScreen.ballDiameter) {
				setPosition(getX() + motion.dx, getY() + motion.dy);
			} else {
				reverseHorizontal();
				setPosition(Constants.rightWallX - GameScreen.ballDiameter
						+ motion.dx
						+ (Constants.rightWallX - GameScreen.ballDiameter - getX()),
						getY() + motion.dy);
			}
		} else {
			reverseHorizontal();
			setPosition(motion.dx - (getX() - Constants.leftWallX)
					+ Constants.leftWallX, getY() + motion.dy);
		}
	}

	@Override
	public void act(float delta) {
		// Actions run first, then step moves the bubble by one whole velocity regardless of delta,
		// so speed is in pixels per frame.
		super.act(delta);
		step();
	}

}
