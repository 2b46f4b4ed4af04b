package com.jaldator.game.bubbles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Json;
import com.jaldator.game.bubbles.entry.GameInfo;
import com.jaldator.game.bubbles.entry.GameInfo.LevInfo;
import com.jaldator.game.bubbles.entry.Level;

/**
 * Static helpers shared by screens and actions. Several read layout and asset values from
 * Constants, which BubblesGame.create fills in.
 */
public class Utils {

	/**
	 * Returns the last index i where targetColorLevels[i] equals lev + 1. No match also gives 0, the
	 * same as a match at index 0.
	 */
	public static int targetColorLevelIndex(int lev) {
		int index = 0;
		for (int i = 0; i < Constants.targetColorLevels.length; i++) {
			if ((lev + 1) == Constants.targetColorLevels[i])
				index = i;
		}

		return index;
	}
	
	/**
	 * Same search over bossLevels: the last index holding lev + 1, or 0 when none matches.
	 */
	public static int bossLevelIndex(int lev) {
		int index = 0;
		for (int i = 0; i < Constants.bossLevels.length; i++) {
			if ((lev + 1) == Constants.bossLevels[i])
				index = i;
		}

		return index;
	}

	public static float distance(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}

	public static GameInfo info;

	/**
	 * Returns 0 when showStars is false. Otherwise the second argument is compared as a score
	 * against scoreTable[level] times each scale. With a table value of 100 and scales 1, 2, 3, a
	 * score of 250 gives 2 stars and 50 gives 0.
	 */
	public static int starCount(int level, int score, boolean showStars) {
		int starCount = 0;
		if (showStars) {
			// highest scale whose threshold the score reaches
			for (int i = Constants.difficultyScales.length - 1; i >= 0; i--) {
				if (score >= Constants.scoreTable[level] * Constants.difficultyScales[i]) {
					starCount = i + 1;
					break;
				}
			}
		}
		return starCount;
	}

	/**
	 * The path is prefixed with effectDir, which picks the full- or half-size folder. Linear
	 * filtering smooths the texture when it is drawn scaled.
	 */
	public static Texture loadTexture(String f) {
		Texture t = new Texture(Gdx.files.internal(Constants.effectDir + f));
		t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		return t;
	}

	public static void reset() {

	}

	/**
	 * Does nothing when the music_on preference is off (it defaults to on) or the track is null. A
	 * track that is already playing is left alone, so it does not restart.
	 */
	public static void playMusic(Music music) {
		if (!Constants.prefs.getBoolean("music_on", true)) {
			return;
		}
		if (music != null && !music.isPlaying()) {
			music.setLooping(true);
			music.setVolume(1.0f);
			music.play();
		}
	}

	/**
	 * Skipped when sound_on is off. The sound must not be null.
	 */
	public static void playSound(Sound sound) {
		if (!Constants.prefs.getBoolean("sound_on", true)) {
			return;
		}
		sound.play();
	}

	public static void loopSound(Sound sound) {
		if (!Constants.prefs.getBoolean("sound_on", true)) {
			return;
		}
		sound.loop();
	}

	/**
	 * Constants.stageWidth and stageHeight hold the virtual stage width and height, so this centers the
	 * actor on screen.
	 */
	public static void centerActor(Actor actor) {
		actor.setPosition((Constants.stageWidth - actor.getWidth()) / 2, (Constants.stageHeight - actor.getHeight()) / 2);
	}

	public static void pauseMusic(Music music) {
		if (music != null && music.isPlaying()) {
			music.pause();
		}
	}

