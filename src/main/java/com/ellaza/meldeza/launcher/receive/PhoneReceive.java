/*
 * Reacts to call broadcasts so voice features step aside during phone calls. An outgoing call
 * unlocks landscape mode at once, and other broadcasts register a shared call-state listener. Both
 * paths dismiss the sound recording view and reset the broadcasting flag when
 * Configs.isShowAitalkView is set. The listener pauses location and voice broadcasts when a call
 * rings or goes off hook and resumes them when the line goes idle, sending callRINGING or callIDLE
 * to MainApplication each time.
 */
package com.ellaza.meldeza.launcher.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.ellaza.android.model.CommandInfo;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.SoundRecordManager;
import com.ellaza.meldeza.launcher.view.message.VoiceBroadcast;
import com.ellaza.meldeza.launcher.widget.SenderDialog;
import com.meldeza.android.welink.landscape.api.LandscapeManager;

public class PhoneReceive extends BroadcastReceiver {
	/**
	 * Refreshed on every onReceive so the static listener, which has no context of its own, uses
	 * the latest one.
	 */
	private static Context context;
	private static MainActivity mAct =null;
	public static void setActivity(MainActivity act) {
		mAct = act;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		PhoneReceive.context=context;
		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			LandscapeManager.getInstance().disableLockLandscape(context);
			if (Configs.isShowAitalkView) {
				SoundRecordManager.getSoundRecordManager().dismissWithoutWXControl();
				VoiceBroadcast.getInstance(mAct).resetBroadcastingFlag();
			}
			
		} else {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService("phone"); // 取得相关系统服务
			tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE); // 监听通话状态变化
			if (Configs.isShowAitalkView) {
				SoundRecordManager.getSoundRecordManager().dismissWithoutWXControl();
				VoiceBroadcast.getInstance(mAct).resetBroadcastingFlag();
			}
		}
	}

	/******************* 判断电话拨打状态 ***************************/
	static PhoneStateListener listener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			// These flags are read before the state switch, so the pause decision uses what was
			// playing when the callback fired.
			boolean liveIn = VoiceBroadcast.getInstance(context).isLiveIn();
			boolean breakIn = VoiceBroadcast.getInstance(context).isBreakIn();
			boolean weatherIn = VoiceBroadcast.getInstance(context).isWeatherIn();
			boolean locationIn = VoiceBroadcast.getInstance(context).isLocationIn();
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE: // 空闲
				// The landscape lock comes back only if a call was in progress, a car is
				// connected, Configs.whitelockState is set and the activity is in the foreground.
				if (Configs.isTelphoneState&&Configs.isConnectCar&&Configs.whitelockState) {
					if (mAct != null) {
						if (mAct.isAppLifForeground()) {
							LandscapeManager.getInstance().enableLockLandscape(context);
						}
					}
				}
				Configs.isTelphoneState = false;
				// A cached location broadcast is resumed in preference to ordinary voice playback;
				// only one of the two resumes.
				if (VoiceBroadcast.getInstance(context).hasLocationCache()) {
					PopDialogManager.getInstance(context).onResumeWXLocation();
				}else {
					VoiceBroadcast.getInstance(context).resume();
				}
				
				//接听或挂断电话时，回到导航音状态
				CommandInfo cmd = new CommandInfo();
				cmd.setMethod("callIDLE");
				MainApplication.getInstance().onCommandReceiveVoice(context, cmd);
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK: // 摘机
			case TelephonyManager.CALL_STATE_RINGING: // 响铃
				     // The flag makes the pause work run once per call, since ringing is usually
				     // followed by off hook. The callRINGING command below is still sent for each
				     // state.
				     if (!Configs.isTelphoneState) {
				    	 Configs.isTelphoneState = true;
				    	 LandscapeManager.getInstance().disableLockLandscape(context);
				    	 if (locationIn) {
							PopDialogManager.getInstance(context).onStopWXLocation();
						}
						if (liveIn || breakIn||weatherIn) {
							VoiceBroadcast.getInstance(context).pause();
						}
					if(SenderDialog.getInstance(context).isShowing()){
						SenderDialog.getInstance(context).stop(false);
					}
				}
				//来电或拨打电话时，切换为通话状态
				CommandInfo cmdRINGING = new CommandInfo();
				cmdRINGING.setMethod("callRINGING");
				MainApplication.getInstance().onCommandReceiveVoice(context, cmdRINGING);
				break;
			}
		}
	};
}
