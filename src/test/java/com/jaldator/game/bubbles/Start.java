package com.jaldator.game.bubbles;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Process;

import com.badlogic.gdx.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The start command, left out of mvn test: starts the game, plays the commands of -Dstart.input
 * ("tap x,y; drag x,y x,y; back; wait frames; yes; no", stage coordinates, yes/no answer a dialog)
 * and prints each screen and dialog the game shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	Screen shown;
	AlertDialog dialog;
	int percent = -1;

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		GameHarness game = new GameHarness();
		game.onFrame = () -> {
			BubblesGame g = BubblesGame.instance;
			if (g.menu != null && (int) (g.menu.fillScale * 10) * 10 != percent) {
				percent = (int) (g.menu.fillScale * 10) * 10;
				System.out.println("[start] loading bar " + percent + "%");
			}
			if (g.getScreen() != shown) {
				shown = g.getScreen();
				System.out.println("[start] screen " + (shown == null ? null : shown.getClass().getSimpleName()));
			}
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			if (d != null && d != dialog && d.isShowing()) {
				dialog = d;
				System.out.println("[start] dialog \"" + shadowOf(d).getMessage() + "\"");
			}
		};
		System.out.println("[start] loading");
		game.load();
		game.frames(30);
		for (String command : System.getProperty("start.input", "").split(";")) {
			if (command.isBlank()) {
				continue;
			}
			String[] w = command.trim().split("[ ,]+");
			System.out.println("[start] " + command.trim());
			if (w[0].equals("tap")) {
				game.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
			} else if (w[0].equals("drag")) {
				game.drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4]));
			} else if (w[0].equals("back")) {
				game.back();
			} else if (w[0].equals("wait")) {
				game.frames(Integer.parseInt(w[1]));
			} else if (dialog != null && dialog.isShowing()) {
				dialog.getButton(w[0].equals("yes") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
			}
			game.frames(30);
			if (ShadowProcess.wasKilled(Process.myPid()) || game.activity.isFinishing()) {
				System.out.println("[start] the game ended itself");
				break;
			}
		}
		game.activity.finish();
		game.lifecycle(() -> game.controller.pause().stop().destroy());
		System.out.println("[start] stopped");
	}
}
