package com.ellaza.license;

/**
 * Stand-in for the licence SDK's rights record; the stand-in never fills it.
 */
public class LicenseRightNew {
	public int state;
	public String id;
	public String expireDate;
}
