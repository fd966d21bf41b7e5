/*
 * Board made visible when navigation starts, with a button that opens the system GPS setting
 * through Utils.openGPS. updata reacts only to startNavi and never hides the board itself.
 * gpsDailog offers the same action through a PopDialogManager dialog.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ellaza.android.model.OnDialogListener;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;
import com.meldeza.welink.launcher.R;

public class GpsStateDisplayBoard extends BaseView implements View.OnClickListener {

	public GpsStateDisplayBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GpsStateDisplayBoard(Context context) {
		super(context);
	}

	@Override
	public void updata(MapStatus status, Object msg) {

		switch (status) {
		case startNavi:
			setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	@Override
	public void initView(Context context) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.gps_state_display_board_layout, null);

		v.findViewById(R.id.bt_open_os_setting).setOnClickListener(this);
		addView(v, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_open_os_setting:
			Utils.openGPS(getContext());
			break;
		default:
			break;
		}

	}



	/**
	 * Registers the listener before queueing dialog 27; confirming opens the GPS setting and
	 * cancelling does nothing.
	 */
	public void gpsDailog() {
		PopDialogManager.getInstance(getContext()).setNavDialogDialogListener(
				new OnDialogListener() {

					@Override
					public void onOk() {
						Utils.openGPS(getContext());
					}

					@Override
					public void onCancel() {
					}
				}, null);
		PopDialogManager.getInstance(getContext()).addDialogID(27);
	}
}
