package com.ellaza.poiquery;

/**
 * Stand-in for the POI search SDK's environment: init loads the POI data.
 */
public class PoiEnv {
	private static final PoiEnv sInstance = new PoiEnv();
	private boolean mInited = false;

	public static PoiEnv getInstance() {
		return sInstance;
	}

	public void init(PoiEnvInitParams params) {
		PoiData.all();
		mInited = true;
	}

	public boolean isInited() {
		return mInited;
	}
}
