/*
 * Holds a region's name, code and Point, plus three flags that default to false. Child regions are
 * kept in a list that starts empty.
 */
package com.ellaza.meldeza.launcher.view.navi.bean;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * 省或城市（行政区），省份下挂城市列表
 */
public class CityInfo {
	private String cname;
	private int cityCode;
	private Point point;
	private boolean specialAdmin;
	private boolean highLevel;
	private boolean distrint;
	private List<CityInfo> cityInfo = new ArrayList<CityInfo>();

	public CityInfo(String cname, int cityCode, Point point) {
		this.cname = cname;
		this.cityCode = cityCode;
		this.point = point;
	}

	public String getCname() {
		return cname;
	}

	public int getCityCode() {
		return cityCode;
	}

	public Point getPoint() {
		return point;
	}

	/** 下级城市 */
	public List<CityInfo> getCityInfo() {
		// Returns the field itself rather than a copy, so child regions are added by calling add
		// on the returned list.
		return cityInfo;
	}

	/** 直辖市、特别行政区 */
	public boolean isSpecialAdmin() {
		return specialAdmin;
	}

	public void setSpecialAdmin(boolean specialAdmin) {
		this.specialAdmin = specialAdmin;
	}

	/** 省级 */
	public boolean isHighLevel() {
		return highLevel;
	}

	public void setHighLevel(boolean highLevel) {
		this.highLevel = highLevel;
	}

	/** 区县 */
	public boolean isDistrint() {
		return distrint;
	}

	public void setDistrint(boolean distrint) {
		this.distrint = distrint;
	}
}
