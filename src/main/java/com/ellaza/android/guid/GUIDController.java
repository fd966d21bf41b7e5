/*
 * Keeps a GUID and per-package first-use flags in one private preferences file. The GUID is a
 * random UUID with its dashes removed, so it is 32 hex characters, created on first request and
 * reused afterwards.
 */
package com.ellaza.android.guid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device's random GUID, made once and kept in preferences, and the first-use marks per package.
 */
public class GUIDController {

	private static final String PREFS = "guid_preferences";
	private static final String KEY_GUID = "guid";
	private static final String KEY_USED = "used_";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so two concurrent first calls through this class cannot each generate and store
	 * a different GUID; commit writes synchronously before the value is returned.
	 */
	public static synchronized String getRandomGUID(Context context) {
		SharedPreferences prefs = prefs(context);
		String guid = prefs.getString(KEY_GUID, null);
		if (guid == null) {
			guid = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_GUID, guid).commit();
		}
		return guid;
	}

	/**
	 * Stays true until firstUse runs for the same package name, because the flag key is used_
	 * followed by that name and defaults to false.
	 */
	public static boolean isFirstUsed(Context context, String packageName) {
		return !prefs(context).getBoolean(KEY_USED + packageName, false);
	}

	public static void firstUse(Context context, String packageName) {
		prefs(context).edit().putBoolean(KEY_USED + packageName, true).commit();
	}
}
