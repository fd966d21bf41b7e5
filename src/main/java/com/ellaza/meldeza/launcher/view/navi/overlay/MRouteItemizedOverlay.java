/*
 * Tracks the route-line overlays and the single arrow overlay it added through NaviManager, so
 * they can be replaced or removed together.
 */
package com.ellaza.meldeza.launcher.view.navi.overlay;

import com.ellaza.map.ArrowOverlay;
import com.ellaza.map.RouteOverlay;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 主地图上的路线和转向箭头
 */
public class MRouteItemizedOverlay {
	private final List<RouteOverlay> mRouteLines = new ArrayList<RouteOverlay>();
	private ArrowOverlay mArrow;

	public MRouteItemizedOverlay() {
	}

	/** 加一条路线；keepOld 为 false 时先去掉已有路线 */
	public void setRouteLine(RouteOverlay routeLine, boolean keepOld) {
		// With keepOld true, lines pile up until clean runs or a later call with false removes
		// them.
		if (!keepOld) {
			removeRouteLines();
		}
		NaviManager.getNaviManager().addOverlay(routeLine);
		mRouteLines.add(routeLine);
	}

	public void setRouteArraw(ArrowOverlay arrow) {
		// At most one arrow is on the map; the old one is removed before the new one is added.
		removeRouteArraw();
		mArrow = arrow;
		NaviManager.getNaviManager().addOverlay(arrow);
	}

	public void removeRouteArraw() {
		if (mArrow != null) {
			NaviManager.getNaviManager().removeOverlay(mArrow);
			mArrow = null;
		}
	}

	private void removeRouteLines() {
		for (RouteOverlay line : mRouteLines) {
			NaviManager.getNaviManager().removeOverlay(line);
		}
		mRouteLines.clear();
	}

	/**
	 * Removes everything this object added, and leaves it ready for reuse.
	 */
	public void clean() {
		removeRouteArraw();
		removeRouteLines();
	}
}
