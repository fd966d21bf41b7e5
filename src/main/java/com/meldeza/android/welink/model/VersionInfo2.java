/*
 * Wraps a head-unit MAC string for authorization.
 */
package com.meldeza.android.welink.model;

/**
 * 授权使用的版本信息：mac为车机地址
 */
public class VersionInfo2 {
	private String mac;

	public VersionInfo2(String mac) {
		// Null becomes an empty string, so getMac never returns null.
		this.mac = mac == null ? "" : mac;
	}

	public String getMac() {
		return mac;
	}
}
