/*
 * Stand-in for the car-data collection SDK (its server is not rebuilt and the code names none):
 * after init, the head unit's serial number, online GPS reports and offline GPS files are
 * recorded, kept in memory (getRecords) and appended to files/mobstat_car.log.
 */
package com.ellaza.mobstat;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class MobstatInterface {

	private static final List<String> records = new ArrayList<String>();
	private static Context appContext;
	private static boolean debug;

	private MobstatInterface() {
	}

	public static void setDebug(boolean enable) {
		debug = enable;
	}

	public static synchronized void init(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static void sendCarDeviceSN(String sn) {
		record("sn " + sn);
	}

	public static void sendCarGPSOnLine(String json) {
		record("gps " + json);
	}

	public static void sendCarGPSOffLine(String filePath) {
		File file = new File(filePath);
		record("gpsFile " + filePath + " size=" + file.length());
	}

	/** The lines recorded since the process started, oldest first. */
	public static synchronized List<String> getRecords() {
		return new ArrayList<String>(records);
	}

	private static synchronized void record(String line) {
		if (appContext == null) {
			return;
		}
		records.add(line);
		if (debug) {
			Log.d("MobstatInterface", line);
		}
		try {
			FileWriter writer = new FileWriter(new File(appContext.getFilesDir(), "mobstat_car.log"), true);
			writer.write(System.currentTimeMillis() + " " + line + "\n");
			writer.close();
		} catch (IOException e) {
			Log.w("MobstatInterface", "record failed: " + e.getMessage());
		}
	}
}
