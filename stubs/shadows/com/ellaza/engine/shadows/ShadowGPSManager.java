package com.ellaza.engine.shadows;

import android.graphics.Point;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the engine's GPS input: each valid fix moves the car, and during real navigation
 * guidance follows it along the route (see EngineState); the GPS tracker's listener hears when
 * fixes start and stop.
 */
@Implements(className = "com.ellaza.tts.mapdal.GPSManager", isInAndroidSdk = false)
public class ShadowGPSManager {

	@Implementation
	protected static void nativeCallback(boolean isValid, int longitude, int latitude, int altitude, int hop,
			int ori, int speed, int maxSatelliteNum, int satelliteNum, short[] satID, short[] elevation,
			short[] azimuth, short[] SNRatio, int count) {
		ShadowGpsTracker.onFix(isValid);
		if (isValid) {
			// Only validity, position and speed are used; speed / 128 becomes the speed
			// EngineState treats as m/s.
			EngineState.onGpsFix(new Point(longitude, latitude), speed / 128.0);
		}
	}
}
