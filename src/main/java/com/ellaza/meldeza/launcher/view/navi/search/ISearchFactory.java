/*
 * Each method returns a new control for one kind of search, or null where the factory has none, so
 * callers must check for null.
 */
package com.ellaza.meldeza.launcher.view.navi.search;

/**
 * 搜索控制器工厂（在线/离线各一个）
 */
public interface ISearchFactory {
	ISearchControl<?> createSuggestSearch();

	ISearchControl<?> creatKeywordSearch();

	ISearchControl<?> createNearbyTypeSearch();

	ISearchControl<?> createNearbyKeywordSearch();

	ISearchControl<?> createFourServiceSearch();

	ISearchControl<?> createGasSearch();

	ISearchControl<?> createParkSearch();
}
