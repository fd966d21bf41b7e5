/*
 * Stand-in for the statistics SDK's receiver registration (its collection receivers are not
 * rebuilt): nothing to register.
 */
package com.ellaza.android.statistics;

import android.content.Context;

final class ReceiverInitializer {
	static void init(Context context) {
	}
}
