/*
 * One user's point: lat and lng as doubles and the userid they belong to, each with a plain getter
 * and setter.
 */
package com.meldeza.android.welink.wechat.model;

public class LocInfo {
	private double lat;
	private double lng;
	private String userid;

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
