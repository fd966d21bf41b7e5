package com.ellaza.poiquery;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the POI search SDK's reverse geocoder (the vendor's data and server are not in
 * this build): it names a point by the nearest POI of the data file within MAX_DISTANCE metres
 * and reports on the main thread, as the SDK does. The mode (1 offline, 0 online) is kept; both
 * answer from the same data.
 */
public class ReverseGeocoder {

	public interface EventHandler {
		void onReverseGeoRequest(ReverseGeocoder geocoder, int result, int flags, Object userData);
	}

	public static class Result {
		public static final int succeeded = 2;
		public static final int failed = 3;
	}

	/** Flags given with a failure. */
	public static class Flag {
		public static final int noPoiNearby = 2;
		public static final int noData = 3;
	}

	public static final int MAX_DISTANCE = 3000;

	private final EventHandler mHandler;
	private final Object mUserData;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private int mMode = 0;
	private ReverseGeocoderDetail mResult = null;
	private Runnable mPending = null;

	public ReverseGeocoder(EventHandler handler, Object userData) {
		mHandler = handler;
		mUserData = userData;
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public int getMode() {
		return mMode;
	}

	public void cancel() {
		if (mPending != null) {
			mMainHandler.removeCallbacks(mPending);
			mPending = null;
		}
	}

	public ReverseGeocoderDetail getResult() {
		return mResult;
	}

	public void start(final Point point) {
		cancel();
		mPending = new Runnable() {
			@Override
			public void run() {
				mPending = null;
				geocode(point);
			}
		};
		mMainHandler.post(mPending);
	}

	private void geocode(Point point) {
		PoiData.Poi nearest = null;
		int best = Integer.MAX_VALUE;
		for (PoiData.Poi p : PoiData.all()) {
			int d = PoiData.distance(p.pos, point);
			if (d < best) {
				best = d;
				nearest = p;
			}
		}
		if (nearest == null || best > MAX_DISTANCE) {
			mResult = null;
			mHandler.onReverseGeoRequest(this, Result.failed,
					nearest == null ? Flag.noData : Flag.noPoiNearby, mUserData);
			return;
		}
		ReverseGeocoderDetail detail = new ReverseGeocoderDetail();
		detail.poiName = nearest.name;
		detail.poiAddress = nearest.address;
		detail.poiArea = nearest.city + nearest.district;
		detail.pos = new Point(point);
		detail.naviPos = new Point(nearest.pos);
		detail.distance = best;
		mResult = detail;
		mHandler.onReverseGeoRequest(this, Result.succeeded, 0, mUserData);
	}
}
