/*
 * Supplies a device identifier and an API key. Each is read from the "mapbarpush_preferences"
 * store; when it is missing or empty it is produced once and written back with commit, so later
 * calls return the stored value. The device id comes from GUIDController with its hyphens removed,
 * and the API key comes from the manifest meta-data or PushConfigs.DEFAULT_APIKEY. getInstance
 * hands out a shared instance, and the receivers read the same preference file directly.
 */
package com.ellaza.pushservice.mapbarpush.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ellaza.android.guid.GUIDController;
import com.ellaza.pushservice.mapbarpush.PushConfigs;
import com.ellaza.pushservice.mapbarpush.utils.LogUtil;

public class DeviceInfoHelper {

	private Context context;
	private SharedPreferences preferences;

	private static DeviceInfoHelper instance;

	public DeviceInfoHelper(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences("mapbarpush_preferences", Context.MODE_PRIVATE);
	}

	/**
	 * The first caller's context is kept for the life of the process; later calls ignore their
	 * argument.
	 */
	public static synchronized DeviceInfoHelper getInstance(Context context){
		if (instance == null) {
			instance = new DeviceInfoHelper(context);
		}
		return instance;
	}

	public String getDeviceInfo(){
		String deviceId = preferences.getString("deviceId", "");
		// An empty stored value counts as missing, so an id that ended up empty is produced again
		// on every call.
		if (TextUtils.isEmpty(deviceId)) {
			if (GUIDController.isFirstUsed(context, context.getPackageName())) {
				GUIDController.firstUse(context, context.getPackageName());
			}
			deviceId = GUIDController.getRandomGUID(context);
			if (deviceId == null)
				deviceId = "";
			// Hyphens are dropped before storing, e.g. "a1-b2" becomes "a1b2".
			deviceId = deviceId.replaceAll("-", "");
			if (LogUtil.isLoggable()) {
				LogUtil.e("DeviceInfoHelper", "getDeviceID()=" + deviceId);
			}
			preferences.edit()
				.putString("deviceId", deviceId)
				.commit();
		}

		return deviceId;
	}


	/**
	 * 从应用的 manifest 的 meta-data 中读取 ApiKey，读取失败时使用默认值.
	 */
	private static String readApiKeyFromManifest(Context context) {
		String apiKey;
		try {
			String packageName = context.getPackageName();
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			// A missing or empty apiKey entry falls back to the default. An absent meta-data
			// bundle makes this line throw, and the catch applies the same default.
			apiKey = appInfo.metaData.getString("apiKey");
			if (TextUtils.isEmpty(apiKey)) {
				apiKey = PushConfigs.DEFAULT_APIKEY;
			}
		} catch (Exception e) {
			e.printStackTrace();
			apiKey = PushConfigs.DEFAULT_APIKEY;
		}

		return apiKey;
	}

	public String getApiKey() {
		String apiKey = preferences.getString("apiKey", "");
		// The resolved key is cached, so a change to the manifest meta-data is not seen once a
		// non-empty key is stored.
		if (TextUtils.isEmpty(apiKey)) {
			apiKey = readApiKeyFromManifest(context);
			preferences.edit()
					.putString("apiKey", apiKey)
					.commit();
		}
		return apiKey;
	}


}
