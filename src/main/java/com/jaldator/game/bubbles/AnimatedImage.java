/*
 * Plays a libGDX Animation inside a scene2d Image by swapping the drawable each draw. The draw
 * call renders the current drawable first, then advances stateTime by the global frame delta and
 * sets the next key frame. As a result, each frame appears one draw after it is chosen. Pausing
 * freezes stateTime. Reset returns to the first frame, kept in frameDrawable.
 */
package com.jaldator.game.bubbles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * AnimatedImage 是 Image 的子类，用于播放 Animation。
 * 注意，使用 TextureAtlas + TextureRegion 或者 普通图片集 都可以生成 AtlasRegion[] 或者 TextureRegion[] 传入。
 * 
 */
public class AnimatedImage extends Image {
	TextureRegionDrawable frameDrawable;
	Animation animation;
	float stateTime;
	boolean paused = false;

	public AnimatedImage(float frameDuration, TextureRegion[] frames) {
		this.animation = new Animation(frameDuration, frames);// 帧间间隔秒数
		this.stateTime = 0f;
		// frames[0] supplies the first drawable and the actor size, so the array needs at least
		// one region.
		initFrame(frames[0]);
	}
	private void initFrame(TextureRegion frame) {
		Image sprite = new Image(frame);
		this.frameDrawable = new TextureRegionDrawable(frame);
		this.setDrawable(frameDrawable);
		// The size comes from a plain Image built on the first frame, so all frames are shown at
		// that first frame's size.
		this.setSize(sprite.getWidth(), sprite.getHeight());
		// Looping is the default; callers can change it afterwards through setPlayMode.
		setPlayMode(Animation.LOOP);
	}

	/** 设置播放模式 */
	public void setPlayMode(int playModel) {
		this.animation.setPlayMode(playModel);
	}

	/** 设置暂停动画 */
	public void setPaused(boolean isPause) {
		this.paused = isPause;
	}

	/** 动画是否播放完毕. */
	public boolean isFinished() {
		return animation.isAnimationFinished(stateTime);
	}

	/** 是否已经暂停. */
	public boolean isPaused() {
		return paused;
	}

	/** 重置动画数据. */
	public void reset() {
		this.stateTime = 0f;
		// Restoring frameDrawable shows the first frame again straight away rather than waiting
		// for the next draw.
		setDrawable(frameDrawable);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);// 此时drawable重新在后面设置
		if (!paused) {
			// Time advances by Gdx.graphics delta, not the act delta, and only while drawn and not
			// paused.
			stateTime += Gdx.graphics.getDeltaTime();
			setDrawable(new TextureRegionDrawable(animation.getKeyFrame(stateTime)));
		}
	}

	@Override
	public void setSize(float width, float height) {
		setWidth(width);
		setHeight(height);
	}

}
