package com.ellaza.license;

import android.os.Handler;

/**
 * Stand-in for the licence SDK's parameters (the vendor's licence service is not in this build).
 */
public class LicenseParams {
	public String appName;
	public String appPath;
	public String id;
	public String key;
	/** Receives the activation result: what 0 activated, anything else failed. */
	public Handler handler;
}
