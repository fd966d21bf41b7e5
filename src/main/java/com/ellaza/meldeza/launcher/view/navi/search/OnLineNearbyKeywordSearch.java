/*
 * Sends a keyword query centred on the given coordinates to PoiSearch and delivers the hits
 * wrapped in a SearchResult. doSearch stores the bean and builds a fresh PoiSearch with this
 * object as its listener. onPoiSearch turns the event into a message for mHandler, so the listener
 * runs on the thread that created this object. Unlike the suggest search, it sets a centre and
 * range and wraps the list.
 */
package com.ellaza.meldeza.launcher.view.navi.search;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import com.ellaza.poiquery.PoiSearch;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.bean.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线周边关键字搜索（地图上的周边：卫生间、医院、美食等），结果为 SearchResult
 */
public class OnLineNearbyKeywordSearch extends AbNearbyForKeywordSearchControl implements PoiSearch.Listener {
	private PoiSearch mPoiSearch;
	private SearchParamBean mSearchParamBean;

	@Override
	public void doSearch(SearchParamBean param) {
		mSearchParamBean = param;
		mPoiSearch = new PoiSearch();
		mPoiSearch.setCity(param.getCity());
		mPoiSearch.setKeyword(param.getKeyWord());
		mPoiSearch.setPageSize(param.getPageSize());
		mPoiSearch.setDataPreference(1);
		Point point = new Point(param.getLongitude(), param.getLatitude());
		param.setPoint(point);
		mPoiSearch.setCenter(point);
		// The range is passed as given; no default replaces 0 here.
		mPoiSearch.setRange(param.getRang());
		mPoiSearch.forceNearBy(true);
		mPoiSearch.setListener(this);
		mPoiSearch.searchWithKeyword(param.getKeyWord());
	}

	@Override
	public void onPoiSearch(int event) {
		Message msg = mHandler.obtainMessage();
		msg.arg1 = -1;
		// Only event 2 counts as success; any other event reports -1 with a null result.
		if (event == 2) {
			List<PoiObj> list = new ArrayList<PoiObj>();
			int num = mPoiSearch.getCurrentPoiNum();
			for (int i = 0; i < num; i++) {
				list.add(new PoiObj(mPoiSearch.getPoiItemByIndex(i)));
			}
			msg.arg1 = 100;
			msg.obj = new SearchResult(list);
		}
		mHandler.sendMessage(msg);
	}

	@Override
	public void cancleSearch() {
		// Reaches only the PoiSearch built by the latest doSearch.
		if (mPoiSearch != null) {
			mPoiSearch.cancelSearch();
		}
	}

	@Override
	public void next() {
	}

	@Override
	public void pre() {
	}

	@Override
	public void select(int itemType, int index) {
	}

	@Override
	public void backSearch() {
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mSearchParamBean.getiSearchListener() != null) {
				mSearchParamBean.getiSearchListener().onSearchResponseSuccess(msg.obj, mSearchParamBean, msg.arg1);
			}
		}
	};
}
