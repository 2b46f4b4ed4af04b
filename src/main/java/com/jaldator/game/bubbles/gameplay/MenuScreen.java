/*
 * The main menu screen. show builds a fresh stage with a background, an animated play button, rate
 * and more buttons, and sound and music toggles, and wires each to its Action. It routes all input
 * and the back key through that stage and starts the menu music. render resets through Utils, then
 * acts and draws the stage. hide disposes the stage, so each show starts from scratch. pause saves
 * game info and pauses the music, and resume restarts it.
 */
package com.jaldator.game.bubbles.gameplay;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.jaldator.game.bubbles.BubblesGame;
import com.jaldator.game.bubbles.Constants;
import com.jaldator.game.bubbles.GameAssets;
import com.jaldator.game.bubbles.KeyStage;
import com.jaldator.game.bubbles.Utils;
import com.jaldator.game.bubbles.actors.AnimatedImage;
import com.jaldator.game.bubbles.actors.Button;
import com.jaldator.game.bubbles.actors.ToggleButton;

public class MenuScreen implements Screen {

	Game game;

	KeyStage stage;

	public MenuScreen(Game game) {
		this.game = game;
	}

	@Override
	public void dispose() {
		// stage is created only in show, so this expects show to have run first.
		stage.dispose();
	}

	@Override
	public void hide() {
		dispose();
	}

	@Override
	public void pause() {
		Utils.saveGameInfo();
		Utils.pauseMusic(GameAssets.menuMusic);
	}

	@Override
	public void render(float delta) {
		Utils.reset();
		// The no-argument act takes its delta from Gdx.graphics.
		stage.act();
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void resume() {
		Utils.playMusic(GameAssets.menuMusic);
	}

	@Override
	public void show() {
		BubblesGame.platform.showMenu();
		stage = new KeyStage(Constants.stageWidth, Constants.stageHeight, false);

		Image bg = new Image(GameAssets.menuBgRegion);
		stage.addActor(bg);

		AnimatedImage playButton = new AnimatedImage(0.3f,
				GameAssets.playBtnRegions, GameAssets.playBtnPressedRegion);
		playButton.setAction(new StartGameAction(this));
		// Centred horizontally: x = (Constants.stageWidth - width) / 2, e.g. 480 and a 200-wide image
		// give 140.
		playButton.setPosition((Constants.stageWidth - playButton.getWidth()) / 2,
				320 * Constants.scale);

		Button rateButton = new Button(GameAssets.rateBtnRegions);
		// The rate and more buttons share x = stageWidth - 120, with more sitting 65 pixels above
		// rate.
		rateButton.setPosition(Constants.stageWidth - 120, Constants.scale * 150
				+ 25);
		rateButton.setAction(new RateAction(this));
		BubblesGame.isDebug = BubblesGame.platform.isDebug();
		Button moreButton = new Button(GameAssets.moreBtnRegions);
		moreButton.setPosition(Constants.stageWidth - 120, Constants.scale * 150
				+ 90);
		moreButton.setAction(new MoreButtonAction(this));

		stage.addActor(rateButton);
		stage.addActor(playButton);
		stage.addActor(moreButton);

		ToggleButton soundToggle = new ToggleButton(
				GameAssets.soundBtnRegions[0], GameAssets.soundBtnRegions[1]);
		// The toggles read their saved flags and default to on when nothing is stored.
		soundToggle.setOn(Constants.prefs.getBoolean("sound_on", true));
		// The sound toggle is 90 pixels left of the music toggle, and both sit 100 below the scale
		// * 150 base line.
		soundToggle.setPosition(Constants.stageWidth - 240, Constants.scale * 150
				- 100);
		soundToggle.setAction(new MenuSoundToggleAction(this, soundToggle));

		ToggleButton musicToggle = new ToggleButton(
				GameAssets.musicBtnRegions[0], GameAssets.musicBtnRegions[1]);
		musicToggle.setOn(Constants.prefs.getBoolean("music_on", true));
		musicToggle.setPosition(Constants.stageWidth - 150, Constants.scale * 150
				- 100);
		musicToggle.setAction(new MenuMusicToggleAction(this, musicToggle));
		stage.addActor(soundToggle);
		stage.addActor(musicToggle);

		stage.setKeyListener(new MenuBackKeyHandler(this));
		// The stage gets all input, including keys routed to MenuBackKeyHandler.
		Gdx.input.setInputProcessor(stage);
		Utils.playMusic(GameAssets.menuMusic);
	}

}
