/*
 * Mutable holder for one ring segment's start and end points, label and colour key; fields are
 * null until set, and the points are stored by reference.
 */
package com.meldeza.android.tmc.draw.api;

import android.graphics.PointF;

/**
 * 环路图中的一段：起止点、名称和路况颜色代码
 */
public class RoundaboutSegment {
	private PointF start;
	private PointF end;
	private String label;
	private String colorKey;

	public PointF getStart() {
		return start;
	}

	public void setStart(PointF start) {
		this.start = start;
	}

	public PointF getEnd() {
		return end;
	}

	public void setEnd(PointF end) {
		this.end = end;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setColorKey(String colorKey) {
		this.colorKey = colorKey;
	}

	/** 颜色代码，即 setColorKey 存入的值 */
	public String colorId() {
		// There is no getColorKey, so this is the key's only reader; it returns null until
		// setColorKey runs.
		return colorKey;
	}
}
