/*
 * Callback that receives a MapStatus and its accompanying data object.
 */
package com.ellaza.meldeza.launcher.view.navi.controler;

/**
 * 地图/导航状态的观察者
 */
public interface MapObserver {
	void updata(MapStatus status, Object obj);
}
