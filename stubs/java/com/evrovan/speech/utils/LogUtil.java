package com.evrovan.speech.utils;

import android.util.Log;

/**
 * Stand-in for the speech SDK's logger.
 */
public class LogUtil {
	private static final String TAG = "SpeechSDK";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	public static void logw(String msg) {
		Log.w(TAG, msg);
	}

	public static void loge(String msg) {
		Log.e(TAG, msg);
	}
}
