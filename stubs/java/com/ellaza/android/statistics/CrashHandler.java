/*
 * Stand-in for the statistics SDK's crash handler: logs the crash with the broadcast action it was
 * installed for, then hands it to the handler that was there before.
 */
package com.ellaza.android.statistics;

import android.util.Log;

final class CrashHandler implements Thread.UncaughtExceptionHandler {
	private final String action;
	private final Thread.UncaughtExceptionHandler previous;

	CrashHandler(String action) {
		this.action = action;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		previous = current instanceof CrashHandler ? ((CrashHandler) current).previous : current;
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		Log.e("MobStat", "crash while handling " + action, e);
		if (previous != null) {
			previous.uncaughtException(t, e);
		}
	}
}
