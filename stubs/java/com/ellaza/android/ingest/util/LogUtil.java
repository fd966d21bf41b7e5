/*
 * Stand-in for the collection SDK's log switch.
 */
package com.ellaza.android.ingest.util;

public final class LogUtil {
	public static boolean sDebug = false;

	public static void setDebug(boolean debug) {
		sDebug = debug;
	}
}
