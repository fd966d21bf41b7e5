/*
 * A plain, mutable record of one call: four strings that stay null until set, and an int type that
 * defaults to 0.
 */
package com.ellaza.meldeza.launcher.bean;

/**
 * 通话记录的一条。
 */
public class CallRecord {
	private String name;
	private String number;
	private String time;
	/**
	 * Kept as text, so no unit or format is enforced here.
	 */
	private String duration;
	/**
	 * Its values are not defined here; it is 0 until setType is called.
	 */
	private int type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
