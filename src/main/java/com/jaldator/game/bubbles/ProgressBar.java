/*
 * Drives two per-frame timers for a BossLevel and draws the second timer as a bar. While sticky, a
 * spawn timer fills over spawnDelays[patternIndex] seconds and then calls spawnBossPattern. Its
 * second timer, progress, fills over tickSeconds and calls spawnRandomColors each time it wraps.
 * Both timers read the shared level.state flags and stop while the game is paused, over or iced.
 */
package com.jaldator.game.bubbles;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

//游戏进度条
public class ProgressBar extends Actor {

	float progress;
	float fullWidth;
	float height;
	float barX;
	float barY;
	float spawnTimer;
	final BossLevel level;
	TextureRegion background=new TextureRegion(GameAssets.loadingRegions[0]);
	TextureRegion fill=new TextureRegion(GameAssets.loadingRegions[1]);
	
	public ProgressBar(BossLevel level) {
		this.level = level;
		setBarSize(fill.getRegionWidth(), fill.getRegionHeight());
	}

	public void setBarSize(float width, float height) {
		this.fullWidth = width;
		this.height = height;
	}

	@Override
	public void act(float delta) {
		// 游戏行进度条移动
		if (!level.state.paused) {
			super.act(delta);
		}

		// The spawn timer also waits while any bubble is exploding and stops once every entry in
		// spawnDelays has been used.
		if (level.state.sticky && !level.state.gameOver && !level.state.paused && !level.state.iceActive && level.patternIndex < level.spawnDelays.length && level.state.explodingCount==0) {
			// This counts frames, not delta time. At 60 calls per second, a delay of 5
			// fills spawnTimer in 5 seconds.
			spawnTimer += 1f / (level.spawnDelays[level.patternIndex] * 60);
			if (spawnTimer >= 1f) {
				// The timer is held at 1 rather than reset, so the pattern fires on the first
				// later frame where the state is idle.
				spawnTimer = 1f;
				if (level.state.isIdle()) {
					level.state.spawning=true;
					level.game.spawnBossPattern();
					level.patternIndex++;
					// After the last pattern, spawnTimer stays at 1 and patternIndex equals the
					// array length, so the check above turns the timer off.
					if (level.patternIndex < level.spawnDelays.length) {
						spawnTimer = 0f;
					}
				}
			}
		}

		if (!level.state.gameOver && !level.state.paused && !level.state.iceActive) {
			// With tickSeconds 10, each call adds 1/600, so the bar fills after 600 calls and then
			// restarts at 0.
			progress += 1f / (level.tickSeconds * 60);
			if (progress >= 1f) {
				progress = 0f;
				level.game.spawnRandomColors();
			}
		}
		// The fill width is cut off to whole pixels; with fullWidth 200 and progress 0.5 it is
		// 100.
		fill.setRegionWidth((int) (fullWidth * progress));
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		batch.draw(background, barX, barY, background.getRegionWidth(), background.getRegionHeight());
		// The fill sits 3 by 5 design units inside the background, scaled by Constants.scale.
		batch.draw(fill, barX + 3 * Constants.scale, barY + 5 * Constants.scale, fill.getRegionWidth(), fill.getRegionHeight());
	}

}
