/*
 * Sends the typed keyword to PoiSearch for the chosen city and delivers the hits as a plain
 * List<PoiObj>. doSearch asks any earlier PoiSearch to cancel before it starts a new one.
 * onPoiSearch records the outcome in msg.what, and mHandler passes the list only on success, so
 * the listener gets null on failure.
 */
package com.ellaza.meldeza.launcher.view.navi.search;

import android.os.Handler;
import android.os.Message;

import com.ellaza.poiquery.PoiSearch;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线联想搜索：输入的关键字在所选城市中的候选兴趣点，结果为 List<PoiObj>
 */
public class OnLineSuggestSearch extends AbKeywordSearchControl implements PoiSearch.Listener {
	private PoiSearch mPoiSearch;
	private SearchParamBean mSearchParamBean;

	@Override
	public void doSearch(SearchParamBean param) {
		// Must run before mPoiSearch is replaced, because after that the earlier search can no
		// longer be reached.
		cancleSearch();
		mSearchParamBean = param;
		mPoiSearch = new PoiSearch();
		mPoiSearch.setCity(param.getCity());
		mPoiSearch.setKeyword(param.getKeyWord());
		mPoiSearch.setPageSize(param.getPageSize());
		mPoiSearch.setDataPreference(1);
		mPoiSearch.setListener(this);
		mPoiSearch.searchWithKeyword(param.getKeyWord());
	}

	@Override
	public void onPoiSearch(int event) {
		Message msg = mHandler.obtainMessage();
		msg.what = 200;
		msg.arg1 = -1;
		// Any event other than 2 leaves what at 200 and arg1 at -1.
		if (event == 2) {
			List<PoiObj> list = new ArrayList<PoiObj>();
			int num = mPoiSearch.getCurrentPoiNum();
			for (int i = 0; i < num; i++) {
				list.add(new PoiObj(mPoiSearch.getPoiItemByIndex(i)));
			}
			msg.what = 100;
			msg.arg1 = 100;
			msg.obj = list;
		}
		mHandler.sendMessage(msg);
	}

	@Override
	public void cancleSearch() {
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

	// 100: 请求成功, 200: 请求失败
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mSearchParamBean.getiSearchListener() != null) {
				mSearchParamBean.getiSearchListener().onSearchResponseSuccess(msg.what == 100 ? msg.obj : null,
						mSearchParamBean, msg.arg1);
			}
		}
	};
}
