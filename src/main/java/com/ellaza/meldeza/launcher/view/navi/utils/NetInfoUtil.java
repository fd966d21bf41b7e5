/*
 * Keeps one process-wide instance that says whether the device has an active network connection
 * and classifies it as Wi-Fi, 2G, 3G or unknown, asking ConnectivityManager again on every call
 * instead of caching. initInstance creates the instance and registers a receiver for
 * connectivity-change broadcasts; uninitInstance unregisters it and drops the instance, so
 * getInstance returns null before the first and after the second. On each broadcast the receiver
 * calls every registered listener with the instance, so listeners can query the current state
 * through it. The listener list is shared between the caller's thread and the receiver, which
 * locks it while notifying, as do the remove methods.
 */
package com.ellaza.meldeza.launcher.view.navi.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.LinkedList;
import java.util.List;

public class NetInfoUtil{
    
    /**
     * Set only by initInstance and cleared by uninitInstance; getInstance returns this field
     * unchanged, so it can be null.
     */
    private static NetInfoUtil mInstance;
    
    /**
     * Context from the first initInstance call; used for every system-service lookup and for both
     * registering and unregistering the receiver.
     */
    private Context mContext;
    
    /**
     * The same receiver object must reach unregisterReceiver as was registered, so it is created
     * once per instance and never replaced.
     */
    private NetworkReceiver mNetworkReceiver = new NetworkReceiver();
    
    /**
     * Static so the filter is filled once by the static block and shared by every instance.
     */
    private static IntentFilter mNetStateIntentFilter = new IntentFilter();
    
    /**
     * Listeners are kept in insertion order, but NetworkReceiver walks the list from the end, so
     * the newest listener is called first.
     */
    private List<OnNetstateChangedListener> mListenerList;
    
    /**
     * getNetType returns exactly one of these; UnLinked means no active network or an active
     * network that is not CONNECTED.
     */
    public enum enumNetType {
        UnLinked,
        Unknown,
        Wifi,
        MOBILE_3G,
        MOBILE_2G,
    }
    
    /*****************************************************************
     * static
     *****************************************************************/
    
    static {
        // This action string is the value of ConnectivityManager.CONNECTIVITY_ACTION, the
        // broadcast sent when the default network changes.
        mNetStateIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    }
    
    /*****************************************************************
     * Constructor
     *****************************************************************/
    private NetInfoUtil(Context ctx) {
        mListenerList = new LinkedList<OnNetstateChangedListener>();
        mContext = ctx;
    }
        
    /**
     * 获取实例
     */
    public static NetInfoUtil getInstance() {
        
        return mInstance;
    }
    
    
    /*****************************************************************
     * NetInfoUtil.OnNetstateChangedListener
     *****************************************************************/
    
    public interface OnNetstateChangedListener {
        /*
         * ConnectivityManager.CONNECTIVITY_ACTION
         */
        public void onNetstateChanged(NetInfoUtil sender);
    }
    
    /*****************************************************************
     * 函数
     *****************************************************************/
    /**
     * 初始化
     */
    public static void initInstance(Context ctx) {
        // A second call while an instance exists does nothing, so the context from the first call
        // stays in use until uninitInstance.
        if (mInstance == null) {
            mInstance = new NetInfoUtil(ctx);
            mInstance.registerReceiver();
        }
    }
    
    /**
     * 注销
     */
    public static void uninitInstance() {
        if (mInstance != null) {
            // Unregister before dropping the reference, because afterwards nothing holds the
            // receiver needed for the unregister call.
            mInstance.unregisterReceiver();
            mInstance = null;
        }
    }
    
    /**
     * 注册系统广播
     */
    private void registerReceiver() {
        
        mContext.registerReceiver(mNetworkReceiver, mNetStateIntentFilter);
    }
    
    /**
     * 取消系统广播
     */
    private void unregisterReceiver() {
        
        mContext.unregisterReceiver(mNetworkReceiver);
    }
    
    /**
     * WIFI是否连接
     */
    public boolean isWifiLinked() {
        
        boolean ret = false;
        
        // If getNetType reports UnLinked the method returns false without a second lookup;
        // otherwise it reads the active network again and returns true only when its type is
        // TYPE_WIFI.
        enumNetType eNetType = getNetType();
        if (eNetType != enumNetType.UnLinked ) {
          
            ConnectivityManager conMan = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMan.getActiveNetworkInfo();
            
            if(netInfo != null) {
                switch (netInfo.getState()) {
                case CONNECTED:
                    eNetType = enumNetType.Unknown;
                default:
                    break;
                }
                
                if (eNetType != enumNetType.UnLinked) {
                    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        ret = true;
                    }
                }
            }
        }
        
