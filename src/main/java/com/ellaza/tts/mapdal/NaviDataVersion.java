/*
 * Plain holder: the constructor stores the name and the date parts unchecked, and all fields stay
 * public and writable.
 */
package com.ellaza.tts.mapdal;

/**
 * 数据版本，由 native 层填写
 */
public class NaviDataVersion {
	public String name;
	public int year;
	public int month;
	public int day;

	public NaviDataVersion(String name, int year, int month, int day) {
		this.name = name;
		this.year = year;
		this.month = month;
		this.day = day;
	}
}
