/*
 * Runs an offline nearby-keyword POI search around the bean's position through the shared PoiQuery
 * singleton and pages through the results. doSearch sets defaults, the region and the callback,
 * then queues the query on TaskManager. next and pre queue page loads and track pageNum in the
 * bean. PoiQuery answers through onPoiQuery, which posts either an error code or a result list to
 * mHandler, and mHandler calls the bean's listener. mPoiQuery and searchParamBean are only set by
 * doSearch, so it must precede next and pre.
 */
package com.ellaza.meldeza.launcher.view.navi.search;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ellaza.tts.mapdal.WorldManager;
import com.ellaza.poiquery.PoiFavoriteInfo;
import com.ellaza.poiquery.PoiQuery;
import com.ellaza.meldeza.launcher.view.navi.MyToast;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.utils.TaskManager;

import java.util.LinkedList;
import java.util.List;

public class OffLineNearbyKeywordSearch extends AbNearbyForKeywordSearchControl implements PoiQuery.EventHandler{
	private PoiQuery mPoiQuery;
	private SearchParamBean searchParamBean;

	public OffLineNearbyKeywordSearch( ) {
		
	}
	
	
	@Override
	public void doSearch(SearchParamBean searchParamBean) {
		this.searchParamBean = searchParamBean;
		mPoiQuery = PoiQuery.getInstance();
		mPoiQuery.setQueryParams(3, 15);		
		// A range of 0 means 10000 and a page size of 0 means 4. Non-zero values are used as
		// given.
		mPoiQuery.setQueryParams(4, (searchParamBean.getRang() == 0 ? 10000:searchParamBean.getRang()));
		mPoiQuery.setQueryParams(1, (searchParamBean.getPageSize() ==0 ? 4 : searchParamBean.getPageSize()));
		mPoiQuery.setMode(1);
		mPoiQuery.setCallback(this);
		// The point is built as (longitude, latitude) and saved into the bean, where the queued
		// query later reads it.
		Point mCurrentPosition = new Point(searchParamBean.getLongitude(), searchParamBean.getLatitude());
		searchParamBean.setPoint(mCurrentPosition);
		// An explicit city code wins. Otherwise the region comes from the position, with 1 used if
		// that lookup returns 0.
		if(searchParamBean.getCityCode()==0){
			int cityid = WorldManager.getInstance().getPedIdByPosition(mCurrentPosition);
			if(cityid==0){
				mPoiQuery.setWmrId(1);
			}else{
				mPoiQuery.setWmrId(cityid);
			}
		}else{
			mPoiQuery.setWmrId(searchParamBean.getCityCode());
		}
		Log.e("LLL", "searchParamBean1---->"+searchParamBean.toString());
		doInBackground(0);
		
	}

	
	/**
	 * 0 queues queryNearbyKeyword with the bean's keyword and point, 1 the next page, 2 the
	 * previous page. Other values queue a task that does nothing.
	 */
	private void doInBackground(int type){
		TaskManager.getInstance().addTask(new Runnable() {
			public void run(){
				switch (type) {
				case 0:
					mPoiQuery.queryNearbyKeyword(searchParamBean.getKeyWord(), searchParamBean.getPoint(), null);
					break;
					
				case 1:
					mPoiQuery.loadNextPage(null);
					break;
					
				case 2:
					mPoiQuery.loadPreviousPage(null);
					break;

				default:
					break;
				}
			}
		});
	}
	
	

	@Override
	public void cancleSearch() {

	}




	@Override
	public void next() {
		// hasNextPage guards the increment, so pageNum is unchanged when the last page is already
		// shown and only a toast appears.
		if(mPoiQuery.hasNextPage()){
			searchParamBean.setPageNum(searchParamBean.getPageNum()+1);
			doInBackground(1);
		}else{
			MyToast.makeToast(searchParamBean.getContext(), "没有下一页了！");
		}
	
		
		
	}

	@Override
	public void pre() {
		// Requests below page 2 are ignored with no message.
		if(searchParamBean.getPageNum()>1){
			searchParamBean.setPageNum(searchParamBean.getPageNum()-1);
			doInBackground(2);
		}
		
		
	}

	@Override
	public void select(int ItemType, int index) {

	}

	@Override
	public void backSearch() {

	}
	/**
	 * Created on the thread that constructs this search, so listener callbacks run on that
	 * thread's Looper. what 2 passes null data with an error code; what 4 passes the page list
	 * with 100.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 2:
				searchParamBean .getiSearchListener().onSearchResponseSuccess(null, searchParamBean , msg.arg1);
				break;
				
			case 4:
				searchParamBean.getiSearchListener().onSearchResponseSuccess(msg.obj, searchParamBean,msg.arg1);
				break;
				
			
			}
		}
		
	};
	@Override
	public void onPoiQuery(int event, int errCode, Object objVoid) {
		switch (event) {
		case 2:
		case 8: {
			// map the query error codes to the listener's codes
			if(errCode == 3) {
				errCode = -3;
			}else if(errCode == 2)
				errCode = -4;
			// Only 3 and 2 are translated. For example 3 arrives at the listener as -3, and 5
			// arrives as 5.
			try {
				Message msg = Message.obtain();
				msg.what = 2;
				msg.arg1 = errCode;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 4: {
			try {
				List<PoiObj> practicalPoints = new LinkedList<PoiObj>();
				int first = PoiQuery.getInstance().getCurrentPageFirstResultIndex();
				int last = PoiQuery.getInstance().getCurrentPageLastResultIndex();
				// Collects the current page's results inclusively between the two indices. First 0
				// and last 3 gives four entries.
				for(int i = first; i <= last; i++){
					PoiFavoriteInfo info = PoiQuery.getInstance().getResultAsPoiFavoriteInfo(i);
					PoiObj poiObj = new PoiObj(info);
					practicalPoints.add(poiObj);
				}
				Message msg = Message.obtain();
				msg.what = 4;
				msg.obj = practicalPoints;
				msg.arg1 = 100;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

		default:
			break;
		}
	}

}
