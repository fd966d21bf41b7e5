/*
 * Holds a place from a voice search together with the coordinates used to navigate to it. Two
 * coordinate pairs are kept. lat and lon are set directly or parsed by setNaviLocation. sougouLat
 * and sougouLon fall back to lat and lon while they are 0. getBriefalias falls back to name in the
 * same way.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.model;

/**
 * 语音搜索到的地点（由 fastjson 从搜索结果填充），也用作导航目的地
 */
public class Poi {
	private String name;
	private String briefalias;
	private String address;
	/** 距离，单位米 */
	private double distance;
	/** 人均价格，单位元 */
	private int price;
	/** 评价星级 */
	private int rating;
	private boolean hasPrice;
	private boolean hasRating;
	private double lat;
	private double lon;
	private double sougouLat;
	private double sougouLon;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 简称；没有简称时用名称
	 */
	public String getBriefalias() {
		// A null or empty alias returns name instead.
		return briefalias == null || briefalias.length() == 0 ? name : briefalias;
	}

	public void setBriefalias(String briefalias) {
		this.briefalias = briefalias;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public boolean isHasPrice() {
		return hasPrice;
	}

	public void setHasPrice(boolean hasPrice) {
		this.hasPrice = hasPrice;
	}

	public boolean isHasRating() {
		return hasRating;
	}

	public void setHasRating(boolean hasRating) {
		this.hasRating = hasRating;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	/**
	 * 搜索结果的纬度；只设了导航坐标时用导航坐标
	 */
	public double getSougouLat() {
		// 0 counts as unset here, so a stored 0 returns lat instead.
		return sougouLat == 0 ? lat : sougouLat;
	}

	public void setSougouLat(double sougouLat) {
		this.sougouLat = sougouLat;
	}

	public double getSougouLon() {
		return sougouLon == 0 ? lon : sougouLon;
	}

	public void setSougouLon(double sougouLon) {
		this.sougouLon = sougouLon;
	}

	/**
	 * 设置导航坐标，格式 "经度,纬度"
	 */
	public void setNaviLocation(String location) {
		if (location == null) {
			return;
		}
		// Longitude comes first; e.g. "116.40, 39.90" sets lon to 116.40 and lat to 39.90, with
		// trim removing the space. Fewer than two parts changes nothing, and parts after the
		// second are ignored.
		String[] lonLat = location.split(",");
		if (lonLat.length >= 2) {
			try {
				// lon is assigned before lat is parsed, so a bad second number leaves the new lon
				// together with the old lat.
				lon = Double.parseDouble(lonLat[0].trim());
				lat = Double.parseDouble(lonLat[1].trim());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String toString() {
		// Prints the effective coordinates from the getters, not the raw sougou fields.
		return "Poi{name=" + name + ", briefalias=" + briefalias + ", address=" + address + ", distance=" + distance
				+ ", price=" + price + ", rating=" + rating + ", lat=" + getSougouLat() + ", lon=" + getSougouLon() + "}";
	}
}
