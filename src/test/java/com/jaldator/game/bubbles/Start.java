/*
 * Runs the game as a scripted session that prints what it sees instead of asserting anything. It
 * starts the harness, plays the commands read from the start.input property, and prints to
 * standard output only what changes. The onFrame hook compares the loading bar in tenths, the
 * current screen and the latest showing dialog against what was last printed. After each command
 * and its 30 settling frames, the line from level() is printed when it differs from the last one.
 * The loop stops once the process was killed or the activity is finishing, and the activity is
 * then destroyed through the lifecycle.
 */
package com.jaldator.game.bubbles;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Process;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.jaldator.game.bubbles.gameplay.GameScreen;
import com.jaldator.game.bubbles.gameplay.LevelState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The start command, left out of mvn test: starts the game, plays the commands of -Dstart.input
 * ("tap x,y; drag x,y x,y; back; wait frames; yes; no", stage coordinates, yes/no answer a dialog)
 * and prints each screen and dialog the game shows, and while a level is shown its number, score
 * and window.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	Screen shown;
	AlertDialog dialog;
	/**
	 * -1 matches no real percent, so the first reading, even 0%, is always printed.
	 */
	int percent = -1;
	String level;

	/** Whether an image drawn from region r stands under g. */
	static boolean shows(Group g, TextureRegion r) {
		for (Actor a : g.getChildren()) {
			if (a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable
					&& ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion() == r
					|| a instanceof Group && shows((Group) a, r)) {
				return true;
			}
		}
		return false;
	}

	/** The level's number, score and the window that is up, or null while no level is shown. */
	static String level() {
		if (!(BubblesGame.instance.getScreen() instanceof GameScreen)) {
			return null;
		}
		LevelState state = ((GameScreen) BubblesGame.instance.getScreen()).gameState;
		Group root = ((Stage) Gdx.input.getInputProcessor()).getRoot();
		// The pause window is found by its actor name; the success and fail windows are found by
		// their background region anywhere in the tree.
		String window = root.findActor("pause_window") != null ? " window pause"
				: shows(root, GameAssets.successBgRegion) ? " window success"
				: shows(root, GameAssets.failBgRegion) ? " window fail" : "";
		// state.level is 0-based, so the printed number is one higher.
		return "level " + (state.level + 1) + " score " + state.score + window;
	}

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		GameHarness game = new GameHarness();
		game.onFrame = () -> {
			BubblesGame g = BubblesGame.instance;
			// Rounds the fill down to tens: a fillScale of 0.47 gives (int) 4.7 = 4, printed as
			// 40%.
			if (g.loadingBar != null && (int) (g.loadingBar.fillScale * 10) * 10 != percent) {
				percent = (int) (g.loadingBar.fillScale * 10) * 10;
				System.out.println("[start] loading bar " + percent + "%");
			}
			if (g.getScreen() != shown) {
				shown = g.getScreen();
				System.out.println("[start] screen " + (shown == null ? null : shown.getClass().getSimpleName()));
			}
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// Each dialog is printed once, when it is first seen showing.
			if (d != null && d != dialog && d.isShowing()) {
				dialog = d;
				System.out.println("[start] dialog \"" + shadowOf(d).getMessage() + "\"");
			}
		};
		System.out.println("[start] loading");
		game.load();
		game.frames(30);
		// Commands are split on semicolons; a missing property gives a single empty command, which
		// is skipped.
		for (String command : System.getProperty("start.input", "").split(";")) {
			if (command.isBlank()) {
				continue;
			}
			// Words are split on spaces and commas: "drag 10,20 30,40" gives drag, 10, 20, 30 and
			// 40.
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
			// 30 frames after every command give animations and screen changes time to finish
			// before the level line is read.
			game.frames(30);
			String now = level();
			if (now != null && !now.equals(level)) {
				System.out.println("[start] " + now);
			}
			// Stored even when null, so returning to a level after leaving it prints the line
			// again.
			level = now;
			if (ShadowProcess.wasKilled(Process.myPid()) || game.activity.isFinishing()) {
				System.out.println("[start] the game ended itself");
				break;
			}
		}
		// The activity is torn down whether or not the game ended itself.
		game.activity.finish();
		game.lifecycle(() -> game.controller.pause().stop().destroy());
		System.out.println("[start] stopped");
	}
}
