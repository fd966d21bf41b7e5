package com.ellaza.meldeza.launcher.view.navi.search;

/**
 * 按分类的周边搜索
 */
public abstract class AbNeatbyForTypeSearchControl implements ISearchControl<Object> {
}
