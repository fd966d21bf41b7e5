/*
 * Stand-in for the statistics SDK's entry point (the statistics server is not rebuilt and the code
 * names none): once prestrain and readyToStatistic ran, every page, event and location report is
 * recorded as one line, kept in memory (getEvents) and appended to files/mobstat_events.log.
 */
package com.ellaza.android.statistics.api;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MapbarMobStat {

	private static final List<String> events = new ArrayList<String>();
	private static final Map<String, String> headers = new TreeMap<String, String>();
	private static Context appContext;
	private static String appKey;
	private static String platform;
	private static boolean ready;

	private MapbarMobStat() {
	}

	public static synchronized void prestrain(Context context, String key, String platformName, String secret) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		appKey = key;
		platform = platformName;
	}

	public static synchronized void readyToStatistic(Context context) {
		if (appContext == null) {
			appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
		ready = true;
		record("ready appKey=" + appKey + " platform=" + platform);
	}

	public static synchronized void onKill(Context context) {
		record("kill");
		ready = false;
	}

	public static void onEvent(Context context, String eventId, String label) {
		record("event " + eventId + " label=" + label);
	}

	public static void onEvent(Context context, String eventId, String label, long duration) {
		record("event " + eventId + " label=" + label + " duration=" + duration);
	}

	public static void onEventKv(Context context, String eventId, HashMap<String, String> values) {
		record("event " + eventId + " " + new TreeMap<String, String>(values));
	}

	public static void onPageStart(Context context, String pageName) {
		record("pageStart " + pageName);
	}

	public static void onPageEnd(Context context, String pageName) {
		record("pageEnd " + pageName);
	}

	public static void setLocationInfo(double lat, double lon, double accuracy, double altitude, long time,
			String city) {
		record("location " + lat + "," + lon + " accuracy=" + accuracy + " altitude=" + altitude + " time=" + time
				+ " city=" + city);
	}

	public static synchronized void putHeaderExtend(String key, String value) {
		headers.put(key, value);
	}

	/** The lines recorded since the process started, oldest first. */
	public static synchronized List<String> getEvents() {
		return new ArrayList<String>(events);
	}

	private static synchronized void record(String line) {
		if (!ready) {
			return;
		}
		String entry = line + (headers.isEmpty() ? "" : " headers=" + headers);
		events.add(entry);
		if (appContext != null) {
			try {
				FileWriter writer = new FileWriter(new File(appContext.getFilesDir(), "mobstat_events.log"), true);
				writer.write(System.currentTimeMillis() + " " + entry + "\n");
				writer.close();
			} catch (IOException e) {
				Log.w("MapbarMobStat", "record failed: " + e.getMessage());
			}
		}
	}
}
