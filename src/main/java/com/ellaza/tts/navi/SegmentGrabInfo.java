/*
 * Holds data about one road segment: segment id, intersection point and direction, deviation,
 * priority, length, width level and name. The private constructor copies these fields only when
 * valid is true. An invalid instance keeps the defaults: a null position and name, and zeros.
 * Shape points are not stored here; getShapePoints asks native code for them using the segment id
 * and the count kept in mPointsNum.
 */
package com.ellaza.tts.navi;

import android.graphics.Point;

public class SegmentGrabInfo {
	public long dSegmentId;
	public android.graphics.Point intersectionPos;
	public short intersectionDir;
	public int deviation;
	public int priority;
	public int length;
	public int widthLevel;				//road width level
	public String name;

	/**
	 * Number of shape points, passed back to the native query so that it knows how many to return.
	 */
	private int mPointsNum;
	
	protected boolean valid;			//whether the grab data is valid
	
	private SegmentGrabInfo(boolean valid, long dSegmentId, int intersectionX, int intersectionY, short intersectionDir, 
			int deviation, int priority, int length, int widthLevel, String name, int pointsNum) {
        this.valid = valid;
		if (valid) {
			this.dSegmentId = dSegmentId;

		    intersectionPos = new Point(intersectionX, intersectionY);
			this.intersectionDir = intersectionDir;
			this.deviation = deviation;
			this.priority = priority;
			this.length = length;
			this.widthLevel = widthLevel;
			this.name = name;
			mPointsNum = pointsNum;
		}
	}

	public int getShapePointsNum() {
	    return mPointsNum;
	}
	
	/**
	 * Queries native code on every call; for an invalid instance both the id and the count are 0.
	 */
	public Point[] getShapePoints() {
	    return nativeGetShapePoints(dSegmentId, mPointsNum);
	}

    /**
     * Includes the valid flag, so an invalid instance shows a null position and name with zeros
     * rather than looking like real data.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("SegmentGrabInfo [dSegmentId=");
        builder.append(dSegmentId);
        builder.append(", intersectionPos=");
        builder.append(intersectionPos);
        builder.append(", intersectionDir=");
        builder.append(intersectionDir);
        builder.append(", deviation=");
        builder.append(deviation);
        builder.append(", priority=");
        builder.append(priority);
        builder.append(", length=");
        builder.append(length);
        builder.append(", widthLevel=");
        builder.append(widthLevel);
        builder.append(", name=");
        builder.append(name);
        builder.append(", pointsNum=");
        builder.append(mPointsNum);
        builder.append(", valid=");
        builder.append(valid);
        builder.append("]");
        return builder.toString();
    }
	
	private native static Point[] nativeGetShapePoints(long dSegmentId, int numPoints);
}
