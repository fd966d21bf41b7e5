/*
 * Modal loading dialog with a close icon; closing it through the icon sets
 * MainApplication.actionNoLoad to true before dismissing.
 */
package com.ellaza.meldeza.launcher.manager;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.meldeza.welink.launcher.R;

public class ActionLoadDialog extends Dialog {
	private Context mContext = null;
	private ImageView mTip;

	public ActionLoadDialog(Context context) {
		super(context, R.style.Theme_Loading);
		mContext = context;
		setContentView(R.layout.action_dialog_loading);
		mTip = (ImageView) findViewById(R.id.action_close);
		mTip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Acts only while the dialog is showing, so a tap after dismissal leaves the flag
				// and the dialog alone.
				if (ActionLoadDialog.this.isShowing() == true) {
					MainApplication.actionNoLoad = true;
					ActionLoadDialog.this.dismiss();;
				}
			}
		});
		setCanceledOnTouchOutside(false);
	}


	
	@Override
	public void show() {
		// The context must be a MainActivity; show is skipped once that activity is finishing.
		if (!((MainActivity) mContext).isFinishing()) {
			super.show();
		}
	}

}
