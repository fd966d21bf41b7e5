/*
 * Holds one weather reading as strings, plus an integer map and a list of further WeatherInfo
 * entries for the days ahead, so an object nests others of its own type. The getters return the
 * stored map and list themselves rather than copies, so changes made through them show up in this
 * object.
 */
package com.ellaza.meldeza.launcher.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 天气：当前位置、温度、天气代码、风向风力、发布时间，以及逐日预报。
 */
public class WeatherInfo {
	private String location;
	private String temperature;
	private String weatherIcon;
	private String windDirection;
	private String windPower;
	private String time;
	private String publishDate;
	/**
	 * Null until set. Keys and values are Integer, so looking up a missing key returns null, which
	 * throws if unboxed to int.
	 */
	private HashMap<Integer, Integer> airMap;
	/**
	 * Null until set; nothing here stops a nested entry from holding a list of its own.
	 */
	private ArrayList<WeatherInfo> weatherList;

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getWeatherIcon() {
		return weatherIcon;
	}

	public void setWeatherIcon(String weatherIcon) {
		this.weatherIcon = weatherIcon;
	}

	public String getWindDirection() {
		return windDirection;
	}

	public void setWindDirection(String windDirection) {
		this.windDirection = windDirection;
	}

	public String getWindPower() {
		return windPower;
	}

	public void setWindPower(String windPower) {
		this.windPower = windPower;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public HashMap<Integer, Integer> getAirMap() {
		return airMap;
	}

	public void setAirMap(HashMap<Integer, Integer> airMap) {
		this.airMap = airMap;
	}

	public ArrayList<WeatherInfo> getWeatherList() {
		return weatherList;
	}

	public void setWeatherList(ArrayList<WeatherInfo> weatherList) {
		this.weatherList = weatherList;
	}

}
