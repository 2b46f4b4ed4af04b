/*
 * A level-selection screen built as a carousel of six pages, each a grid of five rows of three
 * tiles. show fixes the stage size and creates a fresh stage, then adds the background, title and
 * page indicator. It then fills the pages and installs input, with this carousel ahead of the
 * stage. Snapping to a page updates the indicator, Back returns to the menu, and hide disposes the
 * stage.
 */
package com.jaldator.game.bubbles.gameplay;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.jaldator.game.bubbles.BubbleCarousel;
import com.jaldator.game.bubbles.Constants;
import com.jaldator.game.bubbles.GameAssets;
import com.jaldator.game.bubbles.KeyStage;
import com.jaldator.game.bubbles.Utils;
import com.jaldator.game.bubbles.actors.SegmentedBar;
import com.jaldator.game.bubbles.actors.TextLabel;

import java.util.ArrayList;
import java.util.List;

public class LevelSelectScreen extends BubbleCarousel implements Screen {

	Game	game;
	private Image			background;
	private SegmentedBar levelBar;

	private int	screenWidth;
	private int	screenHeight;

	public LevelSelectScreen(Game game) {
		this.game = game;
	}

	@Override
	protected void onSnapped() {
		// levelBar is created in buildLayout, which show runs before buildLevelGrid hands items to
		// the carousel, so the bar exists before any snap.
		this.levelBar.setSelected(this.getIndex());
	}

	public void buildLevelGrid() {
		List<Actor> pages = new ArrayList<Actor>();
		
		// Counts unlocked tiles only, so at each unlocked tile it equals the zero-based level that
		// tile opens.
		int index = 0;
		// Levels 0 to curlevel are unlocked. For example, with x_active_count 4 the first five
		// tiles are playable and show 1 to 5, and every tile after them is locked.
		int curlevel = Utils.info.x_active_count;
		
		TextLabel curLabel;
		Image curBuff;
		Group curStars;
		
		// Six pages of 5 by 3 cells make 90 cells. index reaches 90 only after 90 unlocked tiles,
		// which is the last cell, so the index < 90 check never cuts a page short.
		for (int i = 0; i < 6; i++) {
			Group group = new Group();

			for (int k = 0; k < 5; k++) {
				// index only advances on unlocked cells
				for (int j = 0; j < 3 && index < 90; j++) {
					Group cell = new Group();
					// An unlocked tile gets the first tile image, its 1-based level number, three
					// star slots and a click listener that opens this level.
					if (index <= curlevel) {
						Image image = new Image(GameAssets.levelTileRegions[0]);
						cell.setSize(image.getWidth(), image.getHeight());
						cell.addActor(image);

						curLabel = new TextLabel(
								GameAssets.levelMap, 2,
								2, 0.7f);
						curLabel.setText(index + 1 + "");
						curLabel.setPosition(55f, 65f);
						cell.addActor(curLabel);

						curStars = new Group();
						int stars = Utils.info
								.getStarsInLevel(index);

						for (int m = 0; m < 3; m++) {
							// Slots at or above the stored star count use the second star region,
							// and lower slots use the first. For example, with 2 stars, slots 0
							// and 1 get region 0 and slot 2 gets region 1.
							if(m >= stars)
								curBuff = new Image(
									GameAssets.levelStarRegions[1]);
							else
								curBuff = new Image(
										GameAssets.levelStarRegions[0]);
								// Runs for every slot, whichever image was chosen, placing the
								// slots 40 apart starting at x 13.
								curBuff.setPosition(
										13f + 40f * m, 20f);
								curStars.addActor(curBuff);
						}

						cell.addActor(curStars);
						// The listener is built with the index before the increment, so the tile
						// labelled n opens level n - 1.
						cell.addListener(new LevelClickListener(this, index));
						index++;
					} else {
						Image image = new Image(GameAssets.levelTileRegions[1]);
						cell.setSize(image.getWidth(), image.getHeight());
						cell.addActor(image);
					}
					// Columns step 150 from x 18 and rows step 120 down from y 640. For example,
					// row 4, column 2 sits at (318, 160).
					cell.setPosition(j * 150 + 18, 640 - k * 120);
					group.addActor(cell);
				}
			}
			
			pages.add(group);
		}
		
		// Uses screenWidth, which show assigns before calling this method.
		this.setItems(pages, screenWidth, 0f, 0f);
	}

	public void setupInput() {
		// The multiplexer offers each event to this carousel first and passes it on to the stage
		// only when the carousel does not handle it. Catching Back sends that key to keyDown
		// instead of to the platform.
		InputMultiplexer multiplexer = new InputMultiplexer();
		multiplexer.addProcessor(this);
		multiplexer.addProcessor(stage);
		Gdx.input.setInputProcessor(multiplexer);
		Gdx.input.setCatchBackKey(true);
	}

	@Override
	public void dispose() {
		stage.dispose();
	}

	public void buildLayout() {
		background = new Image(GameAssets.levelBgRegion);
		background.setSize(screenWidth, screenHeight);
		stage.addActor(background);
		levelBar = new SegmentedBar(6, 50f,
				GameAssets.pageSelectRegion,
				GameAssets.pageRegion);
		levelBar.setPosition(
				(screenWidth - 100f - 180f) / 2f, 85f);
		
		Image titleTex = new Image(GameAssets.chooseLevelRegion);
		titleTex.setPosition((screenWidth - titleTex.getWidth())/2f, 730f);
		stage.addActor(titleTex);
		stage.addActor(levelBar);
	}

	@Override
	public void hide() {
		// show creates a new stage each time it runs, so disposing the stage here does not stop
		// the screen from being shown again.
		dispose();
	}

	@Override
	public boolean keyDown(int keycode) {
		// keyDown returns true for every key, so key events never reach the stage behind it in the
		// multiplexer.
		if (keycode == Keys.BACK) {
			game.setScreen(new MenuScreen(game));
		}
		return true;
	}

	@Override
	public void pause() {
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		stage.act();
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void resume() {
	}

	@Override
	public void show() {
		// The sizes are read first because the stage constructor, buildLayout and buildLevelGrid
		// all use them.
		screenWidth = Constants.stageWidth;
		screenHeight = Constants.stageHeight;

		stage = new KeyStage(screenWidth, screenHeight, false);
		
		buildLayout();
		buildLevelGrid();
		setupInput();
	}

}
