package com.ellaza.meldeza.launcher.view.navi.search;

/**
 * 关键字搜索（城市范围）
 */
public abstract class AbKeywordSearchControl implements ISearchControl<Object> {
}
