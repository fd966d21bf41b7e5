/*
 * Requests today's restricted plate tail numbers for one city. A fixed search URL gets the city
 * name appended as the ct parameter and is sent as a GET through the inherited getDataFromNet. The
 * parser from createResultParser wraps whatever body comes back.
 */
package com.ellaza.meldeza.launcher.provider;

import android.content.Context;

import com.ellaza.android.model.ProviderResult;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.MyHttpHandler;
import com.ellaza.android.provider.Provider;
import com.ellaza.android.provider.ResultParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 今日限行尾号API请求Provider
 * 
 *
 */
public class TodayLimtNumProvider extends Provider {

    public TodayLimtNumProvider(Context mContext) {
        super(mContext);
    }

    /**
     * URL-encodes mCityName as UTF-8 so spaces and non-ASCII names survive in the query, e.g. "New
     * York" becomes "New+York"; request code 200 and url id -1 go to getDataFromNet.
     */
    public MyHttpHandler getTodayLimtNumData(String mCityName) {
        String dataUrl = "https://service.example/opentsp/cms/api/carlimit/search?tp=46_1&ch=utf-8&ak=YOUR_API_KEY";
        String ct = "";
        try {
            // If encoding throws, ct keeps its initial value and the request is still sent.
            ct = URLEncoder.encode(mCityName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        dataUrl += "&ct=" + ct;
        return getDataFromNet(HttpHandler.HttpRequestType.GET, 200, -1, dataUrl.toString());
    }

    @Override
    public ResultParser createResultParser() {
        return new DianPingParser();
    }

    private class DianPingParser extends ResultParser {

        /**
         * Any non-null body gives code 1 with the body as both reason and response string; a null
         * body gives code 0.
         */
        @Override
        public ProviderResult parseResult(int requestCode, int urlId, String responseStr) {
            ProviderResult mPr = new ProviderResult();
            if (responseStr != null) {
                try {
                    mPr = new ProviderResult();
                    mPr.setReason(responseStr);
                    mPr.setResponseStr(responseStr);
                    mPr.setResponseCode(1);
                    return mPr;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mPr.setResponseCode(0);
            return mPr;
        }

    }
}
