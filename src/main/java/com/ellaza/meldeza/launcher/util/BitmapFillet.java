/*
 * Produces a rounded-corner copy of a bitmap by painting a rounded rectangle as a mask and then
 * drawing the source through it.
 */
package com.ellaza.meldeza.launcher.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 图片圆角（专辑封面）。
 */
public class BitmapFillet {

	/**
	 * 把 bitmap 的四角切成半径 radius 的圆角，返回新图；bitmap 为 null 时返回 null。
	 * type 为调用方给出的圆角类型，四角一律处理。
	 */
	public static Bitmap fillet(int type, Bitmap bitmap, int radius) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// ARGB_8888 keeps an alpha channel, so the cut corners stay transparent; the source bitmap
		// is left untouched.
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
		// SRC_IN keeps source pixels only where the mask was painted, so everything outside the
		// rounded rectangle is dropped.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Rect rect = new Rect(0, 0, width, height);
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
