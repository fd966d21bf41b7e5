/*
 * Builds its content in code as a horizontal row holding a spinner and a text view on a dark
 * panel. The window's own background is made transparent, so only the panel shows.
 */
package com.ellaza.meldeza.launcher.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈和一行提示文字，不可点外面取消。
 */
public class LoadingDialog extends Dialog {
	private final TextView mTip;

	public LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 20 dp in pixels; at density 1.5 that is 30 px, used around the panel and between spinner
		// and text.
		int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundColor(Color.parseColor("#cc222222"));
		layout.addView(new ProgressBar(context));
		mTip = new TextView(context);
		mTip.setTextColor(Color.WHITE);
		mTip.setPadding(padding, 0, 0, 0);
		layout.addView(mTip);
		setContentView(layout);
		if (getWindow() != null) {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		// Only outside touches are blocked; the back key can still cancel, because setCancelable
		// is left at its default.
		setCanceledOnTouchOutside(false);
	}

	public void setTip(String tip) {
		mTip.setText(tip);
	}
}
