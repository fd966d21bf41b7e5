/*
 * Every search control implements these calls; the factories hand them out, and the offline 4S
 * search pages with next and pre.
 */
package com.ellaza.meldeza.launcher.view.navi.search;

/**
 * 一种搜索的控制器，结果通过 SearchParamBean 中的 ISearchListener 返回
 *
 * @param <T> 结果的类型
 */
public interface ISearchControl<T> {
	void doSearch(SearchParamBean searchParamBean);

	void cancleSearch();

	void next();

	void pre();

	void select(int itemType, int index);

	void backSearch();
}
