/*
 * A display settings page with one switch for automatic brightness, whose drawable mirrors the
 * brightness-show preference. A click inverts the stored value and updates MainActivity's
 * isAutoChangeBrightness flag. While connected to a car, it also starts or stops the activity's
 * brightness task to match.
 */
package com.ellaza.meldeza.launcher.view.setting;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.widget.BasePageView;
import com.meldeza.welink.launcher.R;

/**
 * 描述：【设置界面显示设置：亮度自动调节开关】
 */
public class SettingPageShowView extends BasePageView implements View.OnClickListener{

	private ImageButton btn_auto_adjust;
	private MainActivity mActivity;
	public SettingPageShowView(Context context) {
		super(context);
		// The context must be a MainActivity; any other context throws ClassCastException here.
		mActivity = (MainActivity) mContext;
	}

	@Override
	public View initView() {
		View mView = View.inflate(mContext, R.layout.layout_setting_show, null);
		btn_auto_adjust = (ImageButton) mView.findViewById(R.id.show_btn_auto_adjust);
		boolean isAuto = MyPreferenceManager.getInstance(mContext).getBrightnessShow();
		if(isAuto){
			btn_auto_adjust.setBackgroundResource(R.drawable.setting_btn_on);
		} else {
			btn_auto_adjust.setBackgroundResource(R.drawable.setting_btn_off);
		}
		btn_auto_adjust.setOnClickListener(this);
		return mView;
	}

	public void adjustBrightnessProgress(){
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.show_btn_auto_adjust){
			// The old stored value drives every step. The drawable, the activity flag and the task
			// switch to the opposite state first, and the preference is written last.
			boolean isAuto = MyPreferenceManager.getInstance(mContext).getBrightnessShow();
			int resId;
			if(isAuto){
				resId = R.drawable.setting_btn_off;
			}else{
				resId = R.drawable.setting_btn_on;
			}
			btn_auto_adjust.setBackgroundResource(resId);
			mActivity.isAutoChangeBrightness = !isAuto;
			if (Configs.isConnectCar) {
				if(isAuto){
					mActivity.stopBrightnessTask();
				}else{
					mActivity.startBrightnessTask();
				}
			}
			MyPreferenceManager.getInstance(mContext).setBrightnessShow(!isAuto);
		}
	}
}
