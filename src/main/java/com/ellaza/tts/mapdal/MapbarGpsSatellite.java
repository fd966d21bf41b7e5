/*
 * Immutable reading: prn, elevation, azimuth and snr are set once in the constructor, stored
 * without range checks, and read only through getters.
 */
package com.ellaza.tts.mapdal;

/**
 * 卫星信息，供调用者自己提供卫星列表时使用（见 NaviSession.onSatelliteStatusChanged）
 */
public class MapbarGpsSatellite {
	private int mPrn;
	private float mElevation;
	private float mAzimuth;
	private float mSnr;

	public MapbarGpsSatellite(int prn, float elevation, float azimuth, float snr) {
		mPrn = prn;
		mElevation = elevation;
		mAzimuth = azimuth;
		mSnr = snr;
	}

	public int getPrn() {
		return mPrn;
	}

	public float getElevation() {
		return mElevation;
	}

	public float getAzimuth() {
		return mAzimuth;
	}

	public float getSnr() {
		return mSnr;
	}
}
