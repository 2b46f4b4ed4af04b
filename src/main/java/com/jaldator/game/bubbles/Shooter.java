/*
 * Builds and drives the shooting controls: a rotating aim arm, a dotted trajectory guide, a loaded
 * bubble, a flying bubble, a base, grass and a swap button. prepareShot turns the loaded bubble
 * into the flying one and loads a replacement through loadNext. It then slides the flying bubble
 * into place, and ReadyAction sets ready at the end; fire consumes ready to launch along aimAngle.
 * swapBubbles exchanges the two colors through fade actions while the shared LevelState stays
 * locked. New colors come from a shot plan first, then from weighted random picks among the colors
 * the screen reports as matchable.
 */
package com.jaldator.game.bubbles;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.jaldator.game.bubbles.actors.Bubble;
import com.jaldator.game.bubbles.actors.Button;
import com.jaldator.game.bubbles.entry.MagicInfo;
import com.jaldator.game.bubbles.gameplay.GameScreen;
import com.jaldator.game.bubbles.gameplay.LevelState;

import java.util.ArrayList;

public class Shooter extends Group {
	GameScreen screen;
	Group aimArm;
	TrajectoryDots aimDots;
	Bubble loadedBubble;
	Bubble flyingBubble;
	public Group bubbleLayer;
	float aimX, aimY;
	int[] extraColors;
	/**
	 * The aim range is in radians: 5π/6 (150°) to π/6 (30°), so the shooter never points below 30°
	 * from either side; aimAngle starts at π/2, straight up.
	 */
	final float maxAngle = 2.6179938f;
	final float minAngle = 0.5235988f;

	int[] shotPlan;
	final int maxDrops = 4;

	float aimAngle = 1.5707964f;
	final float launchSpeed = 25f * Constants.scale;
	final int launchX = (int) (82 * Constants.scale);
	final int launchY = (int) ((Constants.boardOffset - 3) * Constants.scale);
	int shotIndex = 0;

	boolean ready = false;
	ArrayList candidates;
	int rightOffset = (int) (197 * Constants.scale);
	int topOffset = (int) ((5 * Constants.scale + 10) + 25);
	Image[] guideImages = new Image[2];

	LevelState state;
	MagicInfo magicInfo;
	public Shooter(GameScreen screen) {
		this.screen = screen;
		state = this.screen.gameState;
		setup();
	}

	/**
	 * Picks a random color in three steps. The level bands in unlockLevels choose a type from 0 to
	 * 6, and MagicInfo gives per-candidate thresholds for that type and candidate count. The first
	 * threshold above a draw in 0..9999 selects the candidate at that index. For example, with
	 * thresholds {5000, 10000}, a draw of 7312 picks the second candidate. If no threshold exceeds
	 * the draw, the result stays 1.
	 */
	private int pickColor() {
		int type = 0;
		int color = 1;
		fillCandidates();
		int value = MathUtils.random(9999);
		int numColor = candidates.size();
		if (Constants.unlockLevels[0] <= state.level+1
				&& state.level+1 < Constants.unlockLevels[1]) {
			type = 1;
		} else if (Constants.unlockLevels[1] <= state.level+1
				&& state.level+1 < Constants.unlockLevels[2]) {
			type = 2;
		} else if (Constants.unlockLevels[2] <= state.level+1
				&& state.level+1 < Constants.unlockLevels[3]) {
			type = 3;
		} else if (Constants.unlockLevels[3] <= state.level+1
				&& state.level+1 < Constants.unlockLevels[4]) {
			type = 4;
		} else if (Constants.unlockLevels[4] <= state.level+1
				&& state.level+1 < Constants.unlockLevels[5]) {
			type = 5;
		} else if (Constants.unlockLevels[5] <= state.level+1) {
			type = 6;
		}
		float[] rates = magicInfo.getShootRate(type, numColor);
		// An empty rate table falls back to the table for type 1 with two colors.
		if(rates.length == 0){
			rates = magicInfo.getShootRate(1, 2);
		}
		for (int i = 0, length = rates.length; i < length; i++) {
			if (value < rates[i]) {
				color = (Integer) candidates.get(i);
				break;
			}
		}
		return color;
	}

