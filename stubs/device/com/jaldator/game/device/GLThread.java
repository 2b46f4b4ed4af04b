// Stands in for the device's GPU and GLSurfaceView's GL thread, which Robolectric lacks: a GL11
// that draws nothing, the surface made at 480x800, one frame per call on the calling thread, and
// frames kept coming on another thread while the activity pauses or is destroyed.
package com.jaldator.game.device;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import android.view.View;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL11;

public class GLThread {
	public static final GL11 GL = (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(),
			new Class<?>[] {GL11.class}, (p, m, a) -> {
				Class<?> t = m.getReturnType();
				// Every call answers zero, false or an empty string, so glGetString gives "" and
				// glGetIntegerv leaves its array untouched, unlike a real GPU.
				return t == int.class ? (Object) 0 : t == boolean.class ? (Object) false : t == String.class ? "" : null;
			});

	final AndroidGraphics graphics;
	public final View view;
	volatile boolean drawing;

	public GLThread(Application app) {
		graphics = (AndroidGraphics) app.getGraphics();
		view = graphics.getView();
		graphics.onSurfaceCreated(GL, null);
		graphics.onSurfaceChanged(GL, 480, 800);
	}

	public void frame() {
		graphics.onDrawFrame(GL);
	}

	/** Runs step while another thread draws frames, as pause, stop and destroy need. */
	public void whileDrawing(Runnable step) throws InterruptedException {
		drawing = true;
		Thread t = new Thread(() -> {
			while (drawing) {
				frame();
				Thread.yield();
			}
		});
		t.start();
		try {
			step.run();
		} finally {
			drawing = false;
			t.join();
		}
	}
}
