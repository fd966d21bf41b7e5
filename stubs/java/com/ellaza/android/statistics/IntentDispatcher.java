/*
 * Stand-in for the statistics SDK's broadcast dispatcher (the SDK's collection modules are not
 * rebuilt): records the action through MapbarMobStat.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.content.Intent;

import com.ellaza.android.statistics.api.MapbarMobStat;

final class IntentDispatcher {
	static void dispatch(Context context, Intent intent) {
		if (intent != null && intent.getAction() != null) {
			MapbarMobStat.onEvent(context, "Broadcast", intent.getAction());
		}
	}
}
