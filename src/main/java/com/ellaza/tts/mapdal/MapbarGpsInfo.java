/*
 * Mutable holder for one GPS reading: validity flag, integer longitude and latitude, altitude,
 * visible satellite count, heading and speed, and an optional DateTime. The private constructors
 * only forward to the matching set overload; the 13-argument form also builds the DateTime.
 */
package com.ellaza.tts.mapdal;

public final class MapbarGpsInfo {
	/**
	 * Defaults to false, so an instance made with the public constructor reads as having no fix.
	 */
	public boolean valid = false;
	public int longitude = 0; // 经度,东经:正数; 西经:负数
	public int latitude = 0; // 纬度,北纬:正数; 南纬:负数
	public int altitude = 0; // 高度
	public int hop = 0; // 在视星数
	public int ori = 0; // 方向角 （0～359）正北为0，逆时针增加
	public int speed = 0; // 速度
	/**
	 * Stays null unless the 13-argument constructor or set overload was used.
	 */
	public DateTime dateTime = null;

	public MapbarGpsInfo() {
	}

	private MapbarGpsInfo(
		boolean valid,
		int longitude,
		int latitude,
		int altitude,
		int hop,
		int ori,
		int speed) {
		set(valid, longitude, latitude, altitude, hop, ori, speed);
	}

	private MapbarGpsInfo(
		boolean valid,
		int longitude,
		int latitude,
		int altitude,
		int hop,
		int ori,
		int speed,
		short hour,
		short minute,
		short second,
		short year,
		short month,
		short day) {
		set(valid, longitude, latitude, altitude, hop, ori, speed,
			hour, minute, second, year, month, day);
	}

	private void set(
		boolean valid,
		int longitude,
		int latitude,
		int altitude,
		int hop,
		int ori,
		int speed) {
		this.valid = valid;
		this.longitude = longitude;
		this.latitude = latitude;
		this.altitude = altitude;
		this.hop = hop;
		this.ori = ori;
		this.speed = speed;
	}

	/**
	 * The short parts are passed to DateTime in the order hour, minute, second, year, month, day,
	 * which differs from the usual year-first order.
	 */
	private void set(
		boolean valid,
		int longitude,
		int latitude,
		int altitude,
		int hop,
		int ori,
		int speed,
		short hour,
		short minute,
		short second,
		short year,
		short month,
		short day) {
		this.valid = valid;
		this.longitude = longitude;
		this.latitude = latitude;
		this.altitude = altitude;
		this.hop = hop;
		this.ori = ori;
		this.speed = speed;
		this.dateTime = new DateTime(hour, minute, second, year, month, day);
	}

	/**
	 * dateTime is not included in the output.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("MapbarGpsInfo [valid=")
			.append(valid)
			.append(", longitude=")
			.append(longitude)
			.append(", latitude=")
			.append(latitude)
			.append(", altitude=")
			.append(altitude)
			.append(", hop=")
			.append(hop)
			.append(", ori=")
			.append(ori)
			.append(", speed=")
			.append(speed)
			.append("]");
		return builder.toString();
	}

}
