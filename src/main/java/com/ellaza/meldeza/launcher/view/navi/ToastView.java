/*
 * Shows a text on a translucent dark strip and hides it again SHOW_TIME milliseconds later. The
 * view starts hidden.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 页面内的提示条：显示一段文字，几秒后自动隐藏
 */
public class ToastView extends TextView {
	private static final long SHOW_TIME = 3000;
	/**
	 * Bound to the looper of the thread that constructs the view.
	 */
	private final Handler mHandler = new Handler();
	private final Runnable mHide = new Runnable() {
		@Override
		public void run() {
			setVisibility(View.GONE);
		}
	};

	public ToastView(Context context) {
		this(context, null);
	}

	public ToastView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.parseColor("#CC000000"));
		setPadding(24, 12, 24, 12);
		setVisibility(View.GONE);
	}

	public void showToast(String text) {
		setText(text);
		setVisibility(View.VISIBLE);
		// Cancelling the pending hide first makes repeated calls restart the timer, so the text
		// stays up 3 seconds after the last call.
		mHandler.removeCallbacks(mHide);
		mHandler.postDelayed(mHide, SHOW_TIME);
	}
}
