/*
 * Shows a test page whose three buttons each ask the host, through the ActivityInterface, to show
 * page 103 with a different second argument, while the back key returns to the previous page.
 */
package com.ellaza.meldeza.launcher.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.meldeza.welink.launcher.R;

public class NaviTestPage extends BasePage implements View.OnClickListener{
	private ActivityInterface activityInterface;

	public NaviTestPage(Context context, View parentView, ActivityInterface activityInterface) {
		super(context, parentView,activityInterface);
		this.activityInterface=activityInterface;
		initView(parentView);
	}
	private void initView(View view) {
		view.findViewById(R.id.btn_mytrip).setOnClickListener(this);
		view.findViewById(R.id.btn_down).setOnClickListener(this);
		view.findViewById(R.id.btn_nearbySearch).setOnClickListener(this);
		
	}
	
	/**
	 * Buttons are told apart by view id; any other view reaching this listener does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_mytrip:
			activityInterface.showPage(103, 20001, null);
			break;
		case R.id.btn_down:
			activityInterface.showPage(103, 4, null);
			break;
		case R.id.btn_nearbySearch:
			activityInterface.showPage(103, 5, null);
			break;

		default:
			break;
		}
		
	}
	/**
	 * Returns true for every key code, so all keys are consumed here, though only back triggers an
	 * action.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			activityInterface.showPrevious();
			break;
		default:
			break;
		}
		return true;
	}
	
	
	

}
