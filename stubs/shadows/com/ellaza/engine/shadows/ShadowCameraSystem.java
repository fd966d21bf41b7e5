package com.ellaza.engine.shadows;

import com.ellaza.tts.navi.CameraData;
import com.ellaza.tts.navi.CameraSystem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the engine's speed-camera data: there is none, so no camera is ever ahead.
 */
@Implements(value = CameraSystem.class, isInAndroidSdk = false)
public class ShadowCameraSystem {

	@Implementation
	protected static CameraData[] nativeGetCameras() {
		// Always empty, whatever the route.
		return new CameraData[0];
	}
}
