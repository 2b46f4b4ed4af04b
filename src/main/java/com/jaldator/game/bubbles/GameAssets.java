/*
 * Keeps every texture atlas, region, digit drawable, sound and music of the game in static fields
 * backed by one shared AssetManager. queueAssets only enqueues the four atlases and all audio
 * paths. After the manager has finished loading, loadMenuAssets, loadFontAssets, loadGameAssets
 * and loadSounds fetch them with assets.get and fill the fields, so each of these must wait until
 * loading is done. The digit maps are keyed by strings and ballMap by ball type code as a string.
 * disposeAll releases the loaded assets and swaps in an empty manager.
 */
package com.jaldator.game.bubbles;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.HashMap;

public class GameAssets {
	/**
	 * Like the other font maps, this one maps string keys to TextureRegionDrawable values and is
	 * filled by loadFontAssets.
	 */
	public static HashMap popupScoreMap = new HashMap();
	/**
	 * Every load method reads from this one manager, and disposeAll replaces it.
	 */
	public static AssetManager assets = new AssetManager();
	/**
	 * Maps a ball type code, written as a decimal string, to its AtlasRegion, and is filled in
	 * loadGameAssets.
	 */
	public static HashMap ballMap = new HashMap();
	/**
	 * loadGameAssets gives these fourteen codes ball regions 29 to 42 in array order, so
	 * reordering the array reassigns their images.
	 */
	static final int[] specialCodes = { 26, 28, 29, 30, 31, 32, 34, 35, 36, 38, 41, 56, 59, 60 };
	public static HashMap bestScoreMap = new HashMap();
	public static Sound failureSound;
	public static HashMap gameScoreMap = new HashMap();
	public static HashMap goldMap = new HashMap();
	public static HashMap leftMap = new HashMap();
	public static HashMap levelMap = new HashMap();
	public static HashMap noReceiveMap = new HashMap();
	public static HashMap progressMap = new HashMap();
	public static HashMap propCostMap = new HashMap();
	public static Sound readyGoSound;
	
	public static AtlasRegion mainBgRegion;
	public static AtlasRegion mainTopRegion;
	public static AtlasRegion grassRegion;
	public static AtlasRegion panelTopRegion;
	public static AtlasRegion totalScoreRegion;
	public static AtlasRegion levelBgRegion;
	
	public static AtlasRegion chooseLevelRegion;
	public static AtlasRegion pageSelectRegion;
	public static AtlasRegion pageRegion;
	
	public static HashMap starNumMap=new HashMap();
	public static TextureAtlas menuAtlas;
	public static TextureAtlas gameAtlas;
	public static TextureAtlas fontAtlas;
	/**
	 * Holds four loading bar frames; ProgressBarActor reads indices 0, 1 and 3.
	 */
	public static TextureAtlas.AtlasRegion[] loadingRegions=new TextureAtlas.AtlasRegion[4];
	public static AtlasRegion menuBgRegion;
	public static AtlasRegion shadeRegion;
	public static AtlasRegion playBtnPressedRegion;
	public static AtlasRegion[] playBtnRegions=new AtlasRegion[3];
	public static AtlasRegion[] moreBtnRegions=new AtlasRegion[2];
	public static AtlasRegion[] soundBtnRegions=new AtlasRegion[2];
	public static AtlasRegion[] musicBtnRegions=new AtlasRegion[2];
	public static AtlasRegion[] rateBtnRegions=new AtlasRegion[2];
	public static AtlasRegion readyRegion;
	public static AtlasRegion goRegion;
	public static TextureAtlas dialogAtlas;
	public static AtlasRegion failBgRegion;
	public static AtlasRegion pauseBgRegion;
	public static AtlasRegion successBgRegion;
	public static AtlasRegion[] pauseBtnRegions=new AtlasRegion[2];
	public static AtlasRegion[] menuBtnRegions=new AtlasRegion[2];
	public static AtlasRegion[] nextBtnRegions=new AtlasRegion[2];
	public static AtlasRegion[] retryBtnRegions=new AtlasRegion[2];
	public static AtlasRegion[] resumeBtnRegions=new AtlasRegion[2];
	public static AtlasRegion[] dlgStarRegions=new AtlasRegion[2];
	public static AtlasRegion[] shooterRegions=new AtlasRegion[2];
	public static AtlasRegion[] warnLineRegions=new AtlasRegion[2];
	public static HashMap winScoreMap=new HashMap();
	public static AtlasRegion swapBallRegion;
	public static AtlasRegion swapBallARegion;
	public static AtlasRegion bigStarRegion;
	public static AtlasRegion explodeRegion;
	public static AtlasRegion levelStarRegions[]=new AtlasRegion[2];
	public static AtlasRegion levelTileRegions[]=new AtlasRegion[2];
	public static AtlasRegion[] comboRegions= new AtlasRegion[8];
	public static Sound comboSound2;
	public static Sound comboSound3;
	public static Sound comboSound4;
	public static Sound comboSound5;
	public static AtlasRegion[] goodTxtRegions=new AtlasRegion[6];
	public static Sound reboundSound;
	public static Sound keySound;
	public static Sound nextBubJumpSound;
	public static Music menuMusic;
	public static Music gameMusic;
	public static Sound birdEscapeSound;
	public static Sound menuSound;
	public static Sound selectSound;
	public static Sound bossSkillSound;
	public static Sound bossComeSound;
	public static Sound bombSound;
	public static Sound bubSpeEmptySound;
	public static Sound bubSpeWaveSound;
	public static Sound bubSpeWoodSound;
	public static Sound bubSpeStoneSound;
	public static Sound bubSpeGoldSound;
	public static Sound bubSpeEnergySound;
	public static Sound bubSpeSplitSound;
	public static Sound bubSpeDyeSound;
	public static Sound bubSpeDownSound;
	public static Sound iceScreenSound;
	public static Sound bombWarnSound;
	public static Sound nearFailSound;
	public static Sound bubDelSound;
	public static Sound bubComClackSound;
	public static Sound bubComShootSound;
	public static Sound bombCountdownSound;
	public static Sound bombAlarmSound;
	public static Sound successSound;
	public static Sound getStarsSound;
	public static Sound boosterGainSound;
	public static Sound boosterUnlockedSound;

