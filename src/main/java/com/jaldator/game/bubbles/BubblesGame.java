/*
 * Starts the game: create scales Constants to the screen width, queues assets and builds a loading
 * stage. Until the asset manager finishes, render draws that stage and adds a progress bar once
 * the menu atlas is in. It then builds the remaining asset groups, sets the menu screen once, and
 * passes later frames to the current screen. Resume clears the loaded flag, so this loading pass
 * runs again.
 */
package com.jaldator.game.bubbles;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.jaldator.game.bubbles.gameplay.MenuScreen;

public class BubblesGame extends Game {

	public static GameCallback platform;

	public BubblesGame(GameCallback platform) {
		BubblesGame.platform = platform;
	}

	/**
	 * Assigned in create, not in the constructor, so it is null until the framework calls create.
	 */
	public static BubblesGame instance;
	public static boolean isDebug = false;

	public static boolean isRunning = true;
	Stage stage;

	final int startX = 0, startY = 1;

	/**
	 * Cleared the first time loading completes, so the menu screen is set only once even when
	 * resume repeats the loading pass.
	 */
	boolean pendingScreen = true;
	boolean assetsLoaded = false;
	boolean menuLoaded = false;

	ProgressBarActor loadingBar;

	/**
	 * The stage is sized from Constants.stageWidth and stageHeight, so create must set them first. On
	 * first run the bundled info.cfg is copied to local storage so loadGameInfo has a file to
	 * read.
	 */
	public void initStage() {
		stage = new Stage(Constants.stageWidth, Constants.stageHeight, false);
		if (!Gdx.files.local("info.cfg").exists()) {
			FileHandle sfile = Gdx.files.internal("config/info.cfg");
			sfile.copyTo(Gdx.files.local("info.cfg"));
		}
		if (Utils.info == null) {
			Utils.info = Utils.loadGameInfo();
		}
	}

	@Override
	public void create() {
		instance = this;
		Texture.setEnforcePotImages(false);
		Gdx.input.setCatchBackKey(true);
		int flag = 0;
		int w = Gdx.graphics.getWidth();
		Constants.scale = 1.0f;
		// Screens narrower than 200 px use the half-size set. Flag 1 picks the second entry of
		// each table, and scale 0.5 turns 480x800 into 240x400.
		if (w < 200) {
			flag = 1;
			Constants.scale = 0.5f;
		}
		Constants.stageWidth = (int) (480f * Constants.scale);
		Constants.stageHeight = (int) (800f * Constants.scale);
		
		Constants.imageDir = Constants.imageDirs[flag];
		Constants.effectDir = Constants.effectDirs[flag];
		Constants.loadingDir = Constants.loadingDirs[flag];
		
		Constants.leftWallX = (int)(Constants.sideMargin * Constants.scale);
		Constants.rightWallX = (int)(Constants.stageWidth - Constants.sideMargin * Constants.scale);
		Constants.boardOffset = Constants.boardOffsets[flag];
		// render looks for imageDir + "menu.pack" among the queued assets, so the folders are
		// chosen before queueing. initStage needs stageWidth and stageHeight already set.
		GameAssets.queueAssets();
		initStage();
	}

	@Override
	public void dispose() {
		super.dispose();
		stage.dispose();
		GameAssets.disposeAll();
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void render() {
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		if (assetsLoaded) {
			super.render();
		} else {
			if (menuLoaded) {
				loadingBar.setFillScale(GameAssets.assets.getProgress());
			}
			stage.act();
			stage.draw();
			// update advances loading by a step and returns true once every queued asset is in;
			// only then are the game, sound and font groups built.
			if (GameAssets.assets.update()) {
				assetsLoaded = true;
				GameAssets.loadGameAssets();
				GameAssets.loadSounds();
				GameAssets.loadFontAssets();
				if (pendingScreen) {
					pendingScreen = false;
					instance.setScreen(new MenuScreen(instance));
				}
			} else if (GameAssets.assets.isLoaded(Constants.imageDir + "menu.pack", TextureAtlas.class) && !menuLoaded) {
				menuLoaded = true;
				GameAssets.loadMenuAssets();
				stage.addActor(new Image(GameAssets.menuBgRegion));
				stage.addActor(new Image(GameAssets.shadeRegion));
				loadingBar = new ProgressBarActor(this);
				loadingBar.setDrawPosition((Constants.stageWidth - loadingBar.getWidth()) / 2, 223 * Constants.scale);
				stage.addActor(loadingBar);
				Image icon = new Image(GameAssets.loadingRegions[2]);
				icon.setPosition((Constants.stageWidth - icon.getWidth()) / 2, 223 * Constants.scale + 60f);
				stage.addActor(icon);
			}
		}

	}

	@Override
	public void resume() {
		// Sends render back through the loading branch, which reruns the asset-group loads;
		// pendingScreen is already false, so the current screen is kept.
		assetsLoaded = false;
		super.resume();
	}
}
