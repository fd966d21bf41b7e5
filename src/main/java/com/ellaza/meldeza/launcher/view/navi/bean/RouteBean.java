/*
 * Wraps a single RouteBase in a public field, with no logic.
 */
package com.ellaza.meldeza.launcher.view.navi.bean;

import com.ellaza.tts.navi.RouteBase;

/**
 * 一条规划出的路线
 */
public class RouteBean {
	public RouteBase routeBase;
}
