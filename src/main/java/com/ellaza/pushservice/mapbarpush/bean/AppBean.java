/*
 * Value object set once in the constructor and read through getters, with no setters;
 * PushAppDao.queryChangedApps builds one per pending row and keeps the version as text.
 */
package com.ellaza.pushservice.mapbarpush.bean;

/**
 * An app that receives pushes: its API key, package, version and state (1 installed, 2 removed).
 */
public class AppBean {

	private String apiKey;
	private String packageName;
	private String versionCode;
	private int status;

	public AppBean(String apiKey, String packageName, String versionCode, int status) {
		this.apiKey = apiKey;
		this.packageName = packageName;
		this.versionCode = versionCode;
		this.status = status;
	}

	public String getApiKey() {
		return apiKey;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public int getStatus() {
		return status;
	}
}
