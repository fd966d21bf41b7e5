/*
 * Mutable POI record shared by Java callers and the native route plan; routing uses pos, display
 * uses displayPos, and toString leaves out childPoiNum, phoneNumber and typeName.
 */
package com.ellaza.tts.mapdal;

import android.graphics.Point;

/**
 * 兴趣点/收藏点：路径规划的起点、途经点和终点都用它表示。坐标单位为 1/100000 度。
 */
public class PoiFavorite {
	/** 类型 */
	public int type;
	/** 用于算路的位置 */
	public Point pos;
	/** 用于显示的位置 */
	public Point displayPos;
	public long poiId;
	public int childPoiNum;
	public String name;
	public String address;
	public String phoneNumber;
	public String regionName;
	public String typeName;

	/**
	 * Both positions start at (0, 0), so neither is null; all string fields start as null.
	 */
	public PoiFavorite() {
		pos = new Point();
		displayPos = new Point();
	}

	/**
	 * Both positions start as copies of pt.
	 */
	public PoiFavorite(Point pt) {
		// pt must not be null; the two positions are separate objects, so moving displayPos leaves
		// pos unchanged.
		pos = new Point(pt);
		displayPos = new Point(pt);
	}

	/**
	 * Filled by the native route plan (see RoutePlan.getDestination).
	 */
	PoiFavorite(int type, int x, int y, int showX, int showY, long poiId, int childPoiNum,
			String name, String address, String phoneNumber, String regionName, String typeName) {
		this.type = type;
		// Routing and display coordinates become two new points, and every string is stored as the
		// native side passes it, null included.
		this.pos = new Point(x, y);
		this.displayPos = new Point(showX, showY);
		this.poiId = poiId;
		this.childPoiNum = childPoiNum;
		this.name = name;
		this.address = address;
		this.phoneNumber = phoneNumber;
		this.regionName = regionName;
		this.typeName = typeName;
	}

	@Override
	public String toString() {
		return "PoiFavorite [type=" + type + ", pos=" + pos + ", displayPos=" + displayPos
				+ ", poiId=" + poiId + ", name=" + name + ", address=" + address
				+ ", regionName=" + regionName + "]";
	}
}
