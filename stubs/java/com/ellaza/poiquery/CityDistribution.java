package com.ellaza.poiquery;

/**
 * Stand-in for the POI search SDK's "results in another city" entry: the city and its count.
 */
public class CityDistribution {
	public String name;
	public int num;

	CityDistribution(String name, int num) {
		this.name = name;
		this.num = num;
	}
}
