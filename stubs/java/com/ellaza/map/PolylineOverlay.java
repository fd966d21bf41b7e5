package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.tts.mapdal.NdsPoint;

/**
 * Stand-in for the map SDK's polyline overlay: keeps its points (1/100000 degree) and style.
 */
public class PolylineOverlay extends Overlay {
	private final Point[] mPoints;
	private final boolean mClosed;
	private int mStrokeStyle = 0;
	private int mColor = 0xFF000000;
	private int mOutlineColor = 0;
	private float mWidth = 1;

	public PolylineOverlay(Point[] points, boolean closed) {
		mPoints = new Point[points.length];
		for (int i = 0; i < points.length; i++) {
			mPoints[i] = new Point(points[i]);
		}
		mClosed = closed;
		if (points.length > 0) {
			setPosition(points[0]);
		}
	}

	public PolylineOverlay(NdsPoint[] points, boolean closed) {
		this(toPoints(points), closed);
	}

	private static Point[] toPoints(NdsPoint[] points) {
		Point[] out = new Point[points.length];
		for (int i = 0; i < points.length; i++) {
			out[i] = points[i].toPoint();
		}
		return out;
	}

	public Point[] getPoints() {
		return mPoints;
	}

	public boolean isClosed() {
		return mClosed;
	}

	public void setStrokeStyle(int style) {
		mStrokeStyle = style;
	}

	public int getStrokeStyle() {
		return mStrokeStyle;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}

	public void setOutlineColor(int color) {
		mOutlineColor = color;
	}

	public int getOutlineColor() {
		return mOutlineColor;
	}

	public void setWidth(float width) {
		mWidth = width;
	}

	public float getWidth() {
		return mWidth;
	}
}
