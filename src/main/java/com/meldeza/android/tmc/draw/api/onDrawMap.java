/*
 * Callback receiving a draw status and bitmap, invoked through MapContext.notifyDrawn.
 */
package com.meldeza.android.tmc.draw.api;

import android.graphics.Bitmap;

/**
 * 路况简图绘制结果：status 1 成功（bitmap 为简图），0 失败
 */
public interface onDrawMap {
	void onDrawData(int status, Bitmap bitmap);
}
