/*
 * Observer-pattern contract for publishing a MapStatus with an optional data object to registered
 * MapObservers.
 */
package com.ellaza.meldeza.launcher.view.navi.controler;

/**
 * 地图/导航状态的被观察者
 */
public interface MapObservable {
	void notifyObservers(MapStatus mapStatus, Object data);

	void addObserver(MapObserver mapObserver);

	void deleteObserver(MapObserver mapObserver);
}
