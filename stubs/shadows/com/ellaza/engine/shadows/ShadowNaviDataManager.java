package com.ellaza.engine.shadows;

import com.ellaza.tts.mapdal.NaviDataManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

/**
 * Stand-in for the engine's offline-data manager. The data server is not in this build, so the
 * data store holds no downloadable entities: a refresh from the server fails (event 2), a refresh
 * from a file succeeds (event 1) only when the file exists.
 */
@Implements(value = NaviDataManager.class, isInAndroidSdk = false)
public class ShadowNaviDataManager {

	private static NaviDataManager.Listener sListener = null;
	private static String sFilter = null;

	@Implementation
	protected static void nativeInit(NaviDataManager.Listener listener) {
		sListener = listener;
	}

	@Implementation
	protected static void nativeCleanup() {
		sListener = null;
	}

	@Implementation
	protected static void nativeSetDataFilter(String filter) {
		sFilter = filter;
	}

	@Implementation
	protected static int nativeGetEntityNumber() {
		return 0;
	}

	@Implementation
	protected static void nativeRefreshDataStore() {
		post(2);
	}

	@Implementation
	protected static void nativeRefreshDatastoreFromFile(String path) {
		post(path != null && new File(path).isFile() ? 1 : 2);
	}

	private static void post(final int event) {
		final NaviDataManager.Listener listener = sListener;
		if (listener == null) {
			return;
		}
		EngineState.sMain.post(new Runnable() {
			@Override
			public void run() {
				listener.onNaviDataManagerEvent(event, null);
			}
		});
	}
}
