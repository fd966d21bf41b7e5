package com.ellaza.engine.shadows;

import com.ellaza.tts.navi.Eta;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the engine's arrival-time estimate: the current route's planned time for the part
 * not yet travelled.
 */
@Implements(value = Eta.class, isInAndroidSdk = false)
public class ShadowEta {

	@Implementation
	protected static long nativeAlloc() {
		// The handle is never read; every Eta reports the current route.
		return EngineState.newHandle();
	}

	@Implementation
	protected static int nativeGetRemainingTime(long handle) {
		return EngineState.remainingTime();
	}
}
