package com.ellaza.engine.shadows;

import com.ellaza.tts.mapdal.Auth;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the engine's data-licence natives. It grants nothing: init and the licence check
 * report the licence as missing, reloading a licence fails and no data is permitted.
 */
@Implements(value = Auth.class, isInAndroidSdk = false)
public class ShadowAuth {

	/** Auth.Error.licenseMissing */
	private static final int LICENSE_MISSING = 4;

	/**
	 * Every argument is ignored, and each call returns the same fixed code.
	 */
	@Implementation
	protected static int nativeInit(String deviceId, int deviceType, String userName) {
		return LICENSE_MISSING;
	}

	@Implementation
	protected static int nativeCheckLicense() {
		return LICENSE_MISSING;
	}

	@Implementation
	protected static boolean nativeReloadLicense(String src) {
		return false;
	}

	@Implementation
	protected static boolean nativeDataIsAvailable(String id) {
		return false;
	}

	/** Auth.Error.noPermission */
	@Implementation
	protected static int nativeGetDataPermissionState(String id) {
		return 8;
	}
}
