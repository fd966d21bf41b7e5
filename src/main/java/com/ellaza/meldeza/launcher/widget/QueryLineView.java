/*
 * Draws a full-height line down the horizontal centre of the view.
 */
package com.ellaza.meldeza.launcher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 违章列表左侧的时间轴：一条居中的竖线。
 */
public class QueryLineView extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public QueryLineView(Context context) {
		this(context, null);
	}

	public QueryLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.parseColor("#8e959b"));
		// A 2 dp stroke, so at density 2 the line is 4 px wide.
		mPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Half the width puts the line's centre in the middle, with the stroke spreading equally
		// to both sides.
		float x = getWidth() / 2f;
		canvas.drawLine(x, 0, x, getHeight(), mPaint);
	}
}
