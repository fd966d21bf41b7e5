/*
 * Stand-in for the statistics SDK's build switches.
 */
package com.ellaza.android.statistics;

public final class Config {
	/** When set, HttpHelper keeps its shared client between requests. */
	public static boolean releaseEnabled = true;
}
