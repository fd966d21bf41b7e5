/*
 * Holds app-wide state for the launcher process and builds the JSON command strings it sends out.
 * onCreate runs first: it installs the crash handler, publishes the instance that getInstance
 * returns, creates the shared image cache, configures ScaleCalculator and starts the push service.
 * The static lists and flags are plain public fields with no synchronization, and any caller can
 * read or change them. The per-instance map and action list are reached through the singleton.
 * Incoming voice commands go through onCommandReceiveVoice. It either changes the AitalkManager
 * volume itself or forwards the command to the one registered OnActivityListener.
 */
package com.ellaza.meldeza.launcher;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.ellaza.android.aitalk.AitalkManager;
import com.ellaza.android.launcher.widget.ImageCache;
import com.ellaza.android.model.CommandInfo;
import com.ellaza.pushservice.mapbarpush.service.MapbarPushService;
import com.ellaza.scale.ScaleCalculator;
import com.ellaza.meldeza.launcher.bean.ActionBean;
import com.ellaza.meldeza.launcher.bean.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainApplication extends Application {

	public static List<AppInfo> saveAppList = new ArrayList<AppInfo>();// 存放用户自定义添加的应用程序
	public static List<AppInfo> mobileappList = new ArrayList<AppInfo>(); // 存放手机中所有安装的应用程序和添加的应用
	public static List<AppInfo> allApplist = new ArrayList<AppInfo>(); // 存放手机中所有安装的应用程序
	public static boolean isInitMobstat = false;
	public static boolean isHaveLocalMusic = false;
	public static boolean isSuccessLoadToAction = false;
	public static boolean isKwPlay = false;
	public static boolean isBackJian = false;
	public static boolean isActionToLoad = false;
	public static boolean relatedActivity = false;
	public static boolean notRelatedActivity = false;
	public static long connectTime = 0;
	public static ImageCache mImageCache;
	public static boolean actionNoLoad;
	public static boolean isDelectLocalMusicAll = false;
	public static boolean isNetPause = false;
	public static boolean isAitalkTip = false;
	public static boolean isShouDongClickActionIcon;
	public boolean isPause = false;
	public boolean isOpenKWMusic, isCloseKWMusic;
	private static MainApplication instance;
	public HashMap<Integer, Integer> hashmp = new HashMap<Integer, Integer>();
	public ArrayList<ActionBean> actionBeanArrayList = new ArrayList<ActionBean>();
	private OnActivityListener mOnActivityListener;

	/**
	 * Returns the instance stored in onCreate; it is null until the platform has created the
	 * Application.
	 */
	public static MainApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Installed before the other setup steps, so an exception thrown by any of them reaches
		// this handler.
		LogManager.registerUncaughtExceptionHandler();
		instance = this;

		// Stored in a static field, so one cache is shared by every reader of
		// MainApplication.mImageCache; each onCreate call replaces it.
		mImageCache = new ImageCache(this);
		ScaleCalculator.init(this, 0, 1024.0f, 600.0f, 1.5f);
		// registered with the push service, whose receiver and daemon then keep it running
		getSharedPreferences("mapbarpush_preferences", MODE_PRIVATE).edit().putBoolean("isRegister", true).commit();
		// The preference write above uses commit(), which is synchronous, so isRegister is already
		// stored when the push service is started here.
		MapbarPushService.start(this, true);
	}

	/**
	 * Builds the shared envelope: moduleName, version 0, platform, and a command object whose
	 * method is onMsgReceive and whose extData holds the type. For type 3 the command part is
	 * {"method":"onMsgReceive","extData":{"type":3}}. If a JSONException is thrown, ret stays the
	 * empty string, and callers get that instead of JSON. The builders below use the same envelope
	 * and the same error path.
	 */
	public String toMsgReceive(int type) {
		String ret = "";
		JSONObject json = null;
		json = new JSONObject();
		try {
			json.put("moduleName", "WeLink");
			json.put("version", 0);
			json.put("platform", "android|ios|ce");
			JSONObject command = new JSONObject();
			command.put("method", "onMsgReceive");
			JSONObject extData = new JSONObject();
			extData.put("type", type);
			command.put("extData", extData);
			json.put("command", command);
			ret = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Same envelope with method onMuChannel, e.g. pressDownKey 2 gives extData {"pressDownKey":2}.
	 */
	public String onMuChannel(int pressDownKey) {
		String ret = "";
		JSONObject json = null;
		json = new JSONObject();
		try {
			json.put("moduleName", "WeLink");
			json.put("version", 0);
			json.put("platform", "android|ios|ce");
			JSONObject command = new JSONObject();
			command.put("method", "onMuChannel");
			JSONObject extData = new JSONObject();
			extData.put("pressDownKey", pressDownKey);
			command.put("extData", extData);
			json.put("command", command);
			ret = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Same envelope with method onBluetoothState, and the state code copied unchanged into
	 * extData.
	 */
	public String onBluetoothState(int bluetoothState) {
		String ret = "";
		JSONObject json = null;
		json = new JSONObject();
		try {
			json.put("moduleName", "WeLink");
			json.put("version", 0);
			json.put("platform", "android|ios|ce");
			JSONObject command = new JSONObject();
			command.put("method", "onBluetoothState");
			JSONObject extData = new JSONObject();
			extData.put("bluetoothState", bluetoothState);
			command.put("extData", extData);
			json.put("command", command);
			ret = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * SettingExitWelink is put into extData only when it is true, so passing false sends an empty
	 * extData object rather than a false value.
	 */
	public String toExitWelink(boolean SettingExitWelink) {
		String ret = "";
		JSONObject json = null;
		json = new JSONObject();
		try {
			json.put("moduleName", "WeLink");
			json.put("version", 0);
			json.put("platform", "android|ios|ce");
			JSONObject command = new JSONObject();
			command.put("method", "onExitWelink");
			JSONObject extData = new JSONObject();
			if (SettingExitWelink) {
				extData.put("SettingExitWelink", SettingExitWelink);
			}
			command.put("extData", extData);
			json.put("command", command);
			ret = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * The method name sent is toDeleteLocation. isFinish is sent as a string, and org.json removes
	 * a key whose value is null, so a null isFinish leaves extData empty.
	 */
	public String toDeleteLocation(String isFinish) {
		String ret = "";
		JSONObject json = null;
		json = new JSONObject();
		try {
			json.put("moduleName", "WeLink");
			json.put("version", 0);
			json.put("platform", "android|ios|ce");
			JSONObject command = new JSONObject();
			command.put("method", "toDeleteLocation");
			JSONObject extData = new JSONObject();
			extData.put("isFinish", isFinish);
			command.put("extData", extData);
			json.put("command", command);
			ret = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Dispatches on the command's method name. Null commands, empty names and unlisted names are
	 * ignored. startMute and cancelMute match case-insensitively, while onDiscernResult, callIDLE
	 * and callRINGING must match exactly. Forwarded commands are dropped when no listener is set.
	 */
	public void onCommandReceiveVoice(Context context, CommandInfo command) {
		if (command != null) {
			String methodName = command.getMethod();
			if (!TextUtils.isEmpty(methodName)) {
				if ("startMute".equalsIgnoreCase(methodName) || "cancelMute".equalsIgnoreCase(methodName)) {
					if (mOnActivityListener != null) {
						mOnActivityListener.onCommandReceive(context, command);
					}
				} else if ("naviPlaySoundBegin".equalsIgnoreCase(methodName)) {
					// At the start of a navigation prompt the flag is set, and the volume is
					// raised when the Aitalk view is shown, otherwise lowered.
					Configs.navi_Brocast = true;
					if (Configs.isShowAitalkView) {
						AitalkManager.getInstance(context).setHeighVoice();
					} else {
						AitalkManager.getInstance(context).setLowVoice();
					}
				} else if ("naviPlaySoundEnd".equalsIgnoreCase(methodName)) {
					// At the end the flag is cleared and the choice is the reverse of the start
					// case: raised when the view is hidden, lowered when it is shown.
					Configs.navi_Brocast = false;
					if (!Configs.isShowAitalkView) {
						AitalkManager.getInstance(context).setHeighVoice();
					} else {
						AitalkManager.getInstance(context).setLowVoice();
					}
				} else if (methodName.equals("onDiscernResult")) {
					if (mOnActivityListener != null) {
						mOnActivityListener.onCommandReceive(context, command);
					}
				} else if (methodName.equals("callIDLE")) {
					if (mOnActivityListener != null) {
						mOnActivityListener.onCommandReceive(context, command);
					}
				} else if (methodName.equals("callRINGING")) {
					if (mOnActivityListener != null) {
						mOnActivityListener.onCommandReceive(context, command);
					}
				}
			}
		}
	}

	/**
	 * Receives the commands that onCommandReceiveVoice forwards. Only one listener is held;
	 * setOnActivityListener replaces it, and null turns forwarding off.
	 */
	public interface OnActivityListener {
		void onCommandReceive(Context context, CommandInfo command);
	}

	public void setOnActivityListener(OnActivityListener listener) {
		this.mOnActivityListener = listener;
	}

	/**
	 * Maps the value to itself, so the map acts as a set of ints: adding 7 twice leaves the single
	 * entry 7→7.
	 */
	public void setHasMap(int packageInt) {
		this.hashmp.put(packageInt, packageInt);

	}

	/**
	 * Returns the live map, so a caller's changes alter the state the singleton holds.
	 */
	public HashMap<Integer, Integer> getHashmp() {
		return hashmp;
	}

	public void setActionBeanToList(ActionBean actionBean) {
		actionBeanArrayList.add(actionBean);
	}

	/**
	 * Returns the live list that setActionBeanToList appends to, duplicates included.
	 */
	public ArrayList<ActionBean> getActionBeanArrayList() {
		return actionBeanArrayList;
	}

	/**
	 * Return the memory cache size
	 * @return the memory cache size
	 */
	public int getMemoryCacheSize() {
		// getMemoryClass gives the app's heap limit in megabytes; one eighth of it is returned in
		// bytes, e.g. memClass 64 gives 1024*1024*64/8 = 8388608.
		final int memClass = ((ActivityManager) this.getSystemService(ACTIVITY_SERVICE)).getMemoryClass();
		final int size = 1024 * 1024 * memClass / 8;
		return size;
	}
}
