/*
 * Pairs a deviceid with a qrticket; both are plain strings with a getter and setter and no checks.
 */
package com.meldeza.android.welink.wechat.model;

public class DeviceInfo {
	private String deviceid;
	private String qrticket;

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getQrticket() {
		return qrticket;
	}

	public void setQrticket(String qrticket) {
		this.qrticket = qrticket;
	}
}