	public static void centerOrigin(Actor actor) {
		actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);
	}

	/**
	 * The four moves add up to zero (1 - 1.5 + 0.7 - 0.2), so the actor ends where it began. For
	 * dx = 8 the steps are +8, -12, +5.6 and -1.6, over 0.4 s.
	 */
	public static Action shakeAction() {
		float dx = MathUtils.random(5, 10);
		float dy = MathUtils.random(5, 10);

		return Actions.sequence(Actions.moveBy(dx, dy, 0.1f), Actions.moveBy(-dx * 1.5f, -dy * 1.5f, 0.1f),
				Actions.moveBy(dx * 0.7f, dy * 0.7f, 0.1f), Actions.moveBy(dx * -0.2f, dy * -0.2f, 0.1f));
	}

	/**
	 * The squashes sum to zero on both axes, so scale returns to its start. The 3-6 s pause is
	 * drawn once, when the action is built, so every repeat waits the same time.
	 */
	public static Action bounceAction() {
		return Actions
				.forever(Actions
						.delay(3 + MathUtils.random() * 3,
								Actions.sequence(Actions.scaleBy(-0.10f, 0.10f, 0.2f, Interpolation.sine),
										Actions.scaleBy(0.20f, -0.20f, 0.2f, Interpolation.sine),
										Actions.scaleBy(-0.15f, 0.15f, 0.2f, Interpolation.sine),
										Actions.scaleBy(0.10f, -0.10f, 0.1f, Interpolation.sine),
										Actions.scaleBy(-0.05f, 0.05f, 0.1f, Interpolation.sine))));
	}

	/**
	 * Reads config/lvl<index>.cfg from the bundled files. calNum runs on the parsed level before
	 * it is returned.
	 */
	public static Level loadLevel(int index) {
		String jsonRaw = Gdx.files.internal("config/lvl" + index + ".cfg").readString();

		Json json = new Json();
		Level level = json.fromJson(Level.class, jsonRaw);
		level.calNum();
		return level;
	}

	/**
	 * Reads info.cfg from local storage, and readString throws if that file is missing, so
	 * initStage copies the bundled one there first. Existing entries keep their positions, and
	 * arrays of 90 or more are kept as they are.
	 */
	public static GameInfo loadGameInfo() {
		String jsonRaw = Gdx.files.local("info.cfg").readString();

		Json json = new Json();
		GameInfo infos = json.fromJson(GameInfo.class, jsonRaw);
		// make sure there is an entry for each of the 90 levels
		if (infos.levs == null) {
			infos.levs = new LevInfo[90];
			for (int i = 0; i < 90; i++) {
				infos.levs[i] = new LevInfo(i);
			}
		} else if (infos.levs.length < 90) {
			LevInfo[] newlevs = new LevInfo[90];
			for (int i = 0; i < 90; i++) {
				if (i >= infos.levs.length) {
					newlevs[i] = new LevInfo(i);
				} else {
					newlevs[i] = infos.levs[i];
				}
			}
			infos.levs = newlevs;
		}
		return infos;
	}

	/**
	 * Overwrites info.cfg, since append is false. Nothing is written while info is null.
	 */
	public static void saveGameInfo() {
		Json json = new Json();
		FileHandle fh = Gdx.files.local("info.cfg");
		if (info != null) {
			fh.writeString(json.toJson(info), false);
		}
	}

	/**
	 * Needs info to be loaded. The stored best only ever rises, and it is flushed before the
	 * platform is told the new total.
	 */
	public static void saveBestScore() {
		int bestScore = Constants.prefs.getInteger("best_score", 0);
		int totalScore = info.getTotalScore();
		if (totalScore > bestScore) {
			Constants.prefs.putInteger("best_score", totalScore);
			Constants.prefs.flush();
			BubblesGame.platform.setScore(totalScore);
		}
	}

	public static void logEvent(String string) {

	}

	/**
	 * Target-colour levels: level + 1 is in targetColorLevels.
	 */
	public static boolean isTargetColorLevel(int level) {
		return Constants.targetColorLevels[targetColorLevelIndex(level)] == level + 1;
	}

	/**
	 * Boss levels: level + 1 is in bossLevels.
	 */
	public static boolean isBossLevel(int level) {
		return Constants.bossLevels[bossLevelIndex(level)] == level + 1;
	}

	/**
	 * The BossLevel row of a boss level.
	 */
	public static int getBossRow(int level) {
		return bossLevelIndex(level);
	}

	public static boolean isColorBombBall(int value) {
		return value == 29 || value == 59;
	}

	public static boolean isIceBall(int value) {
		return value == 30 || value == 60;
	}

	public static boolean isBombBall(int value) {
		return value == 31 || value == 61;
	}

	public static boolean isRainbowBall(int value) {
		return value == 26 || value == 56;
	}

	/**
	 * True when value equals any entry of Constants.targetBallCodes; always false for an empty array.
	 */
	public static boolean isTargetBall(int value) {
		boolean result = false;
		for (int i = 0; i < Constants.targetBallCodes.length; i++) {
			if (value == Constants.targetBallCodes[i]) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * The bounds in these range checks are inclusive.
	 */
	public static boolean isInRange1To5(int value) {
		return value >= 1 && value <= 5;
	}

	public static boolean isInRange9To16(int value) {
		return value >= 9 && value <= 16;
	}

	public static boolean isInRange17To24(int value) {
		return value >= 17 && value <= 24;
	}

	public static boolean isBlockerBall(int value) {
		return value >= 70 && value <= 83;
	}

	public static boolean isPassThroughBall(int value) {
		return value == 25;
	}

	public static boolean isEmptyBall(int value) {
		return value == 27;
	}

	public static boolean isEnergyBall(int value) {
		return value == 28;
	}

	public static boolean isStoneBall(int value) {
		return value == 32;
	}

	public static boolean isKeyBall(int value) {
		return value == 33;
	}

	public static boolean isGoldBall(int value) {
		return value == 34;
	}

	public static boolean isUnbreakable(int value) {
		return value == 36;
	}

	public static boolean isMorphBall(int value) {
		return value == 35;
	}

	public static boolean isInertBall(int value) {
		return value == 38;
	}

	public static boolean isWoodBall(int value) {
		return value == 40;
	}

	public static boolean isDownBall(int value) {
		return value == 41;
	}
	
	public static void enablePlatformFlag() {
		BubblesGame.platform.setPaused(true);
	}
}
