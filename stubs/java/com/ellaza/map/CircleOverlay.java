package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.tts.mapdal.NdsPoint;

/**
 * Stand-in for the map SDK's circle overlay: centre (1/100000 degree), radius in metres, style.
 */
public class CircleOverlay extends Overlay {
	private float mRadius;
	private int mColor = 0;
	private int mBorderColor = 0;
	private int mBorderStyle = 0;
	private float mBorderWidth = 1;

	public CircleOverlay(Point center, float radius) {
		setPosition(center);
		mRadius = radius;
	}

	public Point getCenter() {
		return getPosition();
	}

	public void setCenter(Point center) {
		setPosition(center);
	}

	public void setCenterNds(NdsPoint center) {
		setPositionNds(center);
	}

	public float getRadius() {
		return mRadius;
	}

	public void setRadius(float radius) {
		mRadius = radius;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}

	public void setBorderColor(int color) {
		mBorderColor = color;
	}

	public int getBorderColor() {
		return mBorderColor;
	}

	public void setBorderStyle(int style) {
		mBorderStyle = style;
	}

	public int getBorderStyle() {
		return mBorderStyle;
	}

	public void setBorderWidth(float width) {
		mBorderWidth = width;
	}

	public float getBorderWidth() {
		return mBorderWidth;
	}
}
