/*
 * Wraps the PoiObj list of an online nearby keyword search.
 */
package com.ellaza.meldeza.launcher.view.navi.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线周边关键字搜索的结果
 */
public class SearchResult {
	private List<PoiObj> pois = new ArrayList<PoiObj>();

	public SearchResult(List<PoiObj> pois) {
		if (pois != null) {
			// The caller's list is kept, not copied; a null argument leaves the empty list, so
			// getPois never returns null.
			this.pois = pois;
		}
	}

	public List<PoiObj> getPois() {
		return pois;
	}
}
