/*
 * Turns phone-state broadcasts into calls on one registered listener: ringing, off-hook and idle
 * each map to their own callback.
 */
package com.ellaza.meldeza.launcher.view.navi.controler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * 电话状态广播：来电、接通、挂断时通知导航（来电时压低导航播报）
 */
public class PhoneReceiver extends BroadcastReceiver {
	private DoTelePhonyWorkListener mListener;

	public interface DoTelePhonyWorkListener {
		void callStateIdle();

		void callStateRinging();

		void callStateOffHook();
	}

	public void setTelePhonyWorkListener(DoTelePhonyWorkListener listener) {
		mListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts that arrive before a listener is set are dropped, not queued.
		if (mListener == null) {
			return;
		}
		// A missing or unknown state string matches none of the branches and is ignored.
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
			mListener.callStateRinging();
		} else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
			mListener.callStateOffHook();
		} else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
			mListener.callStateIdle();
		}
	}
}
