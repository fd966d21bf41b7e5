/*
 * Holds one station or parking result from the online service as plain strings plus a list of
 * Prices, with no parsing, conversion or checks; every field stays null until its setter runs.
 */
package com.ellaza.meldeza.launcher.view.navi.bean;

import java.util.List;

/**
 * 在线服务返回的一个加油站或停车场
 */
public class Gases {
	private String id;
	private String pid;
	private String name;
	private String address;
	private String brand;
	/**
	 * Coordinates stay strings, and two pairs are kept: lon/lat and displayLon/displayLat. Nothing
	 * here converts between the pairs or into numbers.
	 */
	private String lon;
	private String lat;
	private String displayLon;
	private String displayLat;
	private String tel;
	private String source;
	/**
	 * The setter stores the list reference it is given, and getPrices returns that same list, so
	 * changes made through either side are shared.
	 */
	private List<Prices> prices;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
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

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getDisplayLon() {
		return displayLon;
	}

	public void setDisplayLon(String displayLon) {
		this.displayLon = displayLon;
	}

	public String getDisplayLat() {
		return displayLat;
	}

	public void setDisplayLat(String displayLat) {
		this.displayLat = displayLat;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public List<Prices> getPrices() {
		return prices;
	}

	public void setPrices(List<Prices> prices) {
		this.prices = prices;
	}
}
