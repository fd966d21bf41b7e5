package com.ellaza.map;

import android.graphics.Point;
import android.graphics.PointF;

/**
 * Stand-in for the map SDK's annotation (a tappable marker): rank, position (1/100000 degree),
 * icon id and the icon's anchor.
 */
public class Annotation {
	private final int mRank;
	private Point mPosition;
	private int mIconId;
	private PointF mPivot;
	private String mTitle = null;
	private Object mTag = null;

	public Annotation(int rank, Point position, int iconId, PointF pivot) {
		mRank = rank;
		mPosition = new Point(position);
		mIconId = iconId;
		mPivot = pivot;
	}

	public int getRank() {
		return mRank;
	}

	public Point getPosition() {
		return new Point(mPosition);
	}

	public void setPosition(Point position) {
		mPosition = new Point(position);
	}

	public int getIconId() {
		return mIconId;
	}

	public void setIcon(int iconId) {
		mIconId = iconId;
	}

	public PointF getPivot() {
		return mPivot;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public Object getTag() {
		return mTag;
	}

	public void setTag(Object tag) {
		mTag = tag;
	}
}
