/*
 * Forwards each location fix first to the NaviSession singleton and then to NaviManager, in that
 * order.
 */
package com.ellaza.meldeza.launcher.view.navi.controler;

import android.content.Context;
import android.location.Location;

import com.ellaza.tts.navi.NaviSession;

/**
 * 定位输入：引擎不自己取 GPS（useNaviCoreGPS=false），每个定位点交给导航会话，再交给 NaviManager
 */
public class NaviLocation {
	public NaviLocation(Context context) {
	}

	public void onLocationChanged(Location location) {
		// Null fixes are dropped before either receiver sees them.
		if (location == null) {
			return;
		}
		NaviSession.getInstance().onLocationChanged(location);
		NaviManager.getNaviManager().onLocationChanged(location);
	}
}
