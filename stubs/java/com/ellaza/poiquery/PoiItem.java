package com.ellaza.poiquery;

import android.graphics.Point;

/**
 * Stand-in for the POI search SDK's result item of a (normally online) search.
 */
public class PoiItem {
	public long poiId;
	public String name;
	public String address;
	public String phoneNumber;
	public String typeName;
	public String city;
	public Point pos;
	public Point naviPos;
	/** 到搜索中心的距离（米） */
	public int distance;

	PoiItem(PoiData.Poi p, Point center) {
		poiId = p.id;
		name = p.name;
		address = p.address;
		phoneNumber = p.phone;
		typeName = p.typeName;
		city = p.city;
		pos = new Point(p.pos);
		naviPos = new Point(p.pos);
		distance = PoiData.distanceOrZero(p, center);
	}
}
