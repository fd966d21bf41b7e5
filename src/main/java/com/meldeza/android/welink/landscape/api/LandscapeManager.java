/*
 * Singleton that records a requested screen orientation and applies it only when given an
 * Activity.
 */
package com.meldeza.android.welink.landscape.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

/**
 * 连接车机时锁定横屏，断开或离开白名单应用时解除或锁定竖屏
 */
public final class LandscapeManager {
	private static LandscapeManager instance;
	private int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

	public static synchronized LandscapeManager getInstance() {
		if (instance == null) {
			instance = new LandscapeManager();
		}
		return instance;
	}

	private LandscapeManager() {
	}

	public void enableLockLandscape(Context context) {
		apply(context, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	public void disableLockLandscape(Context context) {
		apply(context, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	public void enableLockPortrait(Context context) {
		apply(context, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/** 当前锁定的方向（ActivityInfo.SCREEN_ORIENTATION_*） */
	public int getOrientation() {
		return orientation;
	}

	private void apply(Context context, int requested) {
		// The field is updated before the type check. With a non-Activity context, such as the
		// application context, getOrientation reports the new value while no window changes
		// orientation.
		orientation = requested;
		if (context instanceof Activity) {
			((Activity) context).setRequestedOrientation(requested);
		}
	}
}
