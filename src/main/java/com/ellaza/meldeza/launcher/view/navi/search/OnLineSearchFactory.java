/*
 * Hands out a new online control on each call for suggest, keyword, nearby keyword, gas and park
 * searches; nearby type and 4S have no online control and return null.
 */
package com.ellaza.meldeza.launcher.view.navi.search;

/**
 * 在线搜索：联想词、关键字、周边关键字、加油站、停车场
 */
public class OnLineSearchFactory implements ISearchFactory {

	@Override
	public ISearchControl<?> createSuggestSearch() {
		return new OnLineSuggestSearch();
	}

	@Override
	public ISearchControl<?> creatKeywordSearch() {
		return new OnlineKeywordSearch();
	}

	@Override
	public ISearchControl<?> createNearbyTypeSearch() {
		return null;
	}

	@Override
	public ISearchControl<?> createNearbyKeywordSearch() {
		return new OnLineNearbyKeywordSearch();
	}

	@Override
	public ISearchControl<?> createFourServiceSearch() {
		return null;
	}

	@Override
	public ISearchControl<?> createGasSearch() {
		return new OnLineGasSearch();
	}

	@Override
	public ISearchControl<?> createParkSearch() {
		return new OnLineParkSearch();
	}
}
