/*
 * Relays a start request into MainActivity: it copies only the page extras present on the incoming
 * intent, launches or reorders the activity, then stops at once, keeping no state between starts.
 */
package com.ellaza.meldeza.launcher.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ellaza.meldeza.launcher.MainActivity;

/**
 * Brings MainActivity to the front from outside it (receivers, the voice side) and hands it the
 * page to show: the extras PAGE_POSITION and SNAP_SCREEN reach MainActivity.onNewIntent.
 */
public class PageChangedService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Intent activity = new Intent(this, MainActivity.class);
		// NEW_TASK is required to start an activity from a service context; REORDER_TO_FRONT
		// brings an existing MainActivity up instead of stacking a new one.
		activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		if (intent != null) {
			// Copying only keys that are present keeps absent keys absent, so the activity can
			// tell "not given" from the -1 fallback.
			if (intent.hasExtra("PAGE_POSITION")) {
				activity.putExtra("PAGE_POSITION", intent.getIntExtra("PAGE_POSITION", -1));
			}
			if (intent.hasExtra("SNAP_SCREEN")) {
				activity.putExtra("SNAP_SCREEN", intent.getIntExtra("SNAP_SCREEN", -1));
			}
		}
		startActivity(activity);
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
