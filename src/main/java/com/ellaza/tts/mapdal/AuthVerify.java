/*
 * Verifies the app against a remote HTTP service and reports the outcome on the thread that
 * created the object. The constructor reads an app signature hash through AppSignature and creates
 * a Handler. setUrl, setSdkId and setOnAuthorityListener are meant to be called before
 * sendRequest. sendRequest runs a GET on a new thread, parses a JSON body and passes an ErrorCode
 * with a payload to sendMessage; the Handler then delivers it to the listener.
 */
package com.ellaza.tts.mapdal;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthVerify {

    
    
    /**
     * code is parsed from the JSON string field "code", and mesage holds the "message" field.
     */
    public static class AuthStatus {
        public int code;
        public String mesage;
        public AuthStatus(int code, String mesage) {
            this.code = code;
            this.mesage = mesage;
        }
        
    }
    public interface OnAuthorityListener {
        void onAuthority(int state, Object obj);
    }
    
    public interface StatusCode {
        int authSuccess = 200;
        int authFail = 403;
        int cannotFindUrl = 404;
        int serverError = 500;
        int paramsMissing = 601;
    }
    
    /**
     * Sent as Message.what: noError carries an AuthStatus, netError carries the HTTP status as an
     * Integer, and jsonError and otherError carry null.
     */
    public static class ErrorCode {
        public static final int noError = 0;
        public static final int netError = 1;
        public static final int jsonError = 2;
        public static final int otherError = 3;
    }
    
    /**
     * Holds its owner weakly so a pending message does not keep an abandoned AuthVerify alive; if
     * the owner is gone or has no listener, the message is dropped.
     */
    static class CustomHandler extends Handler {
        private WeakReference<AuthVerify> mWeakReference = null;
        public CustomHandler(AuthVerify av) {
            mWeakReference = new WeakReference<AuthVerify>(av);
        }
        @Override
        public void handleMessage(Message msg) {
            AuthVerify av = mWeakReference.get();
            if (av != null && av.mListener != null) {
                av.mListener.onAuthority(msg.what, msg.obj);
            }
        }
        
    }
    
    private static final String TAG = "[AuthVerify]";
    
    private String mUrl = null;
    private String mApiKey = null;
    private String mId = null;
    private String mAm = null;
    
    private OnAuthorityListener mListener = null;
    private Handler mHandler = null;
    
    public AuthVerify(Context cxt) {
        mAm = AppSignature.getAmMd5(cxt);
        // Handler's no-argument constructor binds to the current thread's Looper, so the object
        // must be created on a thread that has one, and callbacks run on that thread.
        mHandler = new CustomHandler(this);
    }
    
    public void setUrl(String url) {
        mUrl = new String(url);
    }
    
    public void setSdkId(String id) {
        mId = new String(id);
    }
    
    public void setOnAuthorityListener(OnAuthorityListener listener) {
        mListener = listener;
    }
    
    public void sendRequest() {
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                String result = null;
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    // The API key goes in the query string as ak; the signature hash and the SDK
                    // id go in the am and id headers.
                    String url = mUrl + "?ak=" + mApiKey;
                    HttpGet httpGet = new HttpGet(url);
                    httpGet.addHeader("am", mAm);
                    httpGet.addHeader("id", mId);
                    // 获取请求
                    HttpResponse response = httpClient.execute(httpGet);
                    int statusCode = response.getStatusLine().getStatusCode();
                    // Only a 200 response is parsed; any other status is reported as netError with
                    // that status code as the payload.
                    if (statusCode == 200) {
                        result = EntityUtils.toString(response.getEntity());
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        String message = jsonObject.getString("message");
                        AuthStatus authStatus = new AuthStatus(Integer.parseInt(code), message);
                        sendMessage(ErrorCode.noError, authStatus);
                    } else {
                        sendMessage(ErrorCode.netError, statusCode);
                    }
                } catch (JSONException e) {
                    // Reached when the body is not JSON or lacks a code or message field; the raw
                    // body is logged for inspection.
                    sendMessage(ErrorCode.jsonError, null);
                    Logger.d(TAG, "[sendRequest] json format error: " + result);
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    sendMessage(ErrorCode.otherError, null);
                    e.printStackTrace();
                } catch (IOException e) {
                    sendMessage(ErrorCode.otherError, null);
                    e.printStackTrace();
                }
            }
        }).start();
    }
    
    private void sendMessage(int state, Object obj) {
        // obtainMessage takes a pooled Message already targeted at this Handler.
        Message msg = mHandler.obtainMessage();
        msg.what = state;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }
}
