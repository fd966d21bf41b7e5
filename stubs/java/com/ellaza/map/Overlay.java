package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.tts.mapdal.NdsPoint;

/**
 * Stand-in for the map SDK's overlay base class: keeps what is set on it; the renderer that
 * would draw it is not in this build. Positions are in 1/100000 degree.
 */
public class Overlay {
	private Point mPosition = new Point();
	private boolean mHidden = false;
	private int mLayer = 0;
	private Object mTag = null;

	public Point getPosition() {
		return new Point(mPosition);
	}

	public void setPosition(Point pos) {
		mPosition = new Point(pos);
	}

	public void setPositionNds(NdsPoint pos) {
		mPosition = pos.toPoint();
	}

	public boolean isHidden() {
		return mHidden;
	}

	public void setHidden(boolean hidden) {
		mHidden = hidden;
	}

	public int getLayer() {
		return mLayer;
	}

	public void setLayer(int layer) {
		mLayer = layer;
	}

	public Object getTag() {
		return mTag;
	}

	public void setTag(Object tag) {
		mTag = tag;
	}
}
