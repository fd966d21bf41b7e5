/*
 * Stand-in for the push SDK's service base: the push service and its daemon service keep each
 * other running (each starts the other when it is created or stopped by the system).
 */
package com.ellaza.pushservice.mapbarpush.service;

import android.app.Service;
import android.content.Intent;

public abstract class BasePushService extends Service {

	public abstract void startPushDeamonService();

	@Override
	public void onCreate() {
		super.onCreate();
		startPushDeamonService();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}
}