        return ret;
    }
    
    /**
     * GPRS是否连接
     */
    public boolean isMobileLinked() {
        
        boolean ret = false;
        
        // Same steps as isWifiLinked, but true only when the active network's type is TYPE_MOBILE.
        enumNetType eNetType = getNetType();
        if (eNetType != enumNetType.UnLinked ) {
      
            ConnectivityManager conMan = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMan.getActiveNetworkInfo();
            
            if(netInfo != null) {
                switch (netInfo.getState()) {
                case CONNECTED:
                    eNetType = enumNetType.Unknown;
                default:
                    break;
                }
                
                if (eNetType != enumNetType.UnLinked) {
                    if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        ret = true;
                    }
                }
            }
        }
        
        return ret;
    }
    
    /**
     * 网络是否连接
     */
    public boolean isNetLinked() {
        
        boolean ret = false;
       
        // True only when an active network exists and its state is CONNECTED; a null active
        // network, e.g. with radios off, gives false.
        ConnectivityManager conMan = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMan.getActiveNetworkInfo();
        
        if(netInfo != null) {
            switch (netInfo.getState()) {
            case CONNECTED:
                ret = true;
            default:
                break;
            }
        }
        return ret;
    }
    
    /**
     * Returns whatever ConnectivityManager reports, which is null when no network is active, so
     * callers must check for null.
     */
    public NetworkInfo getActiveNetworkInfo(){
        ConnectivityManager conMan = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMan.getActiveNetworkInfo();
        
        return netInfo;
    }
    
    /**
     * GetNetType
     */
    public enumNetType getNetType() {
        
        // Starts at UnLinked and only moves on when an active network exists and is in the
        // CONNECTED state.
        enumNetType eNetType = enumNetType.UnLinked;
        
        ConnectivityManager conMan = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMan.getActiveNetworkInfo();
        
        if(netInfo != null) {
            switch (netInfo.getState()) {
            case CONNECTED:
                eNetType = enumNetType.Unknown;
            default:
                break;
            }
            
            if (eNetType != enumNetType.UnLinked) {
                // The Wi-Fi type wins outright; every other type, mobile or not, is classified by
                // its subtype below.
                if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    eNetType = enumNetType.Wifi;
                } else {
                    // E.g. EDGE gives MOBILE_2G and UMTS gives MOBILE_3G, while any subtype not
                    // listed here, such as LTE, gives Unknown.
                    switch (netInfo.getSubtype()) {
        
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        eNetType = enumNetType.MOBILE_2G;
                        break;
        
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:  
                        eNetType = enumNetType.MOBILE_3G;
                        break;
                        
                    default:
                        eNetType = enumNetType.Unknown;
                        break;
                    }  
                }
            }
        }
        
        return eNetType;
    }
    
    /*****************************************************************
     * 广播接收器
     *****************************************************************/
    
    public class NetworkReceiver extends BroadcastReceiver {
    
        @Override
        public void onReceive(Context context, Intent intent) {
            // Locking the list keeps removeListener and removeAllListener from changing it while
            // it is being walked.
            synchronized (mListenerList) {
                // Walks from the last index down to 0, so with listeners A then B added, B is
                // notified before A; null entries are skipped.
                for (int i = mListenerList.size()-1; i > -1 ; i--)
                {
                    OnNetstateChangedListener listener = mListenerList.get(i);
                    if (listener != null) {
                        listener.onNetstateChanged(NetInfoUtil.this);
                    }
                }
            }
        }
    }
    
    /**
     * 添加监听
     */
    public void addListener(OnNetstateChangedListener listener) {
        
        // No duplicate check: a listener added twice is notified twice per broadcast and needs two
        // removeListener calls.
        mListenerList.add(listener);
    }
    
    /**
     * 删除监听
     */
    public boolean removeListener(OnNetstateChangedListener listener) {
        
        boolean ret = false;
        
        synchronized (mListenerList){
            // Returns true only if the listener was in the list; List.remove(Object) drops just
            // its first occurrence.
            if (mListenerList.contains(listener)) {
                mListenerList.remove(listener);
                ret = true;
            }
        }
        
        return ret;
    }
    
    public void removeAllListener() {
             
        synchronized (mListenerList){
            mListenerList.clear();
        }
    }
   
}
