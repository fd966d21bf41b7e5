/*
 * Brings the engine SDK up and down for the engine tests and advances its clock. start must run
 * before any session init and stop belongs in each test's teardown.
 */
package com.ellaza.tts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ellaza.tts.mapdal.NativeEnv;
import com.ellaza.tts.mapdal.NativeEnvParams;
import com.ellaza.tts.navi.NaviSession;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts and stops the engine SDK the way the app does (MapPage.initNivaEngine): the host grants
 * the permissions NativeEnv checks, then NativeEnv.init with the app's parameters.
 */
public final class EngineTestEnv {

	private EngineTestEnv() {
	}

	public static Application start() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
				"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
				"android.permission.ACCESS_WIFI_STATE", "android.permission.READ_PHONE_STATE");
		// Engine data goes under the app's files directory in mcarnavi/, where NativeEnvInitTest
		// looks for the cn folder.
		NativeEnvParams params = new NativeEnvParams(app.getFilesDir().getPath() + "/mcarnavi/",
				"mapbar_carnavi", 160, "", null);
		params.packetLoc = 0;
		NativeEnv.init(app, params);
		return app;
	}

	public static void stop() {
		NaviSession.getInstance().cleanup();
		com.ellaza.tts.mapdal.Auth.getInstance().cleanup();
		// NativeEnv is cleaned up only when it was initialised, so stop also works after a test
		// that failed before start completed.
		if (NativeEnv.isInited()) {
			NativeEnv.cleanup();
		}
	}

	/** Runs the main looper for the given time of the engine's clock. */
	public static void run(Duration duration) {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}
}
