/*
 * Keeps the image size and margins in static fields filled by setSize, so every instance and every
 * static helper sees the last call's values. setSize must run before project or drawLabel, because
 * both read those margins. An instance wraps one Bitmap and a density for clearing, colour lookup
 * and the direction label. intersects and overlapsCircle first reduce each point set to a convex
 * hull with hull. intersects then applies separating-axis tests through separated and projection,
 * and overlapsCircle uses contains and distanceToSegment.
 */
package com.meldeza.android.tmc.draw.api;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 路况简图的绘制环境：图片大小和边距、网格坐标到屏幕坐标的换算、路况颜色、清空画布、碰撞检测。
 * 各绘制器对同一件事用了不同的名字（如 mapWidth/width、project/projectPoint/toScreenPoint/toMapPoint），
 * 这里都指向同一个值或同一个实现。
 */
public class MapContext {
	/** 图片宽高 */
	public static int mapWidth, width;
	public static int mapHeight, height;
	/** 左右边距 */
	public static int sidePadding, margin, marginX, paddingX;
	/** 上下边距（城市道路图纵向不留边，各图一致） */
	public static int marginY, paddingY;
	/** 路线图底部留白 */
	public static int bottomPadding;

	/**
	 * Background used by reset and its aliases; eraseColor overwrites every pixel, alpha included.
	 */
	private static final int BACKGROUND = Color.rgb(236, 240, 243);

	private final Bitmap bitmap;
	private final float density;

	/**
	 * The bitmap is kept by reference and drawn into in place; density scales drawLabel and is
	 * what getScale and getDensity return.
	 */
	public MapContext(Bitmap bitmap, float density) {
		this.bitmap = bitmap;
		this.density = density;
	}

	/** 按图片大小设置尺寸与边距 */
	public static void setSize(int w, int h) {
		// Example: setSize(400, 300) gives horizontal margins of 20, vertical margins of 0 and
		// bottomPadding 30; integer division truncates, so a width of 39 gives a margin of 1.
		mapWidth = width = w;
		mapHeight = height = h;
		sidePadding = margin = marginX = paddingX = w / 20;
		marginY = paddingY = 0;
		bottomPadding = h / 10;
	}

	public float getScale() {
		return density;
	}

	public float getDensity() {
		return getScale();
	}

	/**
	 * 颜色代码（一个字符）：0 无数据，1 畅通，2 缓行，3 拥堵，4 严重拥堵；也可直接为 #RRGGBB
	 */
	public int colorOf(String code) {
		if (code == null) {
			return Color.GRAY;
		}
		// Trimming first means " 2 " matches "2". A code starting with "#" goes to
		// Color.parseColor, and a malformed one falls back to gray instead of throwing.
		code = code.trim();
		if (code.startsWith("#")) {
			try {
				return Color.parseColor(code);
			} catch (IllegalArgumentException e) {
				return Color.GRAY;
			}
		}
		if ("1".equals(code)) {
			return Color.rgb(45, 184, 74);
		} else if ("2".equals(code)) {
			return Color.rgb(244, 197, 27);
		} else if ("3".equals(code)) {
			return Color.rgb(229, 51, 42);
		} else if ("4".equals(code)) {
			return Color.rgb(139, 26, 26);
		}
		// Every other value, including "0", the empty string and multi-character codes, gets this
		// neutral colour, which differs from the gray used for null or bad hex.
		return Color.rgb(143, 163, 184);
	}

	public int getColor(String code) {
		return colorOf(code);
	}

	public int getTrafficColor(String state) {
		return colorOf(state);
	}

	/** 清空图片为底色 */
	public void reset() {
		bitmap.eraseColor(BACKGROUND);
	}

	public void refresh() {
		reset();
	}

	public void prepare() {
		reset();
	}

	public void prepareCanvas() {
		reset();
	}

