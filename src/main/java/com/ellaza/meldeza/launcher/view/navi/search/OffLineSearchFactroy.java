/*
 * Hands out a new offline control on each call for keyword, nearby type, nearby keyword and 4S
 * searches; suggest, gas and park have no offline control and return null.
 */
package com.ellaza.meldeza.launcher.view.navi.search;

/**
 * 离线搜索：关键字、周边分类、周边关键字、4S 店
 */
public class OffLineSearchFactroy implements ISearchFactory {

	@Override
	public ISearchControl<?> createSuggestSearch() {
		return null;
	}

	@Override
	public ISearchControl<?> creatKeywordSearch() {
		return new OffLineKeywordSearch();
	}

	@Override
	public ISearchControl<?> createNearbyTypeSearch() {
		return new OffLineNearbyTypeSearch();
	}

	@Override
	public ISearchControl<?> createNearbyKeywordSearch() {
		return new OffLineNearbyKeywordSearch();
	}

	@Override
	public ISearchControl<?> createFourServiceSearch() {
		return new OffLineFourServicesSearch();
	}

	@Override
	public ISearchControl<?> createGasSearch() {
		return null;
	}

	@Override
	public ISearchControl<?> createParkSearch() {
		return null;
	}
}
