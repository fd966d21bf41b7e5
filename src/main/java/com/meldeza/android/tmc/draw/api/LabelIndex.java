/*
 * Shifts a polyline sideways by a fixed distance. For each point, offset asks normal for the unit
 * normal of each neighbouring segment. It then moves the point along the normalised sum of those
 * normals.
 */
package com.meldeza.android.tmc.draw.api;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线的平行偏移：每个点沿相邻线段法线方向（行进方向的右侧）移动 distance，用于双向道路分开绘制
 */
public class LabelIndex {

	public List<DoublePoint> offset(List<DoublePoint> line, float distance) {
		List<DoublePoint> result = new ArrayList<DoublePoint>();
		int n = line.size();
		for (int i = 0; i < n; i++) {
			// Interior points add both neighbours' normals, so a point moves along the bisector by
			// exactly distance. At the turn (0,0)->(10,0)->(10,10) with distance 2, the corner
			// goes to about (8.59, 1.41). Endpoints use their single segment's normal.
			double nx = 0, ny = 0;
			if (i > 0) {
				double[] a = normal(line.get(i - 1), line.get(i));
				nx += a[0];
				ny += a[1];
			}
			if (i < n - 1) {
				double[] b = normal(line.get(i), line.get(i + 1));
				nx += b[0];
				ny += b[1];
			}
			double len = Math.hypot(nx, ny);
			DoublePoint p = line.get(i);
			// The sum is zero for a single point, for zero-length neighbours, or for a full
			// reversal such as (0,0)->(10,0)->(0,0); the point is then copied unmoved.
			if (len == 0) {
				result.add(new DoublePoint(p.x, p.y));
			} else {
				result.add(new DoublePoint(p.x + nx / len * distance, p.y + ny / len * distance));
			}
		}
		return result;
	}

	/** 线段 a->b 的单位法线（屏幕坐标中行进方向的右侧） */
	private static double[] normal(DoublePoint a, DoublePoint b) {
		double dx = b.x - a.x;
		double dy = b.y - a.y;
		double len = Math.hypot(dx, dy);
		if (len == 0) {
			return new double[] { 0, 0 };
		}
		// For (0,0)->(10,0) this gives (0,1), which points down the screen, to the right of travel
		// when y grows downward; a negative distance shifts left.
		return new double[] { -dy / len, dx / len };
	}
}
