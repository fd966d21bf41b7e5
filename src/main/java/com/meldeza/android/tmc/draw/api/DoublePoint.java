/*
 * Double-precision point; the PointF constructor widens each float coordinate without changing it.
 */
package com.meldeza.android.tmc.draw.api;

import android.graphics.PointF;

public class DoublePoint {
	public double x;
	public double y;

	public DoublePoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public DoublePoint(PointF p) {
		this(p.x, p.y);
	}
}
