package com.ellaza.map;

import android.graphics.Rect;

import com.ellaza.tts.navi.RouteBase;

/**
 * Stand-in for the map SDK's route overlay: the route it shows and its style.
 */
public class RouteOverlay extends Overlay {
	private final RouteBase mRoute;
	private RouteOverlayStyleLoader mStyleLoader = null;
	private String mStyleClass = null;

	public RouteOverlay(RouteBase route) {
		mRoute = route;
		if (route.getFirstShapePoint() != null) {
			setPosition(route.getFirstShapePoint());
		}
	}

	public RouteBase getRoute() {
		return mRoute;
	}

	public Rect getBoundingBox() {
		return mRoute.getBoundingBox();
	}

	public void setStyleLoader(RouteOverlayStyleLoader loader) {
		mStyleLoader = loader;
	}

	public RouteOverlayStyleLoader getStyleLoader() {
		return mStyleLoader;
	}

	public void selectStyleClass(String styleClass) {
		mStyleClass = styleClass;
	}

	public String getStyleClass() {
		return mStyleClass;
	}
}
