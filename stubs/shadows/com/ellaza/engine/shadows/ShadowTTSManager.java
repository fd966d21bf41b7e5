package com.ellaza.engine.shadows;

import com.ellaza.tts.mapdal.TTSManager;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the engine's speech natives: keeps the SDK's internal speech handler, through
 * which ShadowNaviSpeaker hands each queued text to the SDK's player.
 */
@Implements(value = TTSManager.class, isInAndroidSdk = false)
public class ShadowTTSManager {

	static boolean sForceStop = false;

	@Implementation
	protected static void nativeInit(@ClassName("com.ellaza.tts.mapdal.TTSManager$InternalEventHandler") Object listener) {
		EngineState.sTtsHandler = listener;
		sForceStop = false;
	}

	@Implementation
	protected static void nativeCleanup() {
		EngineState.sTtsHandler = null;
	}

	@Implementation
	protected static boolean nativeIsForceStop() {
		return sForceStop;
	}
}
