/*
 * Mutable pair of a name and a rectangle; the Rect reference is stored as passed, and the empty
 * constructor leaves both null.
 */
package com.ellaza.tts.navi;

import android.graphics.Rect;

/**
 * 避让区域
 */
public class AvoidanceArea {
	/** 区域名称 */
	public String name;
	/** 区域范围，坐标单位为 1/100000 度 */
	public Rect area;

	public AvoidanceArea() {
	}

	public AvoidanceArea(String name, Rect area) {
		this.name = name;
		this.area = area;
	}
}
