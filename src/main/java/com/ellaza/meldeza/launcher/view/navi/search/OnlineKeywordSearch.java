/*
 * Runs a keyword POI search through PoiSearch and turns its event callbacks into one flat result
 * list for the caller's listener. doSearch configures a PoiSearch from the bean and starts the
 * query. next, pre and select drive further pages or detail steps on that same PoiSearch, so
 * doSearch must come first. Every request except backSearch starts a one-second Timer; if five
 * ticks pass before onPoiSearch stops it, a failure with arg1 -2 is posted and the search is
 * cancelled. Results and failures both reach the listener through mHandler.
 */
package com.ellaza.meldeza.launcher.view.navi.search;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import com.ellaza.poiquery.CityDistribution;
import com.ellaza.poiquery.CitySuggestion;
import com.ellaza.poiquery.District;
import com.ellaza.poiquery.PoiItem;
import com.ellaza.poiquery.PoiSearch;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OnlineKeywordSearch extends AbKeywordSearchControl implements PoiSearch.Listener {
    private PoiSearch mPoiSearch;
    private SearchParamBean mSearchParamBean;
    private Timer mTimer = null;
    private RequestTimerTask mTimerTask = null;
    /**
     * Timer ticks since the current request started; reset to zero by both startTimer and
     * stopTimer.
     */
    private int mCount = 0;

    @Override
    public void doSearch(SearchParamBean param) {
        this.mSearchParamBean = param;
        mPoiSearch = new PoiSearch();
        mPoiSearch.setCity(param.getCity());//设置城市数据
        mPoiSearch.setKeyword(param.getKeyWord());//设置关键字
        mPoiSearch.setPageSize(param.getPageSize());//每页条数
        mPoiSearch.setDataPreference(1);
        // The integer coordinates go into the Point unchanged. The Point is also stored on the
        // bean, which is what the listener receives.
        Point point = new Point(param.getLongitude(), param.getLatitude());
        mSearchParamBean.setPoint(point);
        mPoiSearch.setCenter(point);//设置中心点
        if (param.isNearby()) {//附近搜索需要设置范围
            mPoiSearch.setRange(param.getRang());//设置搜索半径
            mPoiSearch.forceNearBy(param.isNearby());//是否强制附近搜索
        }
        mPoiSearch.setListener(this);//数据回调接口
        doInBackground(0);//开始搜索
    }

    // 0: 关键字搜索, 1: 下一页, 2: 返回搜索
    private void doInBackground(int type) {
        // Every request kind restarts the timeout count from zero before PoiSearch is called.
        startTimer();
        switch (type) {
            case 0:
                mPoiSearch.searchWithKeyword(mSearchParamBean.getKeyWord());
                break;
            case 1:
                mPoiSearch.loadNextPage();
                break;
            case 2:
                mPoiSearch.backSearch();
                break;
        }
    }

    @Override
    public void cancleSearch() {
        stopTimer();
        if (mPoiSearch != null) {//停止搜索
            mPoiSearch.cancelSearch();
        }
    }

    @Override
    public void next() {//下一页
        // Does nothing when there is no further page: no timer starts and the listener gets no
        // message.
        if (mPoiSearch.hasNextPage()) {
            doInBackground(1);
        }
    }

    @Override
    public void pre() {//上一页
        // Unlike backSearch, this goes through doInBackground and is therefore covered by the
        // timeout.
        doInBackground(2);
    }


    @Override
    public void onPoiSearch(int event) {
        switch (event) {
            // An error event posts code 200 with arg1 -1, which tells it apart from the timeout's
            // -2.
            case 1://搜索出错
                stopTimer();
                Message msg = Message.obtain();
                msg.what = 200;
                msg.arg1=-1;
                mHandler.sendMessage(msg);
                break;
            case 2:
                stopTimer();
                // The list is ordered: current district, former district, correction strings, city
                // distributions, city suggestions, then one PoiObj per item on the current page.
                // For example, one district, two corrections and ten items give thirteen entries,
                // so listeners must check each element's type. The total count goes on the bean,
                // not into the list.
                int total = mPoiSearch.getPoiItemSum();
                mSearchParamBean.setResultCount(total);
                List<Object> list = new ArrayList<>();
                District curDistrict = mPoiSearch.getCurrentDistrict();
                District formerDistrict = mPoiSearch.getFormerDistrict();
                if (curDistrict != null) {
                    list.add(curDistrict);
                }
                if (formerDistrict != null) {
                    list.add(formerDistrict);
                }
                int correctNum = mPoiSearch.getCorrectionNum();
                for (int i = 0; i < correctNum; i++) {
                    String correctName = mPoiSearch.getCorrectionInfoByIndex(i);
                    list.add(correctName);
                }
                int cityDistribNum = mPoiSearch.getCityDistributionNum();
                for (int i = 0; i < cityDistribNum; i++) {
                    CityDistribution cityDistribution = mPoiSearch.getCityDistributionByIndex(i);
                    list.add(cityDistribution);
                }
                int citySuggestNum = mPoiSearch.getCitySuggestionNum();
                for (int i = 0; i < citySuggestNum; i++) {
                    CitySuggestion citySuggestion = mPoiSearch.getCitySuggestionByIndex(i);
                    list.add(citySuggestion);
                }
                int itemSum = mPoiSearch.getCurrentPoiNum();
                for (int i = 0; i < itemSum; i++) {
                    PoiItem poiItem = mPoiSearch.getPoiItemByIndex(i);
                    list.add(new PoiObj(poiItem));
                }
                // Message.obtain leaves arg1 at 0, which is the code the listener receives on
                // success.
                Message msg1 = Message.obtain();
                msg1.what = 100;
                msg1.obj = list;
                mHandler.sendMessage(msg1);
                break;
        }
    }

    /**
     * Cancels any pending task before scheduling a new one, so only one countdown runs. The first
     * tick comes after 1000 ms and then every 1000 ms.
     */
    private void startTimer() {
        mCount = 0;
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mTimerTask = new RequestTimerTask();
        mTimer.schedule(mTimerTask, 1000, 1000);
    }

    /**
     * Cancels and drops the Timer itself, so the next startTimer must create a new one.
     */
    private void stopTimer() {
        mCount = 0;
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void select(int itemType, int index) {//选择详细结果
        // Covered by the timeout like the other requests; results come back through onPoiSearch.
        startTimer();
        mPoiSearch.select(itemType, index);
    }

    @Override
    public void backSearch() {//返回搜索
        // Calls PoiSearch directly without starting the timer, so no timeout message can be
        // produced for it.
        mPoiSearch.backSearch();
    }

    class RequestTimerTask extends TimerTask {//定时器
        @Override
        public void run() {
            // Runs on the Timer thread and counts from 1 on the first tick. The fifth tick, about
            // five seconds after startTimer, posts failure with arg1 -2 through mHandler and
            // cancels the search.
            mCount++;
            if (mCount == 5) {
                Message message = mHandler.obtainMessage();
                message.what = 200;
                message.arg1=-2;
                mHandler.sendMessage(message);
                stopTimer();
                cancleSearch();
            }
        }
    }

    // 100: 请求成功, 200: 请求失败
    private Handler mHandler = new Handler() {
        // Runs on the Looper of the thread that constructed this object. Code 100 forwards the
        // result list; code 200 forwards null, with arg1 telling an error (-1) from a timeout
        // (-2).
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    if (mSearchParamBean.getiSearchListener() != null) {
                        mSearchParamBean.getiSearchListener().onSearchResponseSuccess(msg.obj, mSearchParamBean,msg.arg1);
                    }
                    break;
                case 200:
                    if (mSearchParamBean.getiSearchListener() != null) {
                        mSearchParamBean.getiSearchListener().onSearchResponseSuccess(null, mSearchParamBean,msg.arg1);
                    }
                    break;
            }
        }
    };

}
