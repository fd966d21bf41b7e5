/*
 * Holds one line's label, colour key and list of screen points.
 */
package com.meldeza.android.tmc.draw.api;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * 线型图中的一条道路：名称、颜色代码和屏幕上的折线点
 */
public class RouteLine {
	/**
	 * Public and created empty, so callers append points directly and never see null; label and
	 * colour key stay null until set.
	 */
	public List<PointF> points = new ArrayList<PointF>();
	private String label;
	private String colorKey;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getColorKey() {
		return colorKey;
	}

	public void setColorKey(String colorKey) {
		this.colorKey = colorKey;
	}
}
