package com.ellaza.license;

import android.content.Context;

/**
 * Stand-in for the licence SDK (the vendor's licence service is not in this build). It grants no
 * licence: activation always fails (init reports failure to the handler), there are no rights and
 * automatic activation never succeeds, so the caller goes on as it does when a licence is refused.
 */
public class License {

	/** what of the message init sends when activation fails. */
	public static final int ACTIVATION_FAILED = 1;

	private License() { }

	public static void init(Context context, LicenseParams params) {
		if (params != null && params.handler != null) {
			params.handler.sendEmptyMessage(ACTIVATION_FAILED);
		}
	}

	/** @return 0: no rights */
	public static int getRightNew(LicenseRightNew right) {
		return 0;
	}

	public static boolean autoActivateNew() {
		return false;
	}

	public static void cleanup() {
	}
}
