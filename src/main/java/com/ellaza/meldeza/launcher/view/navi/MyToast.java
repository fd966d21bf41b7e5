/*
 * Shows text in a toast with a custom layout, centred at the bottom. One static instance is
 * created with the first caller's context and reused by both makeToast overloads.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.ellaza.scale.ScaleTextView;
import com.meldeza.welink.launcher.R;

/**
 * 自定义Toast
 * 
 */
public class MyToast extends Toast {
	private ScaleTextView mTextView;
	private static MyToast myToast;

	private MyToast(Context context) {
		super(context);

		// 使用xml加载布局
		View customView = LayoutInflater.from(context).inflate(
				R.layout.navi_toast, null);
		// 获取自定义控件，设置内容
		mTextView = (ScaleTextView) customView.findViewById(R.id.text);
		// 把自定义View设置进去
		setView(customView);
		setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 显示Toast，内容为字符串资源id
	 */
	public static void makeToast(Context context, int resid) {
		// Each call reuses the shared toast, replaces its text, sets the long duration and shows
		// it; the int overload takes a string resource id.
		if (myToast == null) {
			myToast = new MyToast(context);
		}
		myToast.mTextView.setText(resid);
		myToast.setDuration(Toast.LENGTH_LONG);
		myToast.show();
	}

	/**
	 * 显示Toast，内容为字符串
	 * 
	 */
	public static void makeToast(Context context, String text) {
		if (myToast == null) {
			myToast = new MyToast(context);
		}
		myToast.mTextView.setText(text);
		myToast.setDuration(Toast.LENGTH_LONG);
		myToast.show();
	}

}
