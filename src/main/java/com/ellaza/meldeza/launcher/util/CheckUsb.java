/*
 * Opens the developer options screen from any context, falling back to the main settings screen
 * when no activity handles developer options.
 */
package com.ellaza.meldeza.launcher.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * USB 调试：打开系统的开发者选项，让用户打开 USB 调试以连接车机。
 */
public class CheckUsb {

	public static void startDevelopmentSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
		// Required when the context is not an Activity, such as a service or the application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// 没有开发者选项页面时打开系统设置
			Intent settings = new Intent(Settings.ACTION_SETTINGS);
			settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(settings);
		}
	}
}
