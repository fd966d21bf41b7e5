/*
 * Non-instantiable holder whose static mark() takes no arguments and returns nothing.
 */
package com.meldeza.android.tmc.draw.api;

/**
 * 绘制过程的调试标记，只在打开 Logger2 时写日志
 */
public final class RenderTrace {

	private RenderTrace() {
	}

	public static void mark() {
	}
}