	final void swapBubbles() {

		if (ready) {
			screen.gameState.locked = true;
			// Both values are captured before the fades start, so each action applies the other
			// bubble's pre-swap color even though the values change mid-sequence.
			final int s = flyingBubble.value;
			final int e = loadedBubble.value;
			// Only this sequence ends with ResetPendingAction, so the lock lifts about 0.2 s
			// later, once the loaded bubble has faded back in.
			loadedBubble.addAction(new SequenceAction(Actions.fadeOut(0.1f),
					new SetLoadedColorAction(this,s), Actions.fadeIn(0.1f),
					new ResetPendingAction(this)));
			flyingBubble.addAction(new SequenceAction(Actions.fadeOut(0.1f),
					new ApplyColorAction(this, e), Actions.fadeIn(0.1f)));
		}
	}

	boolean planDone = false;

	/**
	 * setShotPlan must have been called first, because shotPlan.length is read here. The new
	 * bubble scales up from 0 over 0.2 s at the launch point and ignores touches.
	 */
	public void loadNext() {
		int color = 0;
		// The plan is read in order up to a 0 or its last entry; a 0, and every call after that,
		// takes pickColor instead.
		if (shotIndex < shotPlan.length && !planDone) {
			color = shotPlan[shotIndex];
			shotIndex++;
			if(color  == 0 || shotIndex == shotPlan.length){
				planDone = true;
			}
		}
		if (color == 0) {
			color = pickColor();
		}
		loadedBubble = new Bubble(color);
		loadedBubble.setScale(0);
		loadedBubble.setPosition(launchX, launchY);
		loadedBubble.addAction(Actions.scaleTo(1, 1, 0.2f));
		loadedBubble.setTouchable(Touchable.disabled);
		this.addActor(loadedBubble);
		// 引导关隐藏第一次发射子弹
		if (state.levelType == 1 && state.pieceCount <= 1) {
			loadedBubble.addAction(Actions.alpha(0));
		}
	}

	/**
	 * The angle runs from the aim pivot to the target and is clamped into the aim range. The arm
	 * rotates by degrees minus 90, so straight up (90°) is rotation 0; a target up and to the
	 * right at 45° gives -45. When x equals aimX exactly, only aimAngle is reset to straight up,
	 * and the arm and dots keep their last pose.
	 */
	public void aimAt(float x, float y) {
		if (x != getAimX()) {
			aimAngle = MathUtils
					.atan2(y - getAimY(), x - getAimX());
			if (aimAngle > maxAngle) {
				aimAngle = maxAngle;
			} else if (aimAngle < minAngle) {
				aimAngle = minAngle;
			}
			aimArm.setRotation((aimAngle * 180f / MathUtils.PI) - 90);
			aimDots.layoutDots((aimAngle * 180f / MathUtils.PI));
		} else {
			aimAngle = 1.5707964f;
		}
	}

	public void setDotsColor(int color) {
		aimDots.setDotImage(color);
	}

	public void setDotsVisible(boolean visible) {
		if (aimDots.isVisible() != visible) {
			aimDots.setVisible(visible);
		}
	}

	public void setShotPlan(int[] plan) {
		shotPlan = plan;
	}

	/**
	 * Calls Group.act to animate the shooter only when the level is not paused.
	 */
	@Override
	public void act(float delta) {
		if (!state.paused) {
			super.act(delta);
		}
	}

	public void onFire() {
	}

	/**
	 * Clearing ready first makes repeated calls no-ops until the next ReadyAction. Velocity is
	 * launchSpeed split by the angle; at π/2 it is (0, launchSpeed). The sound depends on the
	 * bubble kind: color bomb, ice, or the regular shot sound.
	 */
	public void fire() {
		if (ready) {
			ready = false;

			getFlyingBubble().setVelocity(
					launchSpeed * MathUtils.cos(aimAngle),
					launchSpeed * MathUtils.sin(aimAngle));
			if (Utils.isColorBombBall(getFlyingBubble().value)) {
				Utils.playSound(GameAssets.bombCountdownSound);
			} else {
				if (Utils.isIceBall(getFlyingBubble().value)) {
					Utils.playSound(GameAssets.bombAlarmSound);
				} else {
					Utils.playSound(GameAssets.bubComShootSound);
				}
			}
		}
	}

