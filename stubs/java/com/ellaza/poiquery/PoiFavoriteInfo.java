package com.ellaza.poiquery;

import android.graphics.Point;

/**
 * Stand-in for the POI search SDK's result record of an offline query.
 */
public class PoiFavoriteInfo {
	public long poiId;
	public String name;
	public String address;
	public String phoneNumber;
	public String typeName;
	public int typeCode;
	public String regionName;
	/** 显示位置 */
	public Point pos;
	/** 导航位置 */
	public Point naviPos;
	/** 到查询中心的距离（米） */
	public int distance;

	PoiFavoriteInfo(PoiData.Poi p, Point center) {
		poiId = p.id;
		name = p.name;
		address = p.address;
		phoneNumber = p.phone;
		typeName = p.typeName;
		typeCode = p.typeCode;
		regionName = p.city + p.district;
		pos = new Point(p.pos);
		naviPos = new Point(p.pos);
		distance = PoiData.distanceOrZero(p, center);
	}
}
