/*
 * Shows the disclaimer clause page and leaves it when the back image is tapped or the Back key is
 * pressed. Both routes go through onBack, which asks the ActivityInterface given to the
 * constructor to show the previous page. The constructor keeps the context and interface in static
 * fields and casts the interface to MainActivity, so it must be given a MainActivity.
 */
package com.ellaza.meldeza.launcher.view.disclaimer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.meldeza.launcher.MainActivity;
import com.meldeza.welink.launcher.R;

/**
 * 免责声明-条款
 */
@SuppressLint("NewApi")
public class DisclaimerClausePage extends BasePage implements View.OnClickListener {
	private View mView;
	private static Context mContext;
	private static ActivityInterface mAif;
	private ImageView img_pageback;
	private MainActivity mMainActivity;
	
	public DisclaimerClausePage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mContext = context;
		mAif = aif;
		mView = view;
		mMainActivity = (MainActivity) aif;
		// initView looks up img_pageback in the stored view, so the layout passed in must contain
		// that id before the listener can be set.
		initView(view);
	}
	
	private void initView(View view){
		img_pageback = (ImageView) mView.findViewById(R.id.img_pageback);
		img_pageback.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void viewDidAppear(int id) {
		super.viewDidAppear(id);
	}

	@Override
	public void viewDidDisappear(int id) {
		super.viewWillDisappear(id);
	}
	
	@Override
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.img_pageback:
			onBack();
			break;

		default:
			break;
		}
	}

	/**
	 * 返回键方法
	 */
	public void onBack() {
		mAif.showPrevious(-1, null, null, null);
	}
	
	@Override
	public int getMyViewPosition() {
		// This is the same value that DisclaimerView passes as the second argument to showPage
		// when the clause text is tapped.
		return 10018;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
		}
		// True is returned for every key, so this page reports all key presses as handled, not
		// just Back.
		return true;
	}

}
