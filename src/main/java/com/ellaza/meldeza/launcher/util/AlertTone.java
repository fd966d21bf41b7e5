/*
 * Plays the device's default notification sound, creating the Ringtone on first use and reusing it
 * until release() drops it.
 */
package com.ellaza.meldeza.launcher.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * 新消息提示音：播放系统通知铃声。
 */
public class AlertTone {
	private Context mContext;
	private Ringtone mRingtone;

	public AlertTone(Context context) {
		// The application context keeps the held Ringtone from pinning an Activity.
		mContext = context.getApplicationContext();
	}

	public void notificationV2() {
		if (mRingtone == null) {
			Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			mRingtone = RingtoneManager.getRingtone(mContext, uri);
			// With no default notification sound the lookup gives null; the method returns and
			// retries the lookup on the next call.
			if (mRingtone == null) {
				return;
			}
			mRingtone.setStreamType(AudioManager.STREAM_NOTIFICATION);
		}
		// A call made while the sound is still playing is ignored rather than restarting it.
		if (!mRingtone.isPlaying()) {
			mRingtone.play();
		}
	}

	public void release() {
		if (mRingtone != null) {
			mRingtone.stop();
			mRingtone = null;
		}
	}
}
