/*
 * Fetches road traffic (TMC) data with a GET through the inherited getDataFromNet, using a URL the
 * caller supplies. The raw reply is wrapped into a ProviderResult by the parser that
 * createResultParser returns, and REQUEST_ROAD_TMC tags both the request and a successful result.
 */
package com.ellaza.meldeza.launcher.provider;

import android.content.Context;

import com.ellaza.android.model.ProviderResult;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.MyHttpHandler;
import com.ellaza.android.provider.Provider;
import com.ellaza.android.provider.ResultParser;

/**
 * 路况TMC请求Provider
 *
 */
public class RoadTMCProvider extends Provider {
    // 请求标签
    public static final int REQUEST_ROAD_TMC = 1;

    public RoadTMCProvider(Context mContext) {
        super(mContext);
    }

    /**
     * Issues the GET with request code REQUEST_ROAD_TMC and url id 0, and returns the handler from
     * getDataFromNet; dataUrl must not be null.
     */
    public MyHttpHandler loadLocationTMC(String dataUrl) {
        return getDataFromNet(HttpHandler.HttpRequestType.GET, REQUEST_ROAD_TMC, 0, dataUrl.toString());
    }

    @Override
    public ResultParser createResultParser() {
        return new DianPingParser();
    }

    private class DianPingParser extends ResultParser {

        /**
         * Any non-null body, even an empty one, gives code REQUEST_ROAD_TMC (1) with the body as
         * both reason and response string; a null body gives code 0.
         */
        @Override
        public ProviderResult parseResult(int requestCode, int urlId, String responseStr) {
            ProviderResult mPr = new ProviderResult();
            if (responseStr != null) {
                try {
                    mPr = new ProviderResult();
                    mPr.setReason(responseStr);
                    mPr.setResponseStr(responseStr);
                    mPr.setResponseCode(REQUEST_ROAD_TMC);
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
