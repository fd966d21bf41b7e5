/*
 * Called for success and failure alike; errCode tells which, and obj is null on failure.
 */
package com.ellaza.meldeza.launcher.view.navi.search;

/**
 * 搜索结果回调。errCode: 100 成功，-1/-2 在线出错/超时，-3/-4 离线出错
 */
public interface ISearchListener {
	void onSearchResponseSuccess(Object obj, SearchParamBean searchParamBean, int errCode);
}
