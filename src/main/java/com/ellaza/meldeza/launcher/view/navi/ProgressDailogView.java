/*
 * Builds a fixed horizontal row in code: a spinning ProgressBar followed by a white text label,
 * centered on a translucent dark background.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 页面内的等待提示：转圈和一行说明文字（如“正在搜索中...”）
 */
public class ProgressDailogView extends LinearLayout {
	private final TextView mDesView;

	public ProgressDailogView(Context context) {
		this(context, null);
	}

	public ProgressDailogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.parseColor("#CC000000"));
		// Padding values are raw pixels, not scaled for screen density.
		setPadding(24, 16, 24, 16);
		addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mDesView = new TextView(context);
		mDesView.setTextColor(Color.WHITE);
		mDesView.setPadding(16, 0, 0, 0);
		addView(mDesView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Only the label changes; showing and hiding the view is left to the caller.
	 */
	public void setDes(String des) {
		mDesView.setText(des);
	}

}
