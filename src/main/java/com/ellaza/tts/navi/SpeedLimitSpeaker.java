/*
 * Static pass-through to native speeding-alert settings: a limit for each level and the interval
 * between alerts. Each call is logged at level 4 with its arguments or its result. No state is
 * kept in Java, so the values live only in native code.
 */
package com.ellaza.tts.navi;

import com.ellaza.tts.mapdal.Logger;

/**
 *超速提醒
 */
public class SpeedLimitSpeaker {
	private static final String TAG = "[SpeedLimitSpeaker]";
	/**
	 * 设置阈值
	 * @param level 等级
	 */
	public static void setLimit(int level , int limit) {
		Logger.i(4, TAG, "[setLimit] -> level = " + level + ", limit = " + limit);

		nativeSetLimit(level,limit);
	}
	/**
	 * 获取阈值
	 * @param level 等级
	 */
	public static int getLimit(int level) {
	    // Reads before logging, so the log shows the value that native code returned.
	    int ret = nativeGetLimit(level);
	    Logger.i(4, TAG, "[getLimit] -> level = " + level + ", limit = " + ret);

		return ret;
	}
	
	/**
	 * 超速预警播报的时间间隔
	 */
	public static void setInterval(int interval) {
		Logger.i(4, TAG, "[setInterval] -> interval = " + interval);

		nativeSetInterval(interval);
	}
	
	public static int getInterval() {
		int ret = nativeGetInterval();
		Logger.i(4, TAG, "[getInterval] -> interval = " + ret);
		
		return ret;
	}
	
	private native static void nativeSetLimit(int level , int limit);
	private native static int nativeGetLimit(int level);
	private native static void nativeSetInterval(int interval);
	private native static int nativeGetInterval();
	
}
