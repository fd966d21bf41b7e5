/*
 * Wraps one private SharedPreferences file behind a lazily created singleton. It offers typed get
 * and commit pairs, plus named accessors for two boolean settings that both default to false.
 * Every write uses commit, which blocks the calling thread until the value is written.
 */
package com.ellaza.meldeza.launcher.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置，保存在一个 SharedPreferences 文件里
 */
public class MyPreferenceManager {
	private static final String PREFERENCE_NAME = "meldeza_launcher";
	/** 自动调节亮度 */
	private static final String KEY_BRIGHTNESS_SHOW = "brightness_show";
	/** 消息提示音静音（不播报） */
	private static final String KEY_HINT_VOICE_MODE = "hint_voice_mode";

	private static MyPreferenceManager instance;
	private final SharedPreferences preferences;

	private MyPreferenceManager(Context context) {
		// Uses the application context, so the singleton does not keep an Activity passed in by a
		// caller.
		preferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * synchronized so concurrent first calls create one instance; later calls ignore their context
	 * argument.
	 */
	public static synchronized MyPreferenceManager getInstance(Context context) {
		if (instance == null) {
			instance = new MyPreferenceManager(context);
		}
		return instance;
	}

	public void commitString(String key, String value) {
		// Each call opens its own editor, so setting several keys costs one write per key, and
		// another thread can read between them.
		preferences.edit().putString(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void commitBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void commitInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public void commitLong(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public void removeKey(String key) {
		preferences.edit().remove(key).commit();
	}

	public boolean getBrightnessShow() {
		return getBoolean(KEY_BRIGHTNESS_SHOW, false);
	}

	public void setBrightnessShow(boolean auto) {
		commitBoolean(KEY_BRIGHTNESS_SHOW, auto);
	}

	public boolean getHintVoiceMode() {
		return getBoolean(KEY_HINT_VOICE_MODE, false);
	}

	public void setHintVoiceMode(boolean mute) {
		commitBoolean(KEY_HINT_VOICE_MODE, mute);
	}
}
