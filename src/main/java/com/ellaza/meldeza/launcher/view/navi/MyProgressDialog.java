/*
 * Shows one progress dialog for the whole app, with a text message. It is held in a static field
 * so that the static showDialog and dissmisDialog calls can open and close it from anywhere. The
 * message is given to the constructor and written into the layout's text view in onCreate.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.ellaza.scale.ScaleTextView;
import com.meldeza.welink.launcher.R;

/**
 * 通用的自定义进度对话框
 * 
 */
public class MyProgressDialog extends Dialog {

	private static MyProgressDialog myProgressDialog;
	private String content;

	public MyProgressDialog(Context context, String content) {
		super(context, R.style.Translucent_NoTitle);
		setCanceledOnTouchOutside(false);// 禁止点击外面
		this.content = content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.navi_progress_dailog);

		ScaleTextView dialog_content_tv = (ScaleTextView) findViewById(R.id.dialog_content_tv);

		dialog_content_tv.setText(content);

	}

	public static void showDialog(Context context, String content) {
		showDialog(context, content, null);
	}

	public static void showDialog(Context context, String content,
			final DialogInterface.OnCancelListener cancelListener) {
		// A new dialog is built only when none exists or the current one is hidden; a call made
		// while one is showing is ignored, and its message is not applied.
		if (myProgressDialog == null || !myProgressDialog.isShowing()) {
			myProgressDialog = new MyProgressDialog(context, content);
			myProgressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							// On cancel (for example by the back key, since outside touches are
							// blocked), the static instance is dropped first and then the caller's
							// listener, if any, is called.
							dissmisDialog();
							if (cancelListener != null) {
								cancelListener.onCancel(dialog);
							}
						}

					});
			myProgressDialog.show();
		}

	}

	/**
	 * 取消dialog
	 */
	public static void dissmisDialog() {
		// Null-checked, so calls after the first do nothing; clearing the field lets the next
		// showDialog build a fresh dialog.
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
			myProgressDialog = null;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

}
