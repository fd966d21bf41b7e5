/*
 * Adds nothing to CircularImage; both constructors pass straight through, so it clips to the same
 * inscribed circle.
 */
package com.ellaza.meldeza.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片（违章页的车辆图标）。
 */
public class CircleImageView extends CircularImage {

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
