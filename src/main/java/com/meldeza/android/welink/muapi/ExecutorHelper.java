/*
 * Reports debug mode: true only when the welink.debug system property equals "true", ignoring
 * case.
 */
package com.meldeza.android.welink.muapi;

/**
 * 互联模块调试开关（系统属性welink.debug）
 */
public final class ExecutorHelper {
	private ExecutorHelper() {
	}

	public static boolean isDebugEnabled() {
		return Boolean.getBoolean("welink.debug");
	}
}
