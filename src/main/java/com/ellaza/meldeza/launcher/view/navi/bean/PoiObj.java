/*
 * Holds one point of interest in the same shape whatever its source. Engine favourites,
 * PoiFavoriteInfo and PoiItem results each fill it through their own constructor, and online fuel
 * or parking results fill it through the setters. It keeps a display point for the map apart from
 * a navigation point for routing, and getPoiFavorite turns it back into a PoiFavorite. Equality
 * uses only name, address and display point, so the same place coming from two sources compares
 * equal.
 */
package com.ellaza.meldeza.launcher.view.navi.bean;

import android.graphics.Point;

import com.ellaza.poiquery.PoiFavoriteInfo;
import com.ellaza.poiquery.PoiItem;
import com.ellaza.tts.mapdal.PoiFavorite;

/**
 * 列表和地图上显示的一个兴趣点（离线、在线、收藏或加油站/停车场结果）
 */
public class PoiObj {
	/**
	 * Set only by the PoiFavorite constructor, and then returned as is by getPoiFavorite.
	 */
	private PoiFavorite poiFavorite;
	private String name;
	private String address;
	private Point showPoint;
	private Point naviPoint;
	private String city;
	private String phone;
	private int type;
	private String typeName;
	private int index;
	/**
	 * Distance as given by the query results; the PoiFavorite constructor leaves it at 0.
	 */
	private int dis;
	private int starIcon;
	private String sortName;
	private String price;
	private String oil92Price;
	private String cp92Price;
	private String oil95Price;
	private String cp95Price;
	private String source;

	public PoiObj() {
	}

	public PoiObj(PoiFavorite poi) {
		this.poiFavorite = poi;
		if (poi != null) {
			name = poi.name;
			address = poi.address;
			naviPoint = poi.pos;
			// A favourite without a display position is shown at its navigation position.
			showPoint = poi.displayPos != null ? poi.displayPos : poi.pos;
			city = poi.regionName;
			phone = poi.phoneNumber;
			typeName = poi.typeName;
		}
	}

	public PoiObj(PoiFavoriteInfo info) {
		if (info != null) {
			name = info.name;
			address = info.address;
			// For query results the two points fall back on each other, so if either one is
			// present both end up non-null.
			naviPoint = info.naviPos != null ? info.naviPos : info.pos;
			showPoint = info.pos != null ? info.pos : info.naviPos;
			phone = info.phoneNumber;
			typeName = info.typeName;
			dis = info.distance;
		}
	}

	public PoiObj(PoiItem item) {
		if (item != null) {
			name = item.name;
			address = item.address;
			naviPoint = item.naviPos != null ? item.naviPos : item.pos;
			showPoint = item.pos != null ? item.pos : item.naviPos;
			phone = item.phoneNumber;
			typeName = item.typeName;
			dis = item.distance;
		}
	}

	/** 用于算路/收藏的点；没有原始收藏点时按当前内容生成 */
	public PoiFavorite getPoiFavorite() {
		// Without a stored favourite, a new object is built on every call, so each call returns a
		// different instance. The points are copied, so changing the result leaves this object's
		// points untouched.
		if (poiFavorite != null) {
			return poiFavorite;
		}
		Point pos = naviPoint != null ? naviPoint : showPoint;
		// With no point at all, the no-argument PoiFavorite is used, and its display position then
		// takes whatever pos that constructor leaves.
		PoiFavorite poi = pos != null ? new PoiFavorite(new Point(pos)) : new PoiFavorite();
		poi.displayPos = showPoint != null ? new Point(showPoint) : poi.pos;
		poi.name = name;
		poi.address = address;
		poi.regionName = city;
		poi.phoneNumber = phone;
		poi.typeName = typeName;
		return poi;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Point getShowPoint() {
		return showPoint;
	}

	public void setShowPoint(Point showPoint) {
		this.showPoint = showPoint;
	}

	public void setNaviPoint(Point naviPoint) {
		this.naviPoint = naviPoint;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getDis() {
		return dis;
	}

	public void setDis(int dis) {
		this.dis = dis;
	}

	public int getStarIcon() {
		return starIcon;
	}

	public void setStarIcon(int starIcon) {
		this.starIcon = starIcon;
	}

	public String getSortName() {
		return sortName;
	}

	public void setSortName(String sortName) {
		this.sortName = sortName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOil92Price() {
		return oil92Price;
	}

	public void setOil92Price(String oil92Price) {
		this.oil92Price = oil92Price;
	}

	public String getCp92Price() {
		return cp92Price;
	}

	public void setCp92Price(String cp92Price) {
		this.cp92Price = cp92Price;
	}

	public String getOil95Price() {
		return oil95Price;
	}

	public void setOil95Price(String oil95Price) {
		this.oil95Price = oil95Price;
	}

	public String getCp95Price() {
		return cp95Price;
	}

	public void setCp95Price(String cp95Price) {
		this.cp95Price = cp95Price;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof PoiObj)) {
			return false;
		}
		PoiObj other = (PoiObj) o;
		// Distance, type, prices and the navigation point are ignored. Two objects at the same
		// display point with equal name and address are therefore equal even when their other
		// fields differ.
		return equalsStr(name, other.name) && equalsStr(address, other.address)
				&& (showPoint == null ? other.showPoint == null : showPoint.equals(other.showPoint));
	}

	@Override
	public int hashCode() {
		// Uses only name and showPoint, both of which equals compares, so equal objects always
		// share a hash code.
		return (name == null ? 0 : name.hashCode()) * 31 + (showPoint == null ? 0 : showPoint.hashCode());
	}

	private static boolean equalsStr(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
