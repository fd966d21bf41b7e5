/*
 * Looks up gas stations near a position in two HTTP round trips and hands the result to the
 * caller's search listener on the thread that built this object. doSearch first sends a nearby
 * query built from the bean's coordinates, and Gson reads the reply into a GasObj. When that
 * GasObj yields an id string, doSearch calls itself with isDetail set to fetch details for those
 * ids, and parserResult turns those details into Gases entries with their price lists. The
 * isDetail flag, the saved keyWord and the current mHttpHandler are shared between the two phases,
 * so one search should finish before another starts on the same instance.
 */
package com.ellaza.meldeza.launcher.view.navi.search;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.MyHttpHandler;
import com.ellaza.meldeza.launcher.view.navi.bean.GasObj;
import com.ellaza.meldeza.launcher.view.navi.bean.Gases;
import com.ellaza.meldeza.launcher.view.navi.bean.Prices;
import com.ellaza.meldeza.launcher.view.navi.utils.TaskManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnLineGasSearch extends AbNearbyForKeywordSearchControl {
    private SearchParamBean mSearchParamBean;
    private HttpHandler mHttpHandler;
    private String requestUrl = "http://api.service.example/opentsp/cms/api/gas/searchGasStation?ak=YOUR_API_KEY&userid=YOUR_USER_ID&cata=json";
    private String detailUrl = "http://api.service.example/opentsp/cms/api/gas/searchGasStationById?ak=YOUR_API_KEY&userid=YOUR_USER_ID&cata=json";
    /**
     * Selects which phase doSearch runs: false for the nearby query, true for the detail query by
     * ids. It is reset to false whenever a reply is passed to mHandler.
     */
    private boolean isDetail;
    /**
     * Keyword the caller passed in, kept because the detail phase overwrites the bean's keyword
     * with ids; it is restored before the listener is notified.
     */
    private String keyWord;

    @Override
    public void doSearch(final SearchParamBean searchParamBean) {
        String url;
        if (!isDetail) {
            // The bean's integer coordinates are divided by 100000 before being sent, e.g. a
            // longitude of 11640000 goes into the query string as 116.4.
            double lon = searchParamBean.getLongitude() / 100000.0;
            double lat = searchParamBean.getLatitude() / 100000.0;
            url = requestUrl + "&lon=" + lon + "&lat=" + lat;
            keyWord = searchParamBean.getKeyWord();
        } else {
            // In the detail phase the bean's keyword holds the id string taken from the first
            // reply, not the caller's text.
            url = detailUrl + "&ids=" + searchParamBean.getKeyWord();
        }
        this.mSearchParamBean = searchParamBean;
        // A fresh handler is built on every call and replaces the previous one; the Runnable
        // queued below reads this field when it runs.
        mHttpHandler = new MyHttpHandler(searchParamBean.getContext());
        mHttpHandler.setRequest(url, HttpHandler.HttpRequestType.GET);
        mHttpHandler.setCache(HttpHandler.CacheType.NOCACHE);
        mHttpHandler.setGzip(false);
        mHttpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
            @Override
            public void onResponse(int resCode, String info, byte[] body) {
                // Starts as the failure code 200 and becomes 100 only when the HTTP status is 200.
                // A parse failure after that point still reports 100, with gasObj possibly null.
                int responseCode = 200;
                GasObj gasObj=null;
                if (resCode == 200) {
                    responseCode = 100;
                    try {
                        String data = null;
                        try {
                            data = new String(body, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        Log.e("LLL", "data--->" + data);
                        if (!isDetail) {
                            Gson gson = new Gson();
                            gasObj = gson.fromJson(data, GasObj.class);
                            // A non-null id string switches to the detail phase and issues a
                            // second request through doSearch. The early return keeps the listener
                            // from hearing about this intermediate reply. A null result falls
                            // through and delivers the Gson-parsed object as it is.
                            String ids = gasObj.getIds(3);
                            if (ids != null) {
                                searchParamBean.setKeyWord(ids);
                                isDetail = true;
                                doSearch(searchParamBean);
                                return;
                            }
                        } else {
                            gasObj = parserResult(data);
                            isDetail = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("LLL", "e--->" + e.getMessage());
                    }
                }
                // Reached for every reply that is delivered, including failures. It leaves the
                // next doSearch on this instance starting with a nearby query and gives the
                // caller's bean its original keyword back.
                isDetail = false;
                searchParamBean.setKeyWord(keyWord);
                // Posting through mHandler moves the listener call off the network callback; what
                // and arg1 both carry the 100/200 code.
                Message message = mHandler.obtainMessage();
                message.what = responseCode;
                message.obj = gasObj;
                message.arg1 = responseCode;
                mHandler.sendMessage(message);
            }
        });
        // The request is executed from a task queued on TaskManager instead of on the caller's
        // thread.
        TaskManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                mHttpHandler.execute();
            }
        });
    }

    @Override
    public void cancleSearch() {

    }

    @Override
    public void backSearch() {

    }

    @Override
    public void select(int itemType, int index) {

    }

    @Override
    public void next() {

    }

    @Override
    public void pre() {

    }

    /**
     * Builds a GasObj from the detail reply by hand: every entry of the content array becomes a
     * Gases, with its prices array mapped to Prices objects. A missing key or a non-array value
     * raises JSONException, which discards the whole result and returns null, so one incomplete
     * station loses all of them.
     */
    private GasObj parserResult(String result) {
        GasObj obj = null;
        try {
            JSONObject jsonObj = new JSONObject(result);
            obj = new GasObj();
            JSONArray array = jsonObj.getJSONArray("content");
            List<Gases> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObj = array.getJSONObject(i);
                Gases gases = new Gases();
                gases.setId(itemObj.getString("id"));
                gases.setPid(itemObj.getString("pid"));
                gases.setName(itemObj.getString("name"));
                gases.setAddress(itemObj.getString("address"));
                gases.setBrand(itemObj.getString("brand"));
                gases.setLon(itemObj.getString("lon"));
                gases.setLat(itemObj.getString("lat"));
                gases.setDisplayLon(itemObj.getString("displayLon"));
                gases.setDisplayLat(itemObj.getString("displayLat"));
                gases.setTel(itemObj.getString("tel"));
                gases.setSource(itemObj.getString("source"));
                JSONArray pricesArr = itemObj.getJSONArray("prices");
                List<Prices> pricesList = new ArrayList<>();
                for (int j = 0; j < pricesArr.length(); j++) {
                    JSONObject pricesObj = pricesArr.getJSONObject(j);
                    Prices prices = new Prices();
                    prices.setPrice(pricesObj.getString("price"));
                    prices.setOiltype(pricesObj.getString("oiltype"));
                    prices.setCpPrice(pricesObj.getString("cpPrice"));
                    prices.setSource(pricesObj.getString("source"));
                    pricesList.add(prices);
                }
                gases.setPrices(pricesList);
                list.add(gases);
            }
            obj.setContent(list);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("LLL", "e--222->" + e.getMessage());
            obj = null;
        }
        return obj;
    }

    // 100: 请求成功, 200: 请求失败
    private Handler mHandler = new Handler() {
        // The Handler uses its no-argument constructor, so it binds to the Looper of the thread
        // that constructs this object, and listener callbacks arrive there. Both codes go through
        // onSearchResponseSuccess with the code in arg1, but 200 passes null as the result.
        // mSearchParamBean is set by doSearch before any message can be sent.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    if (mSearchParamBean.getiSearchListener() != null) {
                        mSearchParamBean.getiSearchListener().onSearchResponseSuccess(msg.obj, mSearchParamBean, msg.arg1);
                    }
                    break;
                case 200:
                    if (mSearchParamBean.getiSearchListener() != null) {
                        mSearchParamBean.getiSearchListener().onSearchResponseSuccess(null, mSearchParamBean, msg.arg1);
                    }
                    break;
            }
        }
    };
}
