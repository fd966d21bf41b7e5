/*
 * Mutable road record. points starts as an empty list, and getPoints returns that live list, so
 * adding to it changes the line; setPoints replaces the list, even with null.
 */
package com.meldeza.android.tmc.draw.api;

import android.graphics.PointF;
import java.util.ArrayList;

/**
 * 城市道路：名称、路况状态和屏幕上的折线点
 */
public class CityLine {
	private String name;
	private String trafficState;
	private ArrayList<PointF> points = new ArrayList<PointF>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTrafficState() {
		return trafficState;
	}

	public void setTrafficState(String trafficState) {
		this.trafficState = trafficState;
	}

	public ArrayList<PointF> getPoints() {
		return points;
	}

	public void setPoints(ArrayList<PointF> points) {
		this.points = points;
	}
}
