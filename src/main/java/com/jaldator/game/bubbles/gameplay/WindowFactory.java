/*
 * Builds the level overlays as scene2d groups the size of the stage, each holding a shade image, a
 * background, and buttons whose actions switch screens or remove the group. createResultWindow
 * picks the success or failure window from state.cause. The success window saves the score, best
 * total and level progress through Utils, and shows three stars from createStars that animate in
 * one after another. The pause window sets state.paused and hands its group to ResumeAction, which
 * clears the flag and removes the group.
 */
package com.jaldator.game.bubbles.gameplay;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.jaldator.game.bubbles.BubblesGame;
import com.jaldator.game.bubbles.Constants;
import com.jaldator.game.bubbles.GameAssets;
import com.jaldator.game.bubbles.Utils;
import com.jaldator.game.bubbles.actors.Button;
import com.jaldator.game.bubbles.actors.TextLabel;
import com.jaldator.game.bubbles.actors.ToggleButton;

public class WindowFactory {

	/** create a group of stars */
	public static Group createStars(int score, int level, boolean showStars) {
		Group starBar = new Group();

		// number of stars used to celebrate
		int count = Utils.starCount(level, score, showStars);
		for (int i = 0; i < 3; i++) {
			Image star = null;
			// Stars with an index below count use region 0 and the rest use region 1; with count
			// 2, stars 0 and 1 get region 0 and star 2 gets region 1.
			if (i >= count) {
				star = new Image(GameAssets.dlgStarRegions[1]);
			} else {
				star = new Image(GameAssets.dlgStarRegions[0]);
			}
			Utils.centerOrigin(star);
			// The middle star sits 25 px higher, times the scale.
			float dy = 0;
			if (i == 1)
				dy = 25f * Constants.scale;
			// Stars sit side by side at multiples of their own width, so stars 60 px wide land at
			// x 0, 60 and 120.
			star.setPosition(i * star.getWidth(), dy);
			if (showStars) {
				star.setVisible(false);
				// Each star first jumps 600 * scale up at once and waits 0.5 s times its position
				// (0.5, 1 or 1.5 s). It then becomes visible, drops back over 0.3 s to its set
				// place and plays the star sound. It was hidden just before, so it stays out of
				// sight until the drop.
				star.addAction(new SequenceAction(Actions.moveBy(0f, 600f * Constants.scale), Actions.delay((i + 1) * 0.5f),
						new ShowImageAction(star), Actions.moveBy(0f, -600f * Constants.scale, 0.3f), new StarSoundAction()));
			}
			starBar.addActor(star);
		}
		return starBar;
	}

	/** The success window for a won level, the failure window for a lost one */
	public static Group createResultWindow(final LevelState state) {
		// Any cause other than 1 gives the failure window.
		return state.cause == 1 ? createSuccessWindow(state) : createFailWindow(state);
	}

	/** Create a failure window */
	public static Group createFailWindow(final LevelState state) {
		Utils.playSound(GameAssets.failureSound);
		Group failGroup = new Group();
		failGroup.setSize(Constants.stageWidth, Constants.stageHeight);

		// Children draw in the order they are added, so the shade goes under the window image and
		// the window under the buttons.
		failGroup.addActor(new Image(GameAssets.shadeRegion));

		Image failImage = new Image(GameAssets.failBgRegion);
		Utils.centerActor(failImage);

		Button tryButton = new Button(GameAssets.retryBtnRegions);
		// Offsets mix scaled and fixed pixels. At scale 1 the retry button sits 230 px right of
		// and 40 px above the window's origin; at 0.5 it sits 135 px right and 5 px above.
		tryButton.setPosition(failImage.getX() + 190 * Constants.scale + 40,
				failImage.getY() + Constants.scale * 70 - 30);
		// Retry removes failGroup and reopens the same level; the menu button leaves for level
		// select without removing the group.
		tryButton.setAction(new RestartLevelAction(state, failGroup));

		Button optionButton = new Button(GameAssets.menuBtnRegions);
		optionButton.setPosition(failImage.getX() + 60 * Constants.scale, failImage.getY() + Constants.scale * 70 - 30);
		optionButton.setAction(new GoToMenuAction());

		failGroup.addActor(failImage);
		failGroup.addActor(tryButton);
		failGroup.addActor(optionButton);

		return failGroup;
	}

