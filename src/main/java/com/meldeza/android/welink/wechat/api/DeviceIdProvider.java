/*
 * Reads the device's ANDROID_ID from secure settings and returns it, turning a null or empty value
 * into an empty string.
 */
package com.meldeza.android.welink.wechat.api;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * 手机设备号（群组导航服务中的imei字段）
 */
public final class DeviceIdProvider {
	private DeviceIdProvider() {
	}

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return TextUtils.isEmpty(id) ? "" : id;
	}
}