	/** 左上角的方向标（如 "N"） */
	public void drawLabel(Canvas canvas, String text) {
		// Everything scales with density. At density 2 the size is 40, the arrow tip sits at y =
		// 20, its base at about y = 46.7, and the text baseline at y = 76 with text size 28,
		// centred at x = sidePadding + 20.
		float size = 20 * density;
		float x = sidePadding + size / 2;
		float y = size * 1.5f;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.DKGRAY);
		Path arrow = new Path();
		arrow.moveTo(x, y - size);
		arrow.lineTo(x - size / 3, y - size / 3);
		arrow.lineTo(x + size / 3, y - size / 3);
		arrow.close();
		canvas.drawPath(arrow, paint);
		paint.setTextSize(size * 0.7f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text, x, y + size * 0.4f, paint);
	}

	/** 网格坐标换算到图片坐标；center 为 true 时取网格中心 */
	public static PointF project(float scaleX, float scaleY, PointF p, boolean center) {
		// Example after setSize(400, 300) with scale 10 on both axes: grid point (2, 3) maps to
		// (20 + 2.5*10, 0 + 3.5*10) = (45, 35) when center is true, and to (40, 30) otherwise.
		float offset = center ? 0.5f : 0f;
		return new PointF(marginX + (p.x + offset) * scaleX, marginY + (p.y + offset) * scaleY);
	}

	public static PointF projectPoint(float scaleX, float scaleY, PointF p, boolean center) {
		return project(scaleX, scaleY, p, center);
	}

	public static PointF toScreenPoint(float scaleX, float scaleY, PointF p, boolean center) {
		return project(scaleX, scaleY, p, center);
	}

	public static PointF toMapPoint(float scaleX, float scaleY, PointF p, boolean center) {
		return project(scaleX, scaleY, p, center);
	}

	/** 把绘制结果交给回调 */
	public static void notifyDrawn(onDrawMap callback, int status, Bitmap bitmap) {
		// The callback runs synchronously on the calling thread; a null callback drops the result
		// silently.
		if (callback != null) {
			callback.onDrawData(status, bitmap);
		}
	}

	public static void notifyDrawResult(onDrawMap callback, int status, Bitmap bitmap) {
		notifyDrawn(callback, status, bitmap);
	}

	public static void notifyResult(onDrawMap callback, int status, Bitmap bitmap) {
		notifyDrawn(callback, status, bitmap);
	}

	public static void onDrawFinished(onDrawMap callback, int status, Bitmap bitmap) {
		notifyDrawn(callback, status, bitmap);
	}

	public static void finishDraw(onDrawMap callback, int status, Bitmap bitmap) {
		notifyDrawn(callback, status, bitmap);
	}

	/** 两组点（各取其凸包）所围的区域是否相交 */
	public static boolean intersects(List<PointF> a, List<PointF> b) {
		// hull discards null lists and null points; if either side is left empty, the sets never
		// intersect.
		List<PointF> ha = hull(a);
		List<PointF> hb = hull(b);
		if (ha.isEmpty() || hb.isEmpty()) {
			return false;
		}
		// Axes come from both hulls' edges, since a separating line may be parallel to an edge of
		// either one; touching ranges count as overlapping because separated compares strictly.
		return !separated(ha, hb) && !separated(hb, ha);
	}

	public static boolean overlaps(List<PointF> a, List<PointF> b) {
		return intersects(a, b);
	}

	public static boolean polygonsIntersect(List<PointF> a, List<PointF> b) {
		return intersects(a, b);
	}

	/** 圆与多边形（凸包）是否相交 */
	public boolean overlapsCircle(PointF center, float radius, List<PointF> polygon) {
		// hull returns fewer than three points as they are, so one point is tested as the distance
		// to that point, and two points as the distance to their segment.
		List<PointF> h = hull(polygon);
		if (h.isEmpty() || center == null) {
			return false;
		}
		// Containment needs an area, so it runs only for three or more hull points; a center on
		// the boundary counts as inside.
		if (h.size() >= 3 && contains(h, center)) {
			return true;
		}
		for (int i = 0; i < h.size(); i++) {
			PointF p = h.get(i);
			PointF q = h.get((i + 1) % h.size());
			// Example: center (5,5) with radius 5 against edge (0,0)-(10,0) has distance exactly
			// 5, so the circle counts as overlapping.
			if (distanceToSegment(center, p, q) <= radius) {
				return true;
			}
		}
		return false;
	}

	/** 分离轴：a 的某条边的法线上两者投影不重叠 */
	private static boolean separated(List<PointF> a, List<PointF> b) {
		int n = a.size();
		for (int i = 0; i < n; i++) {
			PointF p = a.get(i);
			PointF q = a.get((i + 1) % n);
			// The normal is (dy, -dx) of the edge vector; its sign does not matter, because only
			// projected ranges are compared.
			float nx = q.y - p.y;
			float ny = p.x - q.x;
			// A repeated point gives a zero-length edge: a one-point hull then uses the x axis,
			// while longer hulls skip that edge.
			if (nx == 0 && ny == 0) {
				if (n == 1) {
					nx = 1;
				} else {
					continue;
				}
			}
			float[] ra = projection(a, nx, ny);
			float[] rb = projection(b, nx, ny);
			if (ra[1] < rb[0] || rb[1] < ra[0]) {
				return true;
			}
			// A two-point hull has no area, so its normals alone cannot separate it from something
			// beyond its ends on the same line; the extra axis along the segment covers that case.
			if (n == 2) {
				// 线段还要检查沿线段方向的投影
				float[] ra2 = projection(a, -ny, nx);
				float[] rb2 = projection(b, -ny, nx);
				if (ra2[1] < rb2[0] || rb2[1] < ra2[0]) {
					return true;
				}
			}
		}
		return false;
	}

	private static float[] projection(List<PointF> pts, float nx, float ny) {
		// Starting from ±Float.MAX_VALUE lets the first point set both ends; an empty list never
		// reaches here, because intersects returns before calling separated.
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		for (PointF p : pts) {
			float d = p.x * nx + p.y * ny;
			min = Math.min(min, d);
			max = Math.max(max, d);
		}
		return new float[] { min, max };
	}

	private static boolean contains(List<PointF> h, PointF c) {
		for (int i = 0; i < h.size(); i++) {
			PointF p = h.get(i);
			PointF q = h.get((i + 1) % h.size());
			// hull returns points counter-clockwise in y-up terms, so an inside point gives a
			// non-negative cross product with every edge. For example, edge (0,0)->(10,0) and
			// point (5,5) give 50.
			if (cross(p, q, c) < 0) {
				return false;
			}
		}
		return true;
	}

	private static float distanceToSegment(PointF c, PointF p, PointF q) {
		float dx = q.x - p.x, dy = q.y - p.y;
		float len2 = dx * dx + dy * dy;
		// t is the projection of c onto the segment, clamped to [0,1]. For c=(5,5), p=(0,0),
		// q=(10,0), t is 0.5, the nearest point is (5,0) and the distance is 5. A zero-length
		// segment uses t = 0, the distance to p.
		float t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((c.x - p.x) * dx + (c.y - p.y) * dy) / len2));
		return (float) Math.hypot(c.x - (p.x + t * dx), c.y - (p.y + t * dy));
	}

	private static float cross(PointF o, PointF a, PointF b) {
		// Positive when o->a->b turns counter-clockwise in y-up axes, zero when the three points
		// are collinear.
		return (a.x - o.x) * (b.y - o.y) - (a.y - o.y) * (b.x - o.x);
	}

	/** 凸包（逆时针，单调链法） */
	private static List<PointF> hull(List<PointF> pts) {
		// Building a new list leaves the caller's order untouched, though the PointF objects
		// themselves are shared.
		List<PointF> p = new ArrayList<PointF>();
		if (pts != null) {
			for (PointF pt : pts) {
				if (pt != null) {
					p.add(pt);
				}
			}
		}
		// With fewer than three points, the list is returned unsorted and may hold duplicates.
		if (p.size() < 3) {
			return p;
		}
		Collections.sort(p, new Comparator<PointF>() {
			@Override
			public int compare(PointF a, PointF b) {
				return a.x != b.x ? Float.compare(a.x, b.x) : Float.compare(a.y, b.y);
			}
		});
		List<PointF> h = new ArrayList<PointF>();
		for (int pass = 0; pass < 2; pass++) {
			int start = h.size();
			for (int k = 0; k < p.size(); k++) {
				PointF pt = pass == 0 ? p.get(k) : p.get(p.size() - 1 - k);
				// Popping on cross <= 0 drops collinear and clockwise points, and start keeps the
				// second chain from popping the first. Example: (0,0),(1,0),(2,0) ends as just
				// (0,0),(2,0).
				while (h.size() >= start + 2 && cross(h.get(h.size() - 2), h.get(h.size() - 1), pt) <= 0) {
					h.remove(h.size() - 1);
				}
				h.add(pt);
			}
			// Each chain's last point is the next chain's first, so it is removed to avoid listing
			// it twice.
			h.remove(h.size() - 1);
		}
		return h;
	}
}
