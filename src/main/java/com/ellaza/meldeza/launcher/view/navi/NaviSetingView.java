/*
 * A navigation settings panel whose layout is inflated and filled from the saved UserMsg
 * preferences each time updata receives naviSeting with true. Toggles, radio groups and check
 * boxes apply each choice to NaviManager and save it back to UserMsg. A Handler countdown closes
 * the panel after about ten seconds without interaction. Closing removes the inflated views, hides
 * the panel and reports naviSeting false to the observers. The start and route-deletion events
 * also reapply the saved day/night mode to the map.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.ToggleButton;

import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.tts.mapdal.WorldManager;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.meldeza.welink.launcher.R;

public class NaviSetingView extends BaseView implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

	private Handler handler = new Handler();
	/**
	 * Countdown ticks left before auto-close; reset to 10 whenever the timer restarts or fires.
	 */
	private int recLen = 10;
	
	private Button closeSeting;
	private ToggleButton tmcSpeker, eyeSpeker;
	private RadioGroup spekerMode, dayNightMode, naviVisualAngle;
	private CheckBox openMapZoom,openLocation,openOffline;
	private ScrollView scrollView;
	
	/**
	 * Set only while setData restores a saved offline choice, so that the programmatic check does
	 * not start the map-data check and dialog in onCheckedChanged.
	 */
	private boolean isInitOpen=false;

	public NaviSetingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void initView(){
		
	}

	// 倒计时结束后自动关闭设置页
	private Runnable timerExit = new Runnable() {

    	// resetStartNaviTime posts this at once. recLen goes 10→9 on the first run, then drops
    	// once per second until it reaches -1 after about ten seconds, when the panel is closed
    	// through the same path as the close button.
    	public void run() {
    		recLen--;
            if(recLen<0){
            	recLen = 10;
            	onClick(closeSeting);
            }else{
            	handler.postDelayed(this, 1000);
            }
   		 }    
    };
    
    /**
     * Inflates a fresh layout on each opening; closing calls removeAllViews, so views do not pile
     * up across openings.
     */
    private void init(){
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.navi_seting_layout, null);
		tmcSpeker = (ToggleButton) v.findViewById(R.id.tmcSpeker_bt);
		eyeSpeker = (ToggleButton) v.findViewById(R.id.electronicEyes_bt);
		closeSeting = (Button) v.findViewById(R.id.closeSeting);
		closeSeting.setOnClickListener(this);
		tmcSpeker.setOnClickListener(this);
		eyeSpeker.setOnClickListener(this);
		spekerMode = (RadioGroup) v.findViewById(R.id.spekerMode_rg);
		dayNightMode = (RadioGroup) v.findViewById(R.id.dayAndNight_rg);
		naviVisualAngle = (RadioGroup) v.findViewById(R.id.naviVisualAngle_rg);
		spekerMode.setOnCheckedChangeListener(this);
		dayNightMode.setOnCheckedChangeListener(this);
		naviVisualAngle.setOnCheckedChangeListener(this);
		openMapZoom = (CheckBox)v.findViewById(R.id.btn_open_mapzoom);
		openMapZoom.setOnCheckedChangeListener(this);
		openLocation = (CheckBox)v.findViewById(R.id.btn_open_location);
		openLocation.setOnCheckedChangeListener(this);
		openOffline = (CheckBox)v.findViewById(R.id.btn_open_offline);
		openOffline.setOnCheckedChangeListener(this);
		scrollView = (ScrollView)v.findViewById(R.id.scrollView);
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				resetStartNaviTime();
				return false;
			}
		});
		
		
		addView(v);
		// Listeners are attached before setData, so restoring a selection that changes a radio
		// group or check box also runs the change handlers, applying and saving the value again.
		setData();
		resetStartNaviTime();
    }

  /**
   * Cancels any pending tick and restarts the full ten-second countdown from zero delay.
   */
  private void resetStartNaviTime(){
    	
    	removeStartNaviTime();
    	handler.post(timerExit);
    }
  private void removeStartNaviTime(){
	  handler.removeCallbacks(timerExit);
	  recLen = 10;
  }
	/**
	 * Stored codes map as speak mode 0/1/2 to simple/normal/detailed, navi type 0/1/2 to 2D
	 * north-up/2D heading-up/3D, and night mode 1/2/3 to day/night/auto. An unknown code leaves
	 * that group as the layout set it.
	 */
	private void setData() {
		tmcSpeker.setChecked(UserMsg.getTmcSpekerEnable());
		eyeSpeker.setChecked(UserMsg.getEyeSpekerEnable());
		int spekerModes = UserMsg.getSpekerMode();
		switch (spekerModes) {
		case 0:
			spekerMode.check(R.id.simpleMode);
			break;
		case 1:
			spekerMode.check(R.id.nornalMode);
			break;
		case 2:
			spekerMode.check(R.id.detailedMode);
			break;

		}
		int naviType = UserMsg.getMapNaviType();
		switch (naviType) {
		case 0:
			naviVisualAngle.check(R.id.mode2dNorth);
			break;
		case 1:
			naviVisualAngle.check(R.id.mode2dHead);
			break;
		case 2:
			naviVisualAngle.check(R.id.mode3d);
			break;

		}
		int datnight = UserMsg.getMapNightMode();
		switch (datnight) {
		case 1:
			dayNightMode.check(R.id.dayMode);
			break;
		case 2:
			dayNightMode.check(R.id.nightMode);
			break;
		case 3:
			dayNightMode.check(R.id.autoMode);
			break;
		}
		openMapZoom.setChecked(UserMsg.getHandMapZoomEnable());
		openLocation.setChecked(UserMsg.getLocationMsgDisturbEnable());
		// The offline box is only checked here when the saved value is true. isInitOpen is raised
		// first so the triggered listener skips the map-data prompt.
		if(UserMsg.getSearchRouteOffline()){
			isInitOpen = true;
			openOffline.setChecked(UserMsg.getSearchRouteOffline());
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.closeSeting:
			// Stopping the countdown here keeps timerExit from firing on a hidden, emptied panel.
			removeAllViews();
			setVisibility(View.GONE);
			removeStartNaviTime();
			mNaviManager.notifyObservers(MapStatus.naviSeting, false);
			break;
		case R.id.electronicEyes_bt://电子眼开关
			mNaviManager.setEyeSpeker(eyeSpeker.isChecked());
			UserMsg.saveEyeSpekerEnable(eyeSpeker.isChecked());
			resetStartNaviTime();
			break;
		case R.id.tmcSpeker_bt://拥堵开关
			mNaviManager.setTmcSpeker(tmcSpeker.isChecked());
			UserMsg.saveTmcSpekerEnable(tmcSpeker.isChecked());
			resetStartNaviTime();
			break;
		
		}
	}

	@Override
	public void updata(MapStatus status, Object obj) {
		switch (status) {
		case naviSeting:
			// Only true opens the panel; false is the close notification this view sends itself
			// and is ignored.
			if ((Boolean) obj) {
				init();
				setVisibility(View.VISIBLE);
			}
			break;
		case startSimNavi:
		case startNavi:
			// With a route starting, the saved mode goes through setMapNaviNightMode; deletRoute
			// below uses setMapNightMode for the plain map.
			int datnight = UserMsg.getMapNightMode();
			switch (datnight) {
			case 1:
				mNaviManager.setMapNaviNightMode(1);
				break;
			case 2:
				mNaviManager.setMapNaviNightMode(2);
				break;
			case 3:
				
				mNaviManager.setAutoMapNightMode();
				break;
			}
			break;
		case deletRoute:
			int datnight1 = UserMsg.getMapNightMode();
			switch (datnight1) {
			case 1:
				mNaviManager.setMapNightMode(1);
				break;
			case 2:
				mNaviManager.setMapNightMode(2);
				break;
			case 3:
				mNaviManager.setAutoMapNightMode();
				break;
			}
			break;
		}
	}

	public void onKeyDown(){
		onClick(closeSeting);
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any radio change counts as interaction and restarts the countdown.
		resetStartNaviTime();
		switch (group.getId()) {
		case R.id.spekerMode_rg:// 语音模式
			switch (checkedId) {
			case R.id.simpleMode:
				mNaviManager.setSpeakMode(0);
				UserMsg.saveSpekerMode(0);
				break;
			case R.id.nornalMode:
				mNaviManager.setSpeakMode(1);
				UserMsg.saveSpekerMode(1);
				break;
			case R.id.detailedMode:
				mNaviManager.setSpeakMode(2);
				UserMsg.saveSpekerMode(2);
				break;

			}
			break;
		case R.id.dayAndNight_rg:// 日夜间模式

			switch (checkedId) {
			case R.id.dayMode:
				// Day and night use the navigation-map setter while a route exists and the
				// plain-map setter otherwise; auto uses one call in both cases.
				if (mNaviManager.isRouteExist())
					mNaviManager.setMapNaviNightMode(1);
				else
					mNaviManager.setMapNightMode(1);
				
				UserMsg.saveMapNightMode(1);
				break;
			case R.id.nightMode:
				if (mNaviManager.isRouteExist())
					mNaviManager.setMapNaviNightMode(2);
				else
					mNaviManager.setMapNightMode(2);
				
				UserMsg.saveMapNightMode(2);
				break;
			case R.id.autoMode:
				mNaviManager.setAutoMapNightMode();
				UserMsg.saveMapNightMode(3);
				break;

			}

			break;
		case R.id.naviVisualAngle_rg:// 可视角度模式
			// These choices are applied to the car overlay only; this handler stores nothing in
			// UserMsg.
			switch (checkedId) {
			case R.id.mode3d:
				mNaviManager.getMCarItemizedOverlay().setNaviType(2);
				break;
			case R.id.mode2dHead:
				mNaviManager.getMCarItemizedOverlay().setNaviType(1);
				break;
			case R.id.mode2dNorth:
				mNaviManager.getMCarItemizedOverlay().setNaviType(0);
				break;
			}
			break;

		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.btn_open_mapzoom:
			openMapZoom.setChecked(isChecked);
			mNaviManager.getMCarItemizedOverlay().setAutoZoomMap(isChecked);
			UserMsg.saveHandMapZoomEnable(isChecked);
			break;
		case R.id.btn_open_offline:
			openOffline.setChecked(isChecked);
			UserMsg.saveSearchRouteOffline(isChecked);
			mNaviManager.setDataPreference();
			// Only a user switch to on continues: the WorldManager is initialised if needed, the
			// car's position is looked up, and the dialog is raised when no map data exists for
			// that position. A null point or a negative id ends the check silently.
			if (!isInitOpen && isChecked) {
				if (!WorldManager.getInstance().isInited()) {
					WorldManager.getInstance().init();
				}
				Point point = NaviManager.getNaviManager().getCarPoint();
				if (point == null) {
					break;
				}
				final int id = WorldManager.getInstance().getPedIdByPosition(
						point);
				if (id < 0) {
					break;
				}
				if (!WorldManager.getInstance().dataExist(id)) {
					PopDialogManager.getInstance(getContext())
							.setNavDialogDialogListener(new OnDialogListener() {
								@Override
								public void onOk() {
									// The id keeps the file name up to the first ":" and then up
									// to the first ".", with "/" turned into ".": "a/b.dat:x"
									// gives "a.b". That id becomes the FilterObj tag for the page
									// opened next.
									String dataId = WorldManager.getInstance()
											.getDataFileWithoutExt(id)
											.split(":")[0].split("\\.")[0]
											.replace("/", ".");
									FilterObj filterObj = new FilterObj();
									filterObj.setTag(dataId);
									((MainActivity) getContext()).showPage(
											20001,
											101,
											filterObj, false, null, null);
								}

								@Override
								public void onCancel() {
								}
							}, null);
					PopDialogManager.getInstance(getContext()).addDialogID(
							46);
				}
			}
			// Cleared on every pass, so only the first listener call after setData is suppressed.
			isInitOpen = false;
			break;
		case R.id.btn_open_location:
			openLocation.setChecked(isChecked);
			UserMsg.saveLocationMsgDisturbEnable(isChecked);
			break;
		}
	}

	@Override
	public void initView(Context context) {
		
	}
}
