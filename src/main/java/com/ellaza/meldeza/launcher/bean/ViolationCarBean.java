/*
 * Holds one traffic-violation record as plain strings, each with a getter and setter and no logic.
 */
package com.ellaza.meldeza.launcher.bean;

/**
 * 一条违章记录。由 Gson 按违章服务器返回的 JSON 填充，字段名即 JSON 的键。
 */
public class ViolationCarBean {
	/**
	 * Renaming any field changes the key it is matched against, so a renamed field silently stays
	 * null after parsing.
	 */
	private String time;
	private String province;
	private String city;
	private String address;
	private String reason;
	/**
	 * fine and point are strings too, so totals across records need parsing, and a missing key
	 * leaves them null rather than zero.
	 */
	private String fine;
	private String point;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getFine() {
		return fine;
	}

	public void setFine(String fine) {
		this.fine = fine;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

}
