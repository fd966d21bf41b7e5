/*
 * Runs an offline dealer query on the TaskManager thread, counts the hits, and turns one page of
 * them into PoiObj items. doSearch fills in defaults, queries and loads the first page; next and
 * pre move pageNum on the caller's thread and queue another page load. TaskManager has a single
 * thread, so a page load never starts before the query queued ahead of it has finished. Results go
 * through mHandler, so the listener runs on the thread that created this object and gets either
 * 100 with the list or -3 with null.
 */
package com.ellaza.meldeza.launcher.view.navi.search;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import com.ellaza.tts.navi.FourServices;
import com.ellaza.tts.navi.FourServicesInfo;
import com.ellaza.meldeza.launcher.view.navi.MyToast;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.utils.TaskManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线 4S 店搜索：按品牌（"全部品牌"）查询车辆周边的经销商，分页返回 List<PoiObj>
 */
public class OffLineFourServicesSearch extends AbNeatbyForTypeSearchControl {
	/**
	 * The bean from the last doSearch; next, pre and the handler read and write its page fields,
	 * so doSearch must run first.
	 */
	private SearchParamBean searchParamBean;
	/**
	 * Hit count of the last query, or 0 when it failed; next uses it to stop at the last page.
	 */
	private int mTotal;

	@Override
	public void doSearch(final SearchParamBean param) {
		this.searchParamBean = param;
		// Zero means unset, so a page defaults to 4 items and pages are numbered from 1.
		if (param.getPageSize() == 0) {
			param.setPageSize(4);
		}
		if (param.getPageNum() == 0) {
			param.setPageNum(1);
		}
		final Point point = new Point(param.getLongitude(), param.getLatitude());
		param.setPoint(point);
		TaskManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				// A zero range is replaced by 10000 metres.
				boolean ok = FourServices.getInstance().queryByBrand(point, param.getCityCode(), param.getKeyWord(),
						param.getRang() == 0 ? 10000 : param.getRang());
				mTotal = ok ? FourServices.getInstance().getResultNumber() : 0;
				param.setResultCount(mTotal);
				loadPage();
			}
		});
	}

	/** 取当前页的结果，在后台线程中调用 */
	private void loadPage() {
		Message msg = mHandler.obtainMessage();
		if (mTotal <= 0) {
			msg.arg1 = -3;
			mHandler.sendMessage(msg);
			return;
		}
		// first and last are inclusive result indexes: with 10 hits, pageSize 4 and page 3, first
		// is 8 and last is min(10, 12) - 1 = 9, so the page holds two items.
		int first = (searchParamBean.getPageNum() - 1) * searchParamBean.getPageSize();
		int last = Math.min(mTotal, first + searchParamBean.getPageSize()) - 1;
		List<PoiObj> list = new ArrayList<PoiObj>();
		FourServicesInfo[] infos = FourServices.getInstance().getResultByIndex(first, last);
		// A null array still reports 100, with an empty list.
		if (infos != null) {
			for (FourServicesInfo info : infos) {
				PoiObj poi = new PoiObj();
				poi.setName(info.name);
				poi.setAddress(info.address);
				poi.setShowPoint(info.pos);
				poi.setPhone(info.salePhonesNumber);
				poi.setTypeName(info.brandDetial);
				poi.setDis(info.distance);
				list.add(poi);
			}
		}
		msg.arg1 = 100;
		msg.obj = list;
		mHandler.sendMessage(msg);
	}

	@Override
	public void cancleSearch() {
	}

	@Override
	public void next() {
		// Moves on only while a later page holds hits: at page 2 with size 4 and 10 hits, 8 < 10
		// goes to page 3; at page 3, 12 < 10 fails and a toast shows instead.
		if (searchParamBean.getPageNum() * searchParamBean.getPageSize() < mTotal) {
			searchParamBean.setPageNum(searchParamBean.getPageNum() + 1);
			TaskManager.getInstance().addTask(new Runnable() {
				@Override
				public void run() {
					loadPage();
				}
			});
		} else {
			MyToast.makeToast(searchParamBean.getContext(), "没有下一页了！");
		}
	}

	@Override
	public void pre() {
		// Stops silently at page 1, with no toast, unlike next.
		if (searchParamBean.getPageNum() > 1) {
			searchParamBean.setPageNum(searchParamBean.getPageNum() - 1);
			TaskManager.getInstance().addTask(new Runnable() {
				@Override
				public void run() {
					loadPage();
				}
			});
		}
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
			if (searchParamBean.getiSearchListener() != null) {
				searchParamBean.getiSearchListener().onSearchResponseSuccess(msg.obj, searchParamBean, msg.arg1);
			}
		}
	};
}
