/*
 * Removes the foreground notification that QPlayService would otherwise show: onStartCommand
 * enters the foreground through QPlayUtil, a main-thread Handler stops this start one second
 * later, and onDestroy drops any pending stop along with the notification.
 */
package com.ellaza.meldeza.launcher.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.ellaza.meldeza.launcher.view.qplaypage.QPlayUtil;

/**
 * Started just before QPlayService: takes QPlayService's foreground notification id, then stops,
 * which removes that notification while QPlayService keeps running in the foreground.
 */
public class KillQPlayServiceNotification extends Service {

	/**
	 * Bound to the main looper, so the delayed stopSelf runs on the main thread however the start
	 * arrived.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		QPlayUtil.startForeground(this);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// stopSelf(startId) ends the service only if no later start has arrived, so a
				// second start effectively restarts the one-second wait.
				stopSelf(startId);
			}
		}, 1000);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		stopForeground(true);
		super.onDestroy();
	}
}
