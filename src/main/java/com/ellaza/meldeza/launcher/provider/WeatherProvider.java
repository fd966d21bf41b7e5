/*
 * Requests a location-based weather forecast. The constructor resolves a client id once, from the
 * telephony device id or from the secure ANDROID_ID when that is empty. Every getWeatherData call
 * embeds that id, the period type and the coordinates in a GET sent through the inherited
 * getDataFromNet, and the parser from createResultParser wraps the raw body.
 */
package com.ellaza.meldeza.launcher.provider;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ellaza.android.model.ProviderResult;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.MyHttpHandler;
import com.ellaza.android.provider.Provider;
import com.ellaza.android.provider.ResultParser;

/**
 * 天气API请求Provider
 * 
 *
 */
public class WeatherProvider extends Provider {
    /**
     * Set once in the constructor and reused unchanged in every request URL.
     */
    private String clientId = "";

    public WeatherProvider(Context mContext) {
        super(mContext);
        final TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String data = tm.getDeviceId();
        // TextUtils.isEmpty treats both null and a zero-length id as missing, so either case falls
        // back to ANDROID_ID.
        if (TextUtils.isEmpty(data)) {
            String deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            this.clientId = deviceId;
        } else {
            this.clientId = data;
        }
    }

    /**
     * Doubles are appended through string concatenation, e.g. lng 116.4 and lat 39.9 give
     * "&lng=116.4&lat=39.9"; type is inserted without encoding, so callers must pass a query-safe
     * value; request code 200 and url id -1 go to getDataFromNet.
     */
    public MyHttpHandler getWeatherData(String type, double lng, double lat) {
        String dataUrl = "https://service.example/opentsp/cms/api/weather/forecastByLocation";
        dataUrl += "?language=zh_CN&periodType=" + type + "&lng=" + lng + "&lat=" + lat
                + "&userid=YOUR_USER_ID&cata=json&clientId=" + clientId + "&ak=YOUR_API_KEY";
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
