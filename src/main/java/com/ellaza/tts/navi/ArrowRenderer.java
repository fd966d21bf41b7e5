/*
 * Passes the native handle taken from a RouteBase, plus a junction description index, to native
 * code, which updates the arrow data kept there.
 */
package com.ellaza.tts.navi;

import com.ellaza.tts.mapdal.Logger;

/**
 * 箭头渲染。
 * <br>根据路口描述索引更新底层的箭头数据。
 */
public class ArrowRenderer {

	private static final String TAG = "[ArrowRenderer]";

	/**
	 * 根据路口描述索引更新箭头数据
	 * @param route 路线
	 * @param descriptionIndex 路口描述索引
	 */
	public static void updateByDescriptionIndex(RouteBase route, int descriptionIndex) {
		Logger.i(4, TAG, "[updateByDescriptionIndex]");
		nativeUpdateByDescriptionIndex(route.getRouteBase(), descriptionIndex);
	}

	private static native void nativeUpdateByDescriptionIndex(long routeBase, int descriptionIndex);
}
