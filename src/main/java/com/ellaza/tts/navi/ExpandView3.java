/*
 * Static bridge with no Java state: each method forwards to its native counterpart, and init,
 * resizeScreen, loadStyleSheet and selectClass log their argument first. loadStyleSheet and
 * shouldDisplay return the native result unchanged.
 */
package com.ellaza.tts.navi;

import android.graphics.Rect;

import com.ellaza.tts.mapdal.Logger;

/**
 * 路口放大图（由引擎在地图的 GL 线程中绘制）。
 * 使用前调用 {@link #init()}，再设置显示区域和样式表；每帧在 {@link #shouldDisplay()} 为 true 时调用 {@link #render()}。
 */
public class ExpandView3 {
	private static final String TAG = "[ExpandView3]";

	/**
	 * No instances are made; every member is static.
	 */
	private ExpandView3() { }

	public static void init() {
		Logger.d(4, TAG, "[init]");
		nativeInit();
	}

	public static void cleanup() {
		nativeCleanup();
	}

	/**
	 * 设置放大图在屏幕上的显示区域
	 */
	public static void resizeScreen(Rect rect) {
		Logger.d(4, TAG, "[resizeScreen] -> " + rect);
		// rect must not be null; its four edges are passed rather than its width and height, so a
		// 100×50 area at (10, 20) sends 10, 20, 110, 70.
		nativeResizeScreen(rect.left, rect.top, rect.right, rect.bottom);
	}

	/**
	 * 加载样式表（资源名，例如 "ev/v3/expand_view.json.png"）
	 */
	public static boolean loadStyleSheet(String fileName) {
		Logger.d(4, TAG, "[loadStyleSheet] -> " + fileName);
		return nativeLoadStyleSheet(fileName);
	}

	/**
	 * 选择样式类，例如 "expandviewDay"、"expandviewNight"
	 */
	public static void selectClass(String styleClass) {
		Logger.d(4, TAG, "[selectClass] -> " + styleClass);
		nativeSelectClass(styleClass);
	}

	/**
	 * 当前是否有放大图需要显示
	 */
	public static boolean shouldDisplay() {
		return nativeShouldDisplay();
	}

	/**
	 * 绘制放大图，须在 GL 线程调用
	 */
	public static void render() {
		nativeRender();
	}

	private static native void nativeInit();
	private static native void nativeCleanup();
	private static native void nativeResizeScreen(int left, int top, int right, int bottom);
	private static native boolean nativeLoadStyleSheet(String fileName);
	private static native void nativeSelectClass(String styleClass);
	private static native boolean nativeShouldDisplay();
	private static native void nativeRender();
}
