package com.ellaza.map;

/**
 * Stand-in for the map SDK's 2D float vector (the vendor's map engine is not in this build).
 */
public class Vector2DF {
	public float x;
	public float y;

	public Vector2DF() {
	}

	public Vector2DF(float x, float y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString() {
		return "Vector2DF(" + x + ", " + y + ")";
	}
}
