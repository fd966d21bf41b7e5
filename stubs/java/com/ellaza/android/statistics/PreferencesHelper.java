/*
 * Stand-in for the statistics SDK's preferences access (its cookie store).
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferencesHelper {
	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("mob_statistics", Context.MODE_PRIVATE);
	}
}
