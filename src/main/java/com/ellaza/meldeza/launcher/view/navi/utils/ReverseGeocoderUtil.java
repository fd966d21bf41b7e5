/*
 * Turns a map point into an address through one shared ReverseGeocoder and reports the outcome to
 * a caller-supplied callback. getGeocoding stores the callback, point and mode in a fresh
 * GeocodeObjs, cancels any running lookup and starts a new one; the geocoder then calls
 * onReverseGeoRequest, which hands the detail to the callback with code 200 or, if an offline
 * lookup failed, retries the same point online. Only the latest request's data is held, so a new
 * call replaces the callback that an earlier, unfinished lookup would report to.
 */
package com.ellaza.meldeza.launcher.view.navi.utils;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import com.ellaza.poiquery.ReverseGeocoder;
import com.ellaza.poiquery.ReverseGeocoderDetail;

/**
 * <p>Title:逆地理编码器 </p>
 */
public class ReverseGeocoderUtil implements ReverseGeocoder.EventHandler{
    
    private ReverseGeocoder reverseGeocoder;
    /**
     * Data of the most recent request, read by both onReverseGeoRequest and mHandler when a result
     * arrives.
     */
    private GeocodeObjs mGeocodeObjs;
    private static ReverseGeocoderUtil instance = new ReverseGeocoderUtil();

    
    public interface ReverseGeocoderCallBack {
        void onReverseGeocoderCallBack(Object geocoderBean,int errorCode);
    }
    
   public static ReverseGeocoderUtil getInstance(){
       return instance;
   }
    
    public ReverseGeocoderUtil() {
        reverseGeocoder = new ReverseGeocoder(this, null);
    }
    
    /**
     * Maps what 2 to a result in msg.obj with code 200 and what 3 to a null result with msg.arg1
     * as the code; other values are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            switch (msg.what) {
                case 2:
                    mGeocodeObjs.callBack.onReverseGeocoderCallBack(msg.obj, 200);
                    break;
                    
                case 3:
                    mGeocodeObjs.callBack.onReverseGeocoderCallBack(null, msg.arg1);
                    break;
            }
        }
    };
    
    @Override
    public void onReverseGeoRequest(ReverseGeocoder rev, int result, int flags, Object msg) {
        switch (result) {
            case 2:{
                ReverseGeocoderDetail detail = rev.getResult();
                mGeocodeObjs.callBack.onReverseGeocoderCallBack(detail, 200);
                break;
            }
                
            case 3:{
                // 离线模式失败后改用在线模式重试
                if (rev.getMode() == 1) {
                    // The retry passes offline false, which sets mode 0, so a second failure falls
                    // into the else branch and the retry happens at most once.
                    getGeocoding(mGeocodeObjs.callBack, mGeocodeObjs.pt, false);
                }else{
                    // The callback gets a null detail on failure either way; the code is 200
                    // unless flags is 3, in which case it is 500.
                    int errorCode = 200;
                    if (flags == 3) {
                        errorCode = 500;
                    }
                    mGeocodeObjs.callBack.onReverseGeocoderCallBack(null, errorCode);
                }
                break;
            }
        }
        
    }
    /**
     * 反地理编码
     * @param point 位置
     */
    public void getGeocoding(ReverseGeocoderCallBack callBack,Point point,boolean offline) {
        synchronized (this) {
            try {
                mGeocodeObjs = new GeocodeObjs();
                mGeocodeObjs.callBack = callBack;
                mGeocodeObjs.pt = point;
                mGeocodeObjs.offline  = offline;
                
                // Mode 1 is the one onReverseGeoRequest treats as offline when deciding whether to
                // retry.
                reverseGeocoder.setMode(mGeocodeObjs.offline ? 1 : 0);
                // cancel runs before start because mGeocodeObjs already describes the new request,
                // so the new lookup is the one whose result goes to the stored callback.
                reverseGeocoder.cancel();
                reverseGeocoder.start(mGeocodeObjs.pt);
            } catch (Exception e) {  
                e.printStackTrace();
            }
        }
    }
    
    class GeocodeObjs {
        public Point pt;
        public ReverseGeocoderCallBack callBack;
        public boolean offline;
    }
    
}
