/*
 * Converts dip to pixels and rounds to the nearest pixel: 3 dip at density 1.5 gives (int) 5.0 =
 * 5, not 4.
 */
package com.ellaza.meldeza.launcher.view.navi.utils;

import android.content.Context;

public class Tools {

	/** dip 转为像素 */
	public static int dipTopx(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
