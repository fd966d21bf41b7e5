/*
 * Location attached to a device message: label, latitude, longitude, scale and an
 * android.graphics.Point. Only latitude and longitude can be read back; label, scale and point
 * have setters alone.
 */
package com.meldeza.android.welink.wechat.model;

import android.graphics.Point;

public class DeviceLocInfo {
	private String label;
	private double latitude;
	private double longitude;
	private double scale;
	private Point point;

	public void setLabel(String label) {
		this.label = label;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	public void setPoint(Point point) {
		this.point = point;
	}
}
