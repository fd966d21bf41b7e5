/*
 * Plain value holder for one highway guide entry, filled by the constructor with a type code, two
 * distances and a name, and printed by toString for logging.
 */
package com.ellaza.tts.navi;

public class HighwayGuideItem {

	public int type;
	/**
	 * absDistance and distance are stored exactly as passed; the class converts between neither.
	 */
	public int absDistance;
	public int distance;
	public String name;
	
	public HighwayGuideItem(int t, int ad, int d, String n) {
		type = t;
		absDistance = ad;
		distance = d;
		name = n;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("HighwayGuideItem [type=").append(type)
				.append(", absDistance=").append(absDistance)
				.append(", distance=").append(distance).append(", name=")
				.append(name).append("]");
		return builder.toString();
	}
	
	
	
}