	/**
	 * Every field keeps its reference after this call. Nothing here may be drawn or played
	 * afterwards; a new manager takes the queue of the next activity in this process.
	 */
	public static void disposeAll() {
		assets.dispose();
		// The new manager starts empty, so queueAssets must run again before any load method can
		// call get. queueAssets also registers the new manager with Texture.
		assets = new AssetManager();
		fontAtlas.dispose();
		
		menuMusic.dispose();
		gameMusic.dispose();
	}
	
	/**
	 * Keys are the decimal strings of 0 to count-1, so digit d is stored under "" + d. Each
	 * drawable wraps the atlas region with that name and index.
	 */
	public static void loadDrawables(TextureAtlas atlas,HashMap map,String strName,int count)
	{
		for (int i = 0; i < count; i++) {
			map.put("" + i, new TextureRegionDrawable(atlas.findRegion(
					strName, i)));
		}
	}
	/**
	 * Writes regions[0] to regions[count-1], so count must not exceed the array length or the loop
	 * throws ArrayIndexOutOfBoundsException. An index the atlas lacks gives null from findRegion,
	 * and that null is stored in the array.
	 */
	public static void loadRegions(TextureAtlas atlas,TextureAtlas.AtlasRegion[] regions,String strName,int count)
	{
		for (int i = 0; i < count; i++) {
			regions[i]=atlas.findRegion(strName,i);
		}
	}
	public static void loadGameAssets()
	{
		// AssetManager.get throws if the pack has not finished loading, so this method must run
		// only after the manager is done.
		dialogAtlas=assets.get(Constants.imageDir+"dialog.pack");
		
		failBgRegion=dialogAtlas.findRegion("fail_bg");
		pauseBgRegion=dialogAtlas.findRegion("pause_bg");
		successBgRegion=dialogAtlas.findRegion("success_bg");
		
		// Each of these two-element arrays receives frames 0 and 1 of its named region.
		loadRegions(dialogAtlas,menuBtnRegions,"menubtn",2);
		loadRegions(dialogAtlas,nextBtnRegions,"nextbtn",2);
		loadRegions(dialogAtlas,retryBtnRegions,"retrybtn",2);
		loadRegions(dialogAtlas,resumeBtnRegions,"resumebtn",2);
		loadRegions(dialogAtlas,dlgStarRegions,"dlg_star",2);
		
		gameAtlas=assets.get(Constants.imageDir+"game.pack");
		loadRegions(gameAtlas,pauseBtnRegions, "btn_pause", 2);
		loadRegions(gameAtlas,levelStarRegions, "levelstar", 2);
		loadRegions(gameAtlas,levelTileRegions, "levelpanel", 2);
		loadRegions(gameAtlas,shooterRegions,"shooter",2);
		loadRegions(gameAtlas,warnLineRegions,"warnline",2);
		
		// goodTxtRegions and comboRegions are sized six and eight, which match the counts passed
		// here.
		loadRegions(gameAtlas,goodTxtRegions, "goodtxt", 6);
		loadRegions(gameAtlas,comboRegions,"combo",8);
		
		readyRegion = gameAtlas.findRegion("ready");
		goRegion = gameAtlas.findRegion("go");
		bigStarRegion = gameAtlas.findRegion("bigstar");
		explodeRegion = gameAtlas.findRegion("explode");
		swapBallRegion = gameAtlas.findRegion("swapball");
		swapBallARegion = gameAtlas.findRegion("swapballa");
		
		mainBgRegion=gameAtlas.findRegion("main_bg");
		grassRegion=gameAtlas.findRegion("grass");
		mainTopRegion=gameAtlas.findRegion("main_top");
		panelTopRegion=gameAtlas.findRegion("panel_top");
		totalScoreRegion=gameAtlas.findRegion("total_score");
		levelBgRegion=gameAtlas.findRegion("lv_bg");
		
		chooseLevelRegion=gameAtlas.findRegion("choose_lv");
		pageSelectRegion=gameAtlas.findRegion("pageSelect");
		pageRegion=gameAtlas.findRegion("page");
		
		// plain balls are keyed 1..5, special balls by their type code
		for(int i=0;i<5;i++)
		{
			// For i from 0 to 4, keys "1" to "5" take ball regions 0 to 4.
			ballMap.put(""+(i+1), gameAtlas.findRegion("ball", i));
		}
			
		// Codes 25, 27, 33, 40 and 61 take ball regions 5 to 9, the next free indices, so the
		// counter below starts at 10.
		ballMap.put(""+25,gameAtlas.findRegion("ball", 5));
		ballMap.put(""+27,gameAtlas.findRegion("ball", 6));
		ballMap.put(""+33,gameAtlas.findRegion("ball", 7));
		ballMap.put(""+40, gameAtlas.findRegion("ball", 8));
		ballMap.put(""+61,gameAtlas.findRegion("ball", 9));
		// Every other code a level or the game creates takes the next index from 10 on: colours 6
		// to 8 and the bands 9 to 24, the special codes, the target colours 70 to 83, and last the
		// boss targets of Constants.targetBallCodes, which share one region.
		int index = 10;
		// The nineteen codes 6 to 24 take regions 10 to 28, which leaves index at 29.
		for (int code = 6; code <= 24; code++) {
			ballMap.put("" + code, gameAtlas.findRegion("ball", index++));
		}
		// The fourteen special codes take regions 29 to 42, for example code 26 takes 29 and code
		// 60 takes 42, which leaves index at 43.
		for (int code : specialCodes) {
			ballMap.put("" + code, gameAtlas.findRegion("ball", index++));
		}
		// Codes 70 to 83 take regions 43 to 56, which leaves index at 57.
		for (int code = 70; code <= 83; code++) {
			ballMap.put("" + code, gameAtlas.findRegion("ball", index++));
		}
		for (int code : Constants.targetBallCodes) {
			// index is not incremented here, so every target code maps to region 57. If a target
			// code equals a key that is already present, put replaces the earlier region.
			ballMap.put("" + code, gameAtlas.findRegion("ball", index));
		}
	}
	public static void loadFontAssets()
	{
		fontAtlas=assets.get(Constants.imageDir+"gamefont.pack");
		// Each call gives its map ten drawables under the keys "0" to "9".
		loadDrawables(fontAtlas,popupScoreMap,"addscore",10);
		loadDrawables(fontAtlas,bestScoreMap,"bestscore",10);
		loadDrawables(fontAtlas,gameScoreMap,"gamescore",10);
		loadDrawables(fontAtlas,goldMap,"gold",10);
		loadDrawables(fontAtlas,leftMap,"left",10);
		loadDrawables(fontAtlas,levelMap,"level",10);
		loadDrawables(fontAtlas,noReceiveMap,"noreceive",10);
		loadDrawables(fontAtlas,progressMap,"progress",10);
		loadDrawables(fontAtlas,propCostMap,"propcost",10);
		loadDrawables(fontAtlas,starNumMap,"starNum",10);
		loadDrawables(fontAtlas,winScoreMap,"winscore",10);
		// Two symbol keys sit beside the digits, "%" in progressMap and "x" in propCostMap, so
		// every character of text such as "75%" has a key.
		progressMap.put("%",new TextureRegionDrawable(fontAtlas.findRegion("progressp")));
		propCostMap.put("x", new TextureRegionDrawable(fontAtlas.findRegion("propcostx")));
	}
	public static void loadMenuAssets() {
		menuAtlas=assets.get(Constants.imageDir+"menu.pack");
		// Fills all four slots of loadingRegions with frames 0 to 3.
		loadRegions(menuAtlas,loadingRegions,"loading",4);
		menuBgRegion=menuAtlas.findRegion("menu_bg");
		shadeRegion=menuAtlas.findRegion("zhezhao");
		playBtnPressedRegion=menuAtlas.findRegion("btn_playp");
		// playBtnRegions takes three frames, while the other menu buttons take two.
		loadRegions(menuAtlas,playBtnRegions,"playbtn",3);
		loadRegions(menuAtlas,moreBtnRegions,"morebtn",2);
		loadRegions(menuAtlas,soundBtnRegions,"soundbtn",2);
		loadRegions(menuAtlas,musicBtnRegions,"musicbtn",2);
		loadRegions(menuAtlas,rateBtnRegions,"ratebtn",2);
		
	}
	public static void loadSounds() {
		// AssetManager keeps one instance per path, so menuMusic and gameMusic are the same
		// Music object. Stopping or disposing one affects the other.
		menuMusic = (Music)assets.get("sound/music_bground.ogg");
		gameMusic = (Music)assets.get("sound/music_bground.ogg");
		// Every path read here is queued in queueSounds, and each cast matches the class it was
		// queued as: Music only for music_bground and Sound for all the others. A cast that did
		// not match would throw ClassCastException.
		bubSpeEnergySound=(Sound)assets.get("sound/sound_bubSpeEnergy.ogg");
		nextBubJumpSound=(Sound)assets.get("sound/sound_nextBubJump.ogg");
		// bombWarnSound, bombCountdownSound and bombAlarmSound all read sound_bombCome.ogg, so
		// they are one Sound object. Calling stop on any of them stops the playing instances of
		// all three.
		bombWarnSound=(Sound)assets.get("sound/sound_bombCome.ogg");
		bubSpeDyeSound=(Sound)assets.get("sound/sound_bubSpeDye.ogg");
		bubSpeSplitSound=(Sound)assets.get("sound/sound_bubSpeSplit.ogg");
		bubSpeDownSound=(Sound)assets.get("sound/sound_bubSpeDown.ogg");
		getStarsSound=(Sound)assets.get("sound/sound_getStars.ogg");
		boosterGainSound=(Sound)assets.get("sound/sound_booster_gain.ogg");
		boosterUnlockedSound=(Sound)assets.get("sound/sound_booster_unlocked.ogg");
		bossComeSound=(Sound)assets.get("sound/sound_bossCome.ogg");
		bossSkillSound=(Sound)assets.get("sound/sound_bossLarSkill.ogg");
		bubComClackSound=(Sound)assets.get("sound/sound_bubComClack.ogg");
		bubComShootSound=(Sound)assets.get("sound/sound_bubComShoot.ogg");
		bubDelSound=(Sound)assets.get("sound/sound_bubDel.ogg");
		bubSpeEmptySound=(Sound)assets.get("sound/sound_bubSpeEmpty.ogg");
		bubSpeWaveSound=(Sound)assets.get("sound/sound_bubSpeWave.ogg");
		bubSpeWoodSound=(Sound)assets.get("sound/sound_bubSpeWood.ogg");
		reboundSound=(Sound)assets.get("sound/sound_rebound.ogg");
		bubSpeStoneSound=(Sound)assets.get("sound/sound_bubSpeStone.ogg");
		keySound=(Sound)assets.get("sound/sound_key.ogg");
		bubSpeGoldSound=(Sound)assets.get("sound/sound_bubSpeGold.ogg");
		bombCountdownSound=(Sound)assets.get("sound/sound_bombCome.ogg");
		iceScreenSound=(Sound)assets.get("sound/sound_iceScreen.ogg");
		bombAlarmSound=(Sound)assets.get("sound/sound_bombCome.ogg");
		bombSound=(Sound)assets.get("sound/sound_bomb.ogg");
		comboSound2 = (Sound)assets.get("sound/sound_con2.ogg");
		comboSound3 = (Sound)assets.get("sound/sound_con3.ogg");
		comboSound4 = (Sound)assets.get("sound/sound_con4.ogg");
		comboSound5 = (Sound)assets.get("sound/sound_con5.ogg");
		readyGoSound = (Sound)assets.get("sound/sound_readygo.ogg");
		nearFailSound=(Sound)assets.get("sound/sound_nearFailLine.ogg");
		failureSound = (Sound)assets.get("sound/sound_failure.ogg");
		successSound=(Sound)assets.get("sound/sound_success.ogg");
		
		birdEscapeSound=(Sound)assets.get("sound/sound_bird_escape.ogg");
		menuSound = (Sound)assets.get("sound/sound_menu.ogg");
		selectSound = (Sound)assets.get("sound/sound_select.ogg");
	}
	public static void queueAssets() {
		// load only adds the path to the queue, and nothing is read until the manager is updated
		// or told to finish. Every path is tied to the class it is loaded as, which get and the
		// casts rely on.
		assets.load(Constants.imageDir+"menu.pack",TextureAtlas.class);
		assets.load(Constants.imageDir+"gamefont.pack",TextureAtlas.class);
		assets.load(Constants.imageDir+"dialog.pack",TextureAtlas.class);
		assets.load(Constants.imageDir+"game.pack",TextureAtlas.class);
		
		queueSounds();
		// Registers the manager with Texture so that textures it manages are reloaded through it
		// after the GL context is lost.
		Texture.setAssetManager(assets);
	}
	public static void queueSounds() {
		// The background track is queued as Music, which libGDX streams, while every other path is
		// queued as Sound and loaded whole.
		assets.load("sound/music_bground.ogg", Music.class);
		// sound_bombCome.ogg is queued once even though three fields read it.
		assets.load("sound/sound_bombCome.ogg", Sound.class);
		assets.load("sound/sound_bomb.ogg",Sound.class);
		assets.load("sound/sound_booster_gain.ogg", Sound.class);
		assets.load("sound/sound_booster_unlocked.ogg", Sound.class);
		assets.load("sound/sound_bossCome.ogg", Sound.class);
		assets.load("sound/sound_bossLarSkill.ogg", Sound.class);
		assets.load("sound/sound_bubComClack.ogg", Sound.class);
		assets.load("sound/sound_bubComShoot.ogg", Sound.class);
		assets.load("sound/sound_bubDel.ogg", Sound.class);
		assets.load("sound/sound_bubSpeDown.ogg", Sound.class);
		assets.load("sound/sound_bubSpeDye.ogg", Sound.class);
		assets.load("sound/sound_bubSpeEmpty.ogg", Sound.class);
		assets.load("sound/sound_bubSpeEnergy.ogg", Sound.class);
		assets.load("sound/sound_bubSpeGold.ogg", Sound.class);
		assets.load("sound/sound_bubSpeSplit.ogg", Sound.class);
		assets.load("sound/sound_bubSpeStone.ogg", Sound.class);
		assets.load("sound/sound_bubSpeWave.ogg", Sound.class);
		assets.load("sound/sound_bubSpeWood.ogg", Sound.class);
		assets.load("sound/sound_con2.ogg", Sound.class);
		assets.load("sound/sound_con3.ogg", Sound.class);
		assets.load("sound/sound_con4.ogg", Sound.class);
		assets.load("sound/sound_con5.ogg", Sound.class);
		assets.load("sound/sound_failure.ogg", Sound.class);
		assets.load("sound/sound_getStars.ogg", Sound.class);
		assets.load("sound/sound_iceScreen.ogg", Sound.class);
		assets.load("sound/sound_key.ogg", Sound.class);
		assets.load("sound/sound_readygo.ogg", Sound.class);
		assets.load("sound/sound_rebound.ogg", Sound.class);
		assets.load("sound/sound_menu.ogg", Sound.class);
		assets.load("sound/sound_nearFailLine.ogg", Sound.class);
		assets.load("sound/sound_nextBubJump.ogg", Sound.class);
		assets.load("sound/sound_select.ogg", Sound.class);
		assets.load("sound/sound_success.ogg", Sound.class);
		assets.load("sound/sound_bird_escape.ogg",Sound.class);
	}
}
