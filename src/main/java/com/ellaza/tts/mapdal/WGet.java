/*
 * Holds the context, the network flag and the extra download data in static fields. cleanup clears
 * the context and data but not the flag, so isNaviCoreNetEnabled keeps its last value.
 */
package com.ellaza.tts.mapdal;

import android.content.Context;

/**
 * Stand-in for the engine's network downloader: the native router and data downloads are not
 * in this build, so it only keeps the settings NativeEnv hands it.
 */
final class WGet {
	private static Context mContext = null;
	private static boolean mNaviCoreNetEnabled = false;
	private static String mAdditionalData = null;

	private WGet() { }

	static void init(Context context) {
		mContext = context;
	}

	static void enableNaviCoreNet(boolean enable) {
		mNaviCoreNetEnabled = enable;
	}

	static boolean isNaviCoreNetEnabled() {
		return mNaviCoreNetEnabled;
	}

	static void setAdditionalData(String data) {
		mAdditionalData = data;
	}

	static void cleanup() {
		mContext = null;
		mAdditionalData = null;
	}
}
