/*
 * Tracks battery charge and charger state from system broadcasts. init registers a receiver for
 * ACTION_BATTERY_CHANGED on the given context and updates the static percentage and plugged flag
 * on each broadcast. cleanup unregisters it through the same stored context. The volatile mInited
 * flag turns a second init, or a cleanup before init, into a no-op apart from a log.
 */
package com.ellaza.tts.mapdal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * 电源状态监听
 */
public final class BatteryStatusWatcher {
	private static class SingletonHolder {
		public static final BatteryStatusWatcher instance = new BatteryStatusWatcher();
	}
	
	private static final String TAG = "[BatteryStatusWatcher]";

	private static  int mCurrentPercentage = 0;
	private static  boolean mIsChargerConnected = false; 
	
	private Context mContext = null;
	private volatile boolean mInited = false;
	private BroadcastReceiver mBroadcastReceiver;
	private BatteryStatusWatcher(){}
	
	protected void init(Context context) {
		if (!mInited) {
			IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			mBroadcastReceiver = new BroadcastReceiver() {
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
						int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL,0);
						int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE,100);
						// The level is scaled to a percentage: level 45 with scale 50 gives
						// 45*100/50 = 90; a missing scale defaults to 100, so the raw level is
						// used as is.
						mCurrentPercentage = level * 100 / scale;
						int temp = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
						// EXTRA_PLUGGED is 0 when running on battery and nonzero for any charger
						// type.
						if (temp == 0) {
							mIsChargerConnected = false;
						} else {
							mIsChargerConnected = true;
						}
					}
				}
			};
			
			mContext = context;
			mContext.registerReceiver(mBroadcastReceiver, filter);
			mInited = true;
		}
	}


	protected void cleanup() {
		if (mInited) {
			mInited = false;
			mContext.unregisterReceiver(mBroadcastReceiver);
		} else {
			Logger.d(TAG, "[cleanup] -> Uninitialized!");
		}
	}
	
	public static BatteryStatusWatcher getInstance() {
		return SingletonHolder.instance;
	}

}
