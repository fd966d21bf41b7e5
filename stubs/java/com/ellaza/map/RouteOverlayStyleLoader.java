package com.ellaza.map;

/**
 * Stand-in for the map SDK's route style-sheet loader: keeps the style-sheet name.
 */
public class RouteOverlayStyleLoader {
	private final String mStyleSheet;

	public RouteOverlayStyleLoader(String styleSheet) {
		mStyleSheet = styleSheet;
	}

	public String getStyleSheet() {
		return mStyleSheet;
	}
}
