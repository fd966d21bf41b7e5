/*
 * Draws a traffic bar from the last TmcSections passed to update, filling one rectangle per
 * section from the previous end to the current one. Vertical bars grow upward from the bottom, and
 * horizontal ones grow rightward from the left.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ellaza.tts.navi.TmcSections;

/**
 * 路况条：按路段拥堵状态分段着色，竖向（导航中的进度条，起点在下）或横向（家/公司路线，起点在左）
 */
public class CustomTmcView extends View {
	private TmcSections mTmcSections;
	private boolean mHorizontal;
	private final Paint mPaint = new Paint();

	public CustomTmcView(Context context) {
		super(context);
	}

	public CustomTmcView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void update(TmcSections tmcSections) {
		update(tmcSections, false);
	}

	public void update(TmcSections tmcSections, boolean horizontal) {
		mTmcSections = tmcSections;
		mHorizontal = horizontal;
		// postInvalidate lets update be called from a non-UI thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int length = mHorizontal ? getWidth() : getHeight();
		int thick = mHorizontal ? getHeight() : getWidth();
		// With no data or no length, the whole view is painted in the unknown color.
		if (mTmcSections == null || mTmcSections.states == null || mTmcSections.states.length == 0 || length <= 0) {
			mPaint.setColor(getStateColor(TmcSections.State.unknown));
			canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
			return;
		}
		float start = 0;
		for (int i = 0; i < mTmcSections.states.length; i++) {
			float end;
			// In pixel mode, ends are pixel offsets. Otherwise they are percentages of the length,
			// so 40 on a 200 px bar ends at 80. A section without an end runs to the full length,
			// and every end is capped at the length.
			if (mTmcSections.mode == TmcSections.Mode.pixel && i < mTmcSections.pixels.length) {
				end = mTmcSections.pixels[i];
			} else if (mTmcSections.ends != null && i < mTmcSections.ends.length) {
				end = mTmcSections.ends[i] * length / 100f;
			} else {
				end = length;
			}
			end = Math.min(end, length);
			mPaint.setColor(getStateColor(mTmcSections.states[i]));
			if (mHorizontal) {
				canvas.drawRect(start, 0, end, thick, mPaint);
			} else {
				// The y axis is flipped: a section from 0 to 80 on a 200 px bar fills y 120 to
				// 200.
				canvas.drawRect(0, length - end, thick, length - start, mPaint);
			}
			start = end;
		}
	}

	/**
	 * States matched by no case get the default color.
	 */
	private static int getStateColor(int state) {
		switch (state) {
		case TmcSections.State.none:
			return Color.parseColor("#2DB84A");
		case TmcSections.State.light:
			return Color.parseColor("#F4C51B");
		case TmcSections.State.medium:
			return Color.parseColor("#F28A1E");
		case TmcSections.State.heavy:
			return Color.parseColor("#E5332A");
		case TmcSections.State.blocked:
			return Color.parseColor("#8B1A1A");
		default:
			return Color.parseColor("#8FA3B8");
		}
	}
}
