/*
 * Handles each incoming broadcast by taking an optional partial wake lock, installing a crash
 * handler tagged with the intent's action, logging the action to a text file on external storage
 * and handing the intent to IntentDispatcher. The wake lock is kept in a static field, acquired
 * before dispatch and released after it returns. onReceive synchronizes on the receiver instance,
 * while writeLog and initModules synchronize on the class.
 */
package com.ellaza.android.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ActivityRecognizerReceiver extends BroadcastReceiver {

	private static String logDir = Environment.getExternalStorageDirectory()
			.getPath() + "/mapbar/obd";

	/**
	 * Creates the directory and file when absent, then appends "[yyyy-MM-dd kk:mm:ss] " followed
	 * by buf, with the hour running 1–24. Callers add their own "\r\n". Errors are printed and
	 * logged, never thrown.
	 */
	public static synchronized void writeLog(String buf) {
		File dir = new File(logDir);
		if (!dir.exists())
			dir.mkdirs();
		File logFile = new File(logDir + "/reconganizer.txt");
		if (!logFile.exists()) {
			try {
				logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			long time = System.currentTimeMillis();
			SimpleDateFormat sfd = new SimpleDateFormat("[yyyy-MM-dd kk:mm:ss] ", Locale.getDefault());
			String timeString = sfd.format(new Date(time));
			try {
				FileWriter writer = new FileWriter(logFile, true);
				writer.write(timeString);
				writer.write(buf);
				writer.flush();
				writer.close();
			} catch (FileNotFoundException fnfe) {
				fnfe.printStackTrace();
				Log.e("[ActivityRecognizer]", fnfe.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("[ActivityRecognizer]", e.getMessage());
			}
		}
	}

	/**
	 * The initializers run in order, and any exception is printed and swallowed, so a throw from
	 * StatisticsInitializer means ReceiverInitializer.init is never reached.
	 */
	public static synchronized void initModules(Context ctx) {
		try {
			StatisticsInitializer.init(ctx);
			ReceiverInitializer.init(ctx);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null means this class holds no lock; the field is shared by every receiver instance.
	 */
	private static WakeLock wakeLock = null;

	@Override
	public final synchronized void onReceive(Context context, Intent intent) {
		// The lock is taken only if the "android.permission.WEAK_UP" check passes and no lock is
		// already stored.
		if (context.checkCallingOrSelfPermission("android.permission.WEAK_UP") == PackageManager.PERMISSION_GRANTED) {
			if (wakeLock == null) {
				PowerManager mgr = (PowerManager) context
						.getSystemService(Context.POWER_SERVICE);
				wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
						"[ActivityRecognizer]");
				if (wakeLock != null) {
					writeLog("Acquire the WakeLock!\r\n");
					wakeLock.acquire();
				}
			}
		}

		// This replaces the process-wide default handler on every broadcast; a null intent is
		// tagged "No Action".
		CrashHandler crashHandler = new CrashHandler(
				intent != null ? intent.getAction() : "No Action");
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);

		if (intent != null) {
			writeLog("Action: " + intent.getAction() + "\r\n");
		} else {
			writeLog("Intent is null!\r\n");
		}

		IntentDispatcher.dispatch(context, intent);

		// Release follows dispatch, so the lock covers only work IntentDispatcher does
		// synchronously; clearing the field lets the next broadcast create a fresh lock.
		if (context.checkCallingOrSelfPermission("android.permission.WEAK_UP") == PackageManager.PERMISSION_GRANTED) {
			if (wakeLock != null && wakeLock.isHeld()) {
				writeLog("Release the WakeLock!\r\n");
				wakeLock.release();
				wakeLock = null;
			}
		}
	}
}
