/*
 * Sends GET requests to templated endpoints from ApiEndpoints and reports results through
 * HttpCallback2. Each JSON method fills a placeholder in its template, hands the URL to
 * executeGet, and parses the body on HTTP 200. downloadBytes passes the body bytes through
 * untouched. The Context given at construction is handed to every MyHttpHandler these calls
 * create.
 */
package com.meldeza.android.welink.wechat.http;

import android.content.Context;
import android.util.Log;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.MyHttpHandler;
import com.meldeza.android.welink.wechat.api.ApiEndpoints;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceHttpClient {

    /**
     * Held for the life of the client and passed to each request handler created in executeGet.
     */
    private Context context;

    public DeviceHttpClient(Context context) {
        this.context = context;
    }

    /**
     * Fills "{link_id}" in the getAgentName() template; a null linkId makes String.replace throw
     * before any request is sent. On HTTP 200 the body is parsed as a JSON object. A body that is
     * not a JSON object is reported as failure code 300 with "parse jsonObject error". Any other
     * status forwards the handler's status and info unchanged.
     */
    public final void getLinkInfo(String linkId, final HttpCallback2<JSONObject> callback) {
        String url = ApiEndpoints.getAgentName().replace("{link_id}", linkId);
        executeGet(url, new HttpHandler.HttpHandlerListener() {
            @Override
            public void onResponse(int status, String info, byte[] data) {

                if (status == HttpURLConnection.HTTP_OK) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(new String(data));
                        callback.onSuccess(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFailure(300, "parse jsonObject error");
                    }

                } else {
                    callback.onFailure(status, info);
                }
            }
        });

    }

    /**
     * Same flow as getLinkInfo, filling "{link_id}" in the getContentTypeName() template.
     */
    public final void getLinkStatus(String linkId, final HttpCallback2<JSONObject> callback) {
        String url = ApiEndpoints.getContentTypeName().replace("{link_id}", linkId);

        executeGet(url, new HttpHandler.HttpHandlerListener() {
            @Override
            public void onResponse(int status, String info, byte[] data) {

                if (status == HttpURLConnection.HTTP_OK) {

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(new String(data));
                        callback.onSuccess(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFailure(300, "parse jsonObject error");
                    }
                } else {
                    callback.onFailure(status, info);
                }
            }
        });
    }

    /**
     * Same flow as getLinkInfo, but fills the "{openid}" placeholder of the getEncodingName()
     * template with openId.
     */
    public final void getUserByOpenId(String openId, final HttpCallback2<JSONObject> callback) {
        String url = ApiEndpoints.getEncodingName().replace("{openid}", openId);

        executeGet(url, new HttpHandler.HttpHandlerListener() {
            @Override
            public void onResponse(int status, String info, byte[] data) {
                if (status == HttpURLConnection.HTTP_OK) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(new String(data));
                        callback.onSuccess(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFailure(300, "parse jsonObject error");
                    }
                } else {
                    callback.onFailure(status, info);
                }
            }
        });
    }


    /**
     * Takes a complete URL, so no placeholder is filled. On HTTP 200 the body reaches onSuccess as
     * received, without parsing.
     */
    public final void downloadBytes(String url, final HttpCallback2<byte[]> callback) {
        executeGet(url, new HttpHandler.HttpHandlerListener() {
            @Override
            public void onResponse(int status, String info, byte[] data) {
                if (status == HttpURLConnection.HTTP_OK) {
                    callback.onSuccess(data);
                } else {
                    callback.onFailure(status, info);
                }
            }
        });
    }

    /**
     * Same flow as getLinkInfo, filling "{link_id}" in the getMethodName() template.
     */
    public final void getLinkDetail(String linkId, final HttpCallback2<JSONObject> callback) {
        String url = ApiEndpoints.getMethodName().replace("{link_id}", linkId);
        executeGet(url, new HttpHandler.HttpHandlerListener() {
            @Override
            public void onResponse(int status, String info, byte[] data) {

                if (status == HttpURLConnection.HTTP_OK) {

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(new String(data));
                        callback.onSuccess(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFailure(300, "parse jsonObject error");
                    }
                } else {
                    callback.onFailure(status, info);
                }
            }
        });
    }


    /**
     * A new MyHttpHandler is created per request. The wrapper logs first, then forwards; a null
     * listener still sends the request.
     */
    private void executeGet(String url, final HttpHandler.HttpHandlerListener listener) {
        Log.d("DeviceHttpHandler", "请求url=" + url);
        MyHttpHandler netHttpHandler = new MyHttpHandler(context);
        // Every request from this client asks for gzip and uses GET.
        netHttpHandler.setGzip(true);
        netHttpHandler.setRequest(url, HttpHandler.HttpRequestType.GET);
        //设置请求结果回调
        netHttpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
            @Override
            public void onResponse(int status, String info, byte[] data) {
                if (status == HttpURLConnection.HTTP_OK) {
                    // The body is decoded with the platform default charset only for this log
                    // line. The listener still receives the original bytes.
                    Log.d("DeviceHttpHandler", "响应数据为=" + new String(data));
                } else {
                    Log.d("DeviceHttpHandler", "响应status = " + status + ", info = " + info);
                }

                if (listener != null) {
                    listener.onResponse(status, info, data);
                }
            }
        });
        netHttpHandler.execute();
    }


}
