package com.ellaza.poiquery;

/**
 * Stand-in for the POI search SDK's city suggestion: a city whose name matches the keyword.
 */
public class CitySuggestion {
	public String name;
	public String simpleName;

	CitySuggestion(String name) {
		this.name = name;
		this.simpleName = name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
	}
}
