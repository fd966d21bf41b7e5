/*
 * Carries one snapshot of navigation guidance for display: current and next road names, turn
 * direction, distances, remaining trip figures, speed and camera distance, plus three int values.
 * There is no logic; each setter replaces a single field.
 */
package com.ellaza.meldeza.launcher.model;

/**
 * 导航诱导信息：当前道路、下一道路、转向图标、剩余距离和时间等。
 */
public class NaviGuidInfo {
	private String name;
	private String nextName;
	/**
	 * Distances, times and speed are kept as display strings, so arithmetic on them needs parsing,
	 * and nothing here fixes their units.
	 */
	private String distanceToCurrPoint;
	private String direction;
	private String remainDistance;
	private String remainTime;
	private String currSpeed;
	private String cameraDistance;
	/**
	 * icon, limitSpeed and percentToCurrPoint default to 0, so 0 cannot be told apart from a value
	 * that was never set.
	 */
	private int icon;
	private int limitSpeed;
	/**
	 * Nothing clamps this, so a value outside 0 to 100 is stored as given.
	 */
	private int percentToCurrPoint;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNextName() {
		return nextName;
	}

	public void setNextName(String nextName) {
		this.nextName = nextName;
	}

	public String getDistanceToCurrPoint() {
		return distanceToCurrPoint;
	}

	public void setDistanceToCurrPoint(String distanceToCurrPoint) {
		this.distanceToCurrPoint = distanceToCurrPoint;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getRemainDistance() {
		return remainDistance;
	}

	public void setRemainDistance(String remainDistance) {
		this.remainDistance = remainDistance;
	}

	public String getRemainTime() {
		return remainTime;
	}

	public void setRemainTime(String remainTime) {
		this.remainTime = remainTime;
	}

	public String getCurrSpeed() {
		return currSpeed;
	}

	public void setCurrSpeed(String currSpeed) {
		this.currSpeed = currSpeed;
	}

	public String getCameraDistance() {
		return cameraDistance;
	}

	public void setCameraDistance(String cameraDistance) {
		this.cameraDistance = cameraDistance;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getLimitSpeed() {
		return limitSpeed;
	}

	public void setLimitSpeed(int limitSpeed) {
		this.limitSpeed = limitSpeed;
	}

	public int getPercentToCurrPoint() {
		return percentToCurrPoint;
	}

	public void setPercentToCurrPoint(int percentToCurrPoint) {
		this.percentToCurrPoint = percentToCurrPoint;
	}

}