	/** Creates a pause window */
	public static Group createPauseWindow(final LevelState state) {
		BubblesGame.platform.setLevel(1);
		// The flag is set when the window is built, not when it is shown; ResumeAction is what
		// clears it.
		state.paused = true;

		final Group pauseGroup = new Group();
		pauseGroup.setName("pause_window");
		pauseGroup.setSize(Constants.stageWidth, Constants.stageHeight);

		Image shade = new Image(GameAssets.shadeRegion);
		pauseGroup.addActor(shade);

		final Image pauseImage = new Image(GameAssets.pauseBgRegion);
		pauseImage.setPosition((Constants.stageWidth - pauseImage.getWidth()) / 2, 250 * Constants.scale);
		pauseGroup.addActor(pauseImage);

		Button optionButton = new Button(GameAssets.menuBtnRegions);
		optionButton.setPosition(pauseImage.getX() + 70 * Constants.scale - 10, pauseImage.getY() + 34 * Constants.scale);
		optionButton.setAction(new PauseMenuAction());

		final Button resumeButton = new Button(GameAssets.resumeBtnRegions);
		// Resume gets the group so it can remove it; the menu and replay buttons replace the whole
		// screen instead.
		resumeButton.setAction(new ResumeAction(state, pauseGroup));
		resumeButton.setPosition(pauseImage.getX() + 85 * Constants.scale, pauseImage.getY() + 125 * Constants.scale - 15);

		final Button replayButton = new Button(GameAssets.retryBtnRegions);
		// Replay takes the menu button's y, so the two share a row.
		replayButton.setPosition(pauseImage.getX() + 185 * Constants.scale + 45, optionButton.getY());
		replayButton.setAction(new RetryAction(state));

		TextLabel scoreTextLabel = new TextLabel(GameAssets.progressMap, 4, 4, 0.7f);
		scoreTextLabel.setText("" + state.clearedPercent + "%");

		ToggleButton soundButton = new ToggleButton(GameAssets.soundBtnRegions[0], GameAssets.soundBtnRegions[1]);
		// The toggles start from the stored sound_on and music_on preferences, which default to
		// on. These are the same keys Utils checks before playing.
		soundButton.setOn(Constants.prefs.getBoolean("sound_on", true));
		soundButton.setAction(new GameSoundToggleAction(soundButton));
		// The sound toggle sits at fixed, unscaled stage coordinates, and the music toggle goes 5
		// px right of its edge on the same row.
		soundButton.setPosition(300, 700);

		ToggleButton musicButton = new ToggleButton(GameAssets.musicBtnRegions[0], GameAssets.musicBtnRegions[1]);
		musicButton.setOn(Constants.prefs.getBoolean("music_on", true));
		musicButton.setAction(new GameMusicToggleAction(musicButton));
		musicButton.setPosition(soundButton.getRight() + 5, soundButton.getY());

		pauseGroup.addActor(resumeButton);
		pauseGroup.addActor(optionButton);
		pauseGroup.addActor(replayButton);
		pauseGroup.addActor(soundButton);
		pauseGroup.addActor(musicButton);

		return pauseGroup;
	}

	/** Create the success window */
	public static Group createSuccessWindow(final LevelState state) {
		BubblesGame.platform.setLevel(2);
		Utils.playSound(GameAssets.successSound);

		Group successGroup = new Group();
		successGroup.setSize(Constants.stageWidth, Constants.stageHeight);

		Image shade = new Image(GameAssets.shadeRegion);
		successGroup.addActor(shade);

		final Image backgroundImage = new Image(GameAssets.successBgRegion);
		Utils.centerActor(backgroundImage);

		// state.score is the score checked against the star thresholds for level state.level.
		Group starBar = createStars(state.score, state.level, true);
		starBar.setPosition(backgroundImage.getX() + 25 * Constants.scale + 20,
				backgroundImage.getY() + 230 * Constants.scale);

		successGroup.addActor(backgroundImage);
		successGroup.addActor(starBar);

		// saveScore runs before saveBestScore, which reads info.getTotalScore, so the total is
		// taken after this level's score is stored; updateLevs then gets the same level index.
		Utils.info.saveScore(state.level, state.score, true);
		Utils.saveBestScore();
		Utils.info.updateLevs(state.level);

		// Keeps bestScore at the higher of the two values, so the second label shows the best
		// result.
		if (state.score > state.bestScore) {
			state.bestScore = state.score;
		}
		TextLabel score = new TextLabel(GameAssets.winScoreMap, 20, 26, 1.0f);
		score.setText("" + state.score);
		// Each label is centred on 170 * scale + 35 from the window's left by subtracting half its
		// own width, so a 100 px label at scale 1 starts 155 px in.
		score.setPosition(backgroundImage.getX() + 170 * Constants.scale - score.getWidth() / 2 + 35,
				backgroundImage.getY() + 188 * Constants.scale - 60);

		TextLabel scoreTotal = new TextLabel(GameAssets.winScoreMap, 20, 26, 1.0f);
		scoreTotal.setText("" + state.bestScore);
		scoreTotal.setPosition(backgroundImage.getX() + 170 * Constants.scale - scoreTotal.getWidth() / 2 + 35,
				backgroundImage.getY() + 118 * Constants.scale - 70);

		successGroup.addActor(score);
		successGroup.addActor(scoreTotal);

		Button backToMenuButton = new Button(GameAssets.menuBtnRegions);
		backToMenuButton.setPosition(backgroundImage.getX() + 85 * Constants.scale - 20,
				backgroundImage.getY() + Constants.scale * 40 - 105);
		backToMenuButton.setAction(new MenuChangeAction(successGroup));

		successGroup.addActor(backToMenuButton);

		// Index 89 is the last of the 90 level slots that Utils.loadGameInfo keeps, so it gets no
		// next button.
		if (state.level < 89) {
			Button nextButton = new Button(GameAssets.nextBtnRegions);
			nextButton.setPosition(backgroundImage.getX() + 190 * Constants.scale + 30,
					backgroundImage.getY() + Constants.scale * 40 - 105);
			nextButton.setAction(new NextLevelAction(state, successGroup));

			successGroup.addActor(nextButton);
		}

		return successGroup;
	}
}
