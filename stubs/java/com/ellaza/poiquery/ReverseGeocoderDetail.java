package com.ellaza.poiquery;

import android.graphics.Point;

/**
 * Stand-in for the POI search SDK's reverse-geocoding result.
 */
public class ReverseGeocoderDetail {
	/** 最近的兴趣点名称 */
	public String poiName;
	public String poiAddress;
	/** 所在区域，如 "北京市东城区" */
	public String poiArea;
	/** 查询的位置 */
	public Point pos;
	/** 兴趣点的导航位置 */
	public Point naviPos;
	/** 查询位置到兴趣点的距离（米） */
	public int distance;
}
