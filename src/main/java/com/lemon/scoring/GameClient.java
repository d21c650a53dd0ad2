package com.lemon.scoring;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;

import com.lemon.play.majiang.MainUI;

/**
 * 游戏设置与声音：设置页保存的声音开关、四家男女声和背景，以及各家的报牌声和音效。
 * 声音码 1-34 为牌（牌号+1），35 吃，36 碰，37 杠，38 胡；7 开局，77 点击，78 骰子，79 赢。
 */
public class GameClient {
	public int voiceEnabled = 1;
	// 0 下 1 右 2 上 3 左；1 男声，其他女声
	public int directions[] = {1, 0, 1, 0};
	public int bgIndex = 0;
	public int loadedSteps = 0;
	public int totalSteps = 38 * 2 + effectCodes.length;

	static final int effectCodes[] = {7, 77, 78, 79};
	public SoundPool soundPool;
	int girlVoices[] = new int[39];
	int boyVoices[] = new int[39];
	int effects[] = new int[80];

	/**
	 * Reads what the Settings screen stores, with the defaults MainUI.onActivityResult uses.
	 */
	public void init(){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MainUI.instance);
		voiceEnabled = settings.getBoolean("key_options_voice", true) ? 1 : 0;
		directions[0] = Integer.parseInt(settings.getString("key_options_down", "1"));
		directions[1] = Integer.parseInt(settings.getString("key_options_right", "0"));
		directions[2] = Integer.parseInt(settings.getString("key_options_up", "1"));
		directions[3] = Integer.parseInt(settings.getString("key_options_left", "0"));
		bgIndex = Integer.parseInt(settings.getString("iBgIndex", "0"));
	}

	/**
	 * Loads the voices, counting each one so the loading dialog can follow.
	 */
	public void startGame(){
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		for (int code = 1; code <= 38; code++) {
			girlVoices[code] = loadSound("girl" + code);
			boyVoices[code] = loadSound("boy" + code);
		}
		for (int code : effectCodes) {
			effects[code] = loadSound("effect" + code);
		}
	}

	int loadSound(String name){
		int res = MainUI.instance.getResources().getIdentifier(name, "raw", MainUI.instance.getPackageName());
		int id = soundPool.load(MainUI.instance, res, 1);
		loadedSteps++;
		MainUI.instance.updateProgress();
		return id;
	}

	/** Puts new settings into effect: with voice off, what still plays is silenced. */
	public void applySettings(){
		if (voiceEnabled != 1 && soundPool != null)
			soundPool.autoPause();
	}

	/** Codes 1-38 in the seat's voice, the others as effects. */
	public void sendCommand(int seat, int code){
		if (code < 1 || code > 38) {
			broadcastCommand(code);
		} else if (voiceEnabled == 1 && soundPool != null) {
			soundPool.play(directions[seat] == 1 ? boyVoices[code] : girlVoices[code], 1, 1, 0, 0, 1);
		}
	}

	public void broadcastCommand(int code){
		if (voiceEnabled == 1 && soundPool != null)
			soundPool.play(effects[code], 1, 1, 0, 0, 1);
	}

	/** The ad banner shows as the game runs. */
	public boolean adsEnabled(){
		return true;
	}

	public boolean isMobwinAd(Context context){
		return false;
	}

	/** Nothing here lets the banner close early: MainUI's own rule (a click or more than eight ads) decides. */
	public boolean canCloseAd(){
		return false;
	}
}
