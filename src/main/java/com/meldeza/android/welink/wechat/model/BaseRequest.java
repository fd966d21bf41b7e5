/*
 * Credential holder that HttpFetcher fills from WeChatVerifyData; WeChatJsonParser then turns it
 * into the BaseRequest object placed in JSON request bodies.
 */
package com.meldeza.android.welink.wechat.model;

public class BaseRequest {
	private String uin;
	private String sid;
	private String skey;
	private String deviceId;

	public String getUin() {
		return uin;
	}

	public void setUin(String uin) {
		this.uin = uin;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getSkey() {
		return skey;
	}

	public void setSkey(String skey) {
		this.skey = skey;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
}
