/*
 * Holds an address and a poiName.
 */
package com.meldeza.android.welink.wechat.model;

public class LocationInfo {
	private String address;
	private String poiName;

	public String getAddress() {
		return address;
	}

	/**
	 * Despite its name, writes address, the value getAddress returns.
	 */
	public void setLabel(String address) {
		this.address = address;
	}

	public String getPoiName() {
		return poiName;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}
}
