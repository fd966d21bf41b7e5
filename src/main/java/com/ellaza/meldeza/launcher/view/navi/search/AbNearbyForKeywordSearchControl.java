package com.ellaza.meldeza.launcher.view.navi.search;

/**
 * 按关键字的周边搜索
 */
public abstract class AbNearbyForKeywordSearchControl implements ISearchControl<Object> {
}
