/*
 * Drives the game activity frame by frame inside a Robolectric test. The constructor skips the
 * test on Arm hosts, builds and sets up the activity, and creates a GLThread over it; the harness
 * calls that thread's frame() once per frame. Each input helper dispatches an Android event to the
 * GL thread's view and then plays one frame, so the effects of the input are visible when the call
 * returns. A frame renders, drains the main looper, runs the onFrame hook and then moves
 * Robolectric's clock forward by 33 ms.
 */
package com.jaldator.game.bubbles;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.Screen;
import com.jaldator.game.device.GLThread;

import org.junit.Assume;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * Starts GameActivity under Robolectric as Android does and plays it frame by frame. The game's
 * statics live as long as the JVM, which surefire starts anew for each test class.
 */
public class GameHarness {
	/**
	 * True when os.arch is aarch64 or starts with arm; the constructor then skips the test through
	 * an assumption failure.
	 */
	static final boolean ARM = System.getProperty("os.arch").matches("aarch64|arm.*");

	public final ActivityController<GameActivity> controller;
	public final GameActivity activity;
	public final GLThread gl;
	/** Runs after every frame. */
	public Runnable onFrame = () -> { };

	public GameHarness() {
		if (ARM) {
			System.out.println("skipped: libGDX 0.9.9 has no Arm natives, so the game cannot start on " + System.getProperty("os.arch"));
		}
		Assume.assumeFalse("libGDX 0.9.9 has no Arm natives", ARM);
		// Every data source reports one hour (3600000 ms) of media and no preparation delay, so
		// the shadow player has media info for any file the game sets.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		// setup() runs create, start, postCreate, resume and visible in that order, as Android
		// would.
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		gl = new GLThread(activity);
	}

	public Screen screen() {
		return BubblesGame.instance.getScreen();
	}

	/** One frame 1/30 s of the game's time (Robolectric's clock) after the last one. */
	public void frame() {
		gl.frame();
		// Runs the main-thread work posted during the frame, such as Android UI calls, before the
		// hook inspects the state.
		shadowOf(Looper.getMainLooper()).idle();
		onFrame.run();
		// Under Robolectric this moves the fake clock forward by 33 ms without waiting, which is
		// close to 1/30 s.
		SystemClock.sleep(33);
	}

	public void frames(int n) {
		for (int i = 0; i < n; i++) {
			frame();
		}
	}

	/** Plays frames until done holds, at most max frames; returns whether it came. */
	public boolean until(BooleanSupplier done, int max) {
		for (int i = 0; i < max && !done.getAsBoolean(); i++) {
			frame();
		}
		// Tests done once more after the loop, so the result is true when the last frame met it
		// and false when max frames passed without it.
		return done.getAsBoolean();
	}

	/** Plays frames until loading has ended and the game has a screen; the loader's thread runs in real time. */
	public boolean load() {
		return until(() -> {
			// Parks 5 ms of real time at each check so the loader's thread can progress; 3000
			// checks give it at least 15 s.
			LockSupport.parkNanos(5_000_000);
			return BubblesGame.instance.getScreen() != null;
		}, 3000);
	}

	public void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// MotionEvent y grows downward, so 800 - y turns a stage y (upward, 800 high) into the
		// view's y. The event time and down time are both the current fake clock.
		gl.view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 800 - y, 0));
		frame();
	}

	/** Taps at stage coordinates (y up). */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// A finger rests a moment, in real time for code that reads the wall clock.
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 5; i++) {
			// Five equal steps: drag(0,0,100,0) moves to 20, 40, 60, 80 and then 100, with a frame
			// after each step.
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	public void back() {
		gl.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		gl.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frame();
	}

	/** Runs lifecycle steps (pause, stop, destroy...) while frames keep coming, as they wait for one. */
	public void lifecycle(Runnable steps) throws InterruptedException {
		gl.whileDrawing(steps);
		// Then runs on the main thread whatever the lifecycle steps posted there.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
