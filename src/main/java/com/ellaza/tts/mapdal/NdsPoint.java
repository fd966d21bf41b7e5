/*
 * Converts between integer points in 1/100000 degree and integer NDS units, rounding to the
 * nearest value in each direction.
 */
package com.ellaza.tts.mapdal;

import android.graphics.Point;

/**
 * 以 NDS 单位表示的点：360 度为 2^32 个单位。
 */
public class NdsPoint {
	/** 1/100000 度到 NDS 单位的比例 */
	private static final double NDS_PER_POINT_UNIT = 4294967296.0 / 360.0 / 100000.0;

	public int x;
	public int y;

	public NdsPoint() {
	}

	public NdsPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * pt is in 1/100000 degree.
	 */
	public NdsPoint(Point pt) {
		// Example: x = 100000 (one degree) gives 100000 × 119.3046… = 11930464.7, which rounds to
		// 11930465; toPoint maps that back to 100000.
		this.x = (int) Math.round(pt.x * NDS_PER_POINT_UNIT);
		this.y = (int) Math.round(pt.y * NDS_PER_POINT_UNIT);
	}

	/**
	 * Back to 1/100000 degree.
	 */
	public Point toPoint() {
		return new Point((int) Math.round(x / NDS_PER_POINT_UNIT), (int) Math.round(y / NDS_PER_POINT_UNIT));
	}

	@Override
	public String toString() {
		return "NdsPoint(" + x + ", " + y + ")";
	}
}
