/*
 * Stand-in for the statistics SDK's module start: readies the local recorder.
 */
package com.ellaza.android.statistics;

import android.content.Context;

import com.ellaza.android.statistics.api.MapbarMobStat;

final class StatisticsInitializer {
	static void init(Context context) {
		MapbarMobStat.readyToStatistic(context);
	}
}
