/*
 * Mutable holder for a marker's position, code and text; fields stay null until set, and
 * getPosition returns the stored PointF itself, so editing it moves the marker.
 */
package com.meldeza.android.tmc.draw.api;

import android.graphics.PointF;

/**
 * 路况图中的标记点（路口、地名）
 */
public class Marker {
	private PointF position;
	private String code;
	private String text;

	public PointF getPosition() {
		return position;
	}

	public void setPosition(PointF position) {
		this.position = position;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
