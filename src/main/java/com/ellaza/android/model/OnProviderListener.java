/*
 * Callbacks through which a Provider hands back replies, keyed by the caller's requestCode.
 */
package com.ellaza.android.model;

public interface OnProviderListener {
	/**
	 * responseCode 0 means the request succeeded and result holds the parsed reply; any other
	 * value is a failure and result is null.
	 */
	void onProviderResponse(int requestCode, int responseCode, ProviderResult result);

	/**
	 * Carries only the two codes and no result.
	 */
	void onReadResponse(int requestCode, int responseCode);
}