	public Bubble getFlyingBubble() {
		return flyingBubble;
	}

	public float getAimX() {
		return aimX;
	}

	public float getAimY() {
		return aimY;
	}

	public void loadColors() {
		extraColors = Constants.menuIds;
	}

	/**
	 * The guide gets 6 dots, or 13 when hints are on. TrajectoryDots hides its first four at
	 * creation and can re-show only the fourth, so at most 3 or 10 appear. aimX and aimY are the
	 * pivot aimAt measures angles from.
	 */
	public void setup() {
		aimAngle = 1.5707964f;
		loadColors();
		magicInfo = new MagicInfo();
		bubbleLayer = new Group();

		int dotsVisible = 6;
		if (state.showHint) {
			dotsVisible = 13;
		}
		aimDots = new TrajectoryDots(this, 90, dotsVisible);
		
		this.addActor(bubbleLayer);
		// Setting the position also re-lays out the dots, because TrajectoryDots overrides
		// setPosition.
		aimDots.setPosition(launchX + rightOffset - 29 * 2 + GameScreen.ballDiameter
				/ 2, launchY + topOffset + 25 + GameScreen.ballDiameter / 2);
		setDotsVisible(false);
		Button swapButton = new Button(GameAssets.swapBallRegion);
		swapButton.setSize(150 * Constants.scale, 70 * Constants.scale);
		swapButton.setPosition(15 * Constants.scale, 20+Constants.boardOffset
				* Constants.scale);
		swapButton.setAction(new LaunchCheckAction(this));
		this.addActor(aimDots);
		aimArm = new Group();
		Image image = new Image(GameAssets.shooterRegions[1]);
		aimArm.setSize(image.getWidth(), image.getHeight());
		aimArm.setOrigin(21 * Constants.scale, 16 * Constants.scale);
		aimArm.setPosition(218 * Constants.scale, (Constants.boardOffset + 40)
				* Constants.scale);
		aimArm.addActor(image);
		aimArm.setTouchable(Touchable.disabled);
		this.addActor(aimArm);
		Image base = new Image(GameAssets.shooterRegions[0]);
		base.setPosition(58 * Constants.scale, 0);
		Image grass = new Image(GameAssets.grassRegion);
		grass.setPosition(0, 28);
		this.addActor(grass);
		this.addActor(base);
		this.addActor(swapButton);
		int x = (int) (25 * Constants.scale);
		int y = (int) ((Constants.boardOffset + 25) * Constants.scale);
		aimX = x + rightOffset + GameScreen.ballDiameter / 2;
		aimY = y + 15 * Constants.scale + GameScreen.ballDiameter / 2;
		this.setSize(Constants.stageWidth, Constants.stageHeight);
	}

	/**
	 * The copy must be taken before loadNext, because loadNext replaces loadedBubble. The flying
	 * bubble moves by the same offsets the dots were placed with, scaling to 1.05 over 0.3 s, and
	 * only then becomes ready.
	 */
	public void prepareShot() {
		loadedBubble.remove();
		flyingBubble = loadedBubble.copy();
		loadNext();

		this.addActor(flyingBubble);

		SequenceAction setActiveAction = new SequenceAction(
				new ParallelAction(Actions.moveBy(rightOffset - 29 * 2,
						topOffset, 0.3f, Interpolation.sine),
						Actions.scaleTo(1.05f, 1.05f, 0.3f)),
				new ReadyAction(this));

		flyingBubble.addAction(setActiveAction);
	}

	public void clearFlying() {
		flyingBubble = null;
	}

	/**
	 * Appends into the list object that getMatchableColors returned. When it is empty, one random
	 * color from 1 to 5 inclusive is used, and extraColors are always added after the matchable
	 * ones.
	 */
	public void fillCandidates() {
		candidates = screen.getMatchableColors();
		if (candidates.size() == 0) {
			candidates.add(MathUtils.random(1, 5));
		}
		for (int i = 0; i < extraColors.length; i++) {
			candidates.add(extraColors[i]);
		}
	}
}
