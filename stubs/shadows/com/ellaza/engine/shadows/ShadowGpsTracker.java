package com.ellaza.engine.shadows;

import com.ellaza.tts.mapdal.GpsTracker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the engine's GPS tracker: keeps the registered listener, which ShadowGPSManager
 * tells when the fixes start (connected) and stop (disconnected).
 */
@Implements(value = GpsTracker.class, isInAndroidSdk = false)
public class ShadowGpsTracker {

	static GpsTracker.GPSEventHandler sListener = null;
	static Object sUserData = null;
	static boolean sConnected = false;

	@Implementation
	protected static void nativeRegisterGpsTrackerListener(GpsTracker.GPSEventHandler handler, Object data) {
		sListener = handler;
		sUserData = data;
	}

	@Implementation
	protected static void nativeUnregisterGpsTrackerListener() {
		sListener = null;
		sUserData = null;
	}

	@Implementation
	protected static void nativeCleanup() {
		sListener = null;
		sUserData = null;
		sConnected = false;
	}

	/** GpsTracker.GPSEvent: connected 0, disconnected 1, infoupdated 2. */
	static void onFix(boolean valid) {
		int event;
		if (valid != sConnected) {
			sConnected = valid;
			event = valid ? 0 : 1;
		} else if (valid) {
			event = 2;
		} else {
			return;
		}
		if (sListener != null) {
			sListener.onGPSEvent(event, sUserData);
		}
	}
}
