/*
 * Stand-in for the statistics SDK's debug log: android.util.Log output while enabled.
 */
package com.ellaza.android.statistics;

import android.util.Log;

public final class DebugLog {
	private static boolean enabled = false;

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean enable) {
		enabled = enable;
	}

	public static void log(String msg) {
		Log.d("MobStat", msg);
	}
}
