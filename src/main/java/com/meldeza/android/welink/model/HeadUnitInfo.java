/*
 * Snapshot of the head unit's handshake data, parsed by fromJson from the extData object. There
 * are no setters, so an instance made with the implicit constructor keeps null strings, zeros and
 * false.
 */
package com.meldeza.android.welink.model;

import org.json.JSONObject;

/**
 * 车机在握手（onHuInfo）中报告的信息
 */
public class HeadUnitInfo {
	private String name;
	private int port;
	private int type;
	private String snCode;
	private String guid;
	private String mac;
	private String btAddress;
	private String huVersion;
	private String appHuVersion;
	private String versionCode;
	private String sdkHuVersion;
	private String engineVersion;
	private String platform;
	private int osVersion;
	private int width;
	private int height;
	private boolean supportCall;
	private boolean supportRecording;
	private int recordDefault;

	public static HeadUnitInfo fromJson(JSONObject json) {
		HeadUnitInfo info = new HeadUnitInfo();
		// optString yields an empty string for a missing key, so string getters on a parsed
		// instance return "" rather than null when the head unit omits a field.
		info.name = json.optString("name");
		// Missing numbers fall back to port 1, type -1, and 0 for osVersion and recordDefault;
		// optInt also converts numeric strings, so "2" becomes 2.
		info.port = json.optInt("port", 1);
		info.type = json.optInt("type", -1);
		// The JSON key is sn, not snCode.
		info.snCode = json.optString("sn");
		info.guid = json.optString("guid");
		info.mac = json.optString("mac");
		info.btAddress = json.optString("btAddress");
		info.huVersion = json.optString("huVersion");
		info.appHuVersion = json.optString("appHuVersion");
		info.versionCode = json.optString("versionCode");
		info.sdkHuVersion = json.optString("sdkHuVersion");
		info.engineVersion = json.optString("engineVersion");
		info.platform = json.optString("platform");
		info.osVersion = json.optInt("osVersion");
		// A handshake without a size gives 1280x720, which WLMuManager passes to the screen
		// controller when licensing succeeds.
		info.width = json.optInt("width", 1280);
		info.height = json.optInt("height", 720);
		// Missing or non-boolean values read as false; optBoolean also accepts the strings "true"
		// and "false".
		info.supportCall = json.optBoolean("supportCall");
		info.supportRecording = json.optBoolean("supportRecording");
		info.recordDefault = json.optInt("recordDefault");
		return info;
	}

	public String getName() {
		return name;
	}

	/** 连接方式：1 USB，2 WIFI，3 AOA */
	public int getPort() {
		return port;
	}

	public int getType() {
		return type;
	}

	public String getSnCode() {
		return snCode;
	}

	public String getGuid() {
		return guid;
	}

	public String getMac() {
		return mac;
	}

	public String getBtAddress() {
		return btAddress;
	}

	public String getHuVersion() {
		return huVersion;
	}

	public String getAppHuVersion() {
		return appHuVersion;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public String getSdkHuVersion() {
		return sdkHuVersion;
	}

	public String getEngineVersion() {
		return engineVersion;
	}

	public String getPlatform() {
		return platform;
	}

	public int getOsVersion() {
		return osVersion;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean isSupportCall() {
		return supportCall;
	}

	public boolean isSupportRecording() {
		return supportRecording;
	}

	public int getRecordDefault() {
		return recordDefault;
	}
}
