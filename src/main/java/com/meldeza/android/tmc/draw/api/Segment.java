/*
 * Mutable holder for a route-map segment: endpoints, text, a two-character colour string, an
 * integer width, and arrow and primary flags. Unset fields default to null, 0 and false. Endpoints
 * are stored by reference, so later edits to those PointF objects show through.
 */
package com.meldeza.android.tmc.draw.api;

import android.graphics.PointF;

/**
 * 路线图中的一段：主线（竖直向上）或分支（带箭头和名称）
 */
public class Segment {
	private PointF start;
	private PointF end;
	private String text;
	/** 两个颜色代码字符：起点颜色和终点颜色 */
	private String colors;
	/**
	 * Zero until setWidth runs; no unit or range is enforced here.
	 */
	private int width;
	private boolean arrow;
	private boolean primary;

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

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getColors() {
		return colors;
	}

	public void setColors(String colors) {
		this.colors = colors;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public boolean hasArrow() {
		return arrow;
	}

	public void setArrow(boolean arrow) {
		this.arrow = arrow;
	}

	public boolean isPrimary() {
		return primary;
	}

	public void setPrimary(boolean primary) {
		this.primary = primary;
	}
}
