package com.ellaza.poiquery;

/**
 * Stand-in for the POI search SDK's district (the city a search ran in).
 */
public class District {
	public String name;
	public int adminCode;

	District(String name, int adminCode) {
		this.name = name;
		this.adminCode = adminCode;
	}
}
