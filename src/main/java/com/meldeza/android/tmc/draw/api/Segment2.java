/*
 * Mutable holder for a segment between two markers: colour code, text, and start and end points.
 * All fields are null until set, and the PointF values are kept by reference.
 */
package com.meldeza.android.tmc.draw.api;

import android.graphics.PointF;

/**
 * 路况图中连接两个标记点的路段
 */
public class Segment2 {
	private String code;
	private String text;
	private PointF start;
	private PointF end;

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
}
