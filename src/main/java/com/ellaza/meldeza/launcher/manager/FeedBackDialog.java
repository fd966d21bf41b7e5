/*
 * Modal feedback dialog that shows a message with either a progress spinner or a static image;
 * setTip picks which one is visible and setImg supplies the image.
 */
package com.ellaza.meldeza.launcher.manager;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.MainActivity;
import com.meldeza.welink.launcher.R;

public class FeedBackDialog extends Dialog {
	private Context mContext = null;
	private TextView mTip;
	private ProgressBar feedback_load_img;
	private ImageView dialog_img;

	public FeedBackDialog(Context context) {
		super(context, R.style.Theme_Loading);
		mContext = context;
		setContentView(R.layout.feedback_dialog_loading);
		mTip = (TextView) findViewById(R.id.feedback_load_text);
		feedback_load_img = (ProgressBar) findViewById(R.id.feedback_load_img);
		dialog_img = (ImageView) findViewById(R.id.dialog_img);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * loadType 1 shows the image and hides the spinner; any other value shows the spinner, as in
	 * setTip(0, text) for a loading state.
	 */
	public void setTip(int loadType, String str) {
		if (loadType == 1) {
			feedback_load_img.setVisibility(View.GONE);
			dialog_img.setVisibility(View.VISIBLE);
		}else{
			dialog_img.setVisibility(View.GONE);
			feedback_load_img.setVisibility(View.VISIBLE);
			
		}
		mTip.setText(str);
	}
	
	/**
	 * The image is only visible after setTip was called with loadType 1.
	 */
	public void setImg(int  resId) {
		dialog_img.setImageResource(resId);
	}
	
	@Override
	public void show() {
		// Requires a MainActivity context; showing is skipped while that activity is finishing.
		if (!((MainActivity) mContext).isFinishing()) {
			super.show();
		}
	}

}
