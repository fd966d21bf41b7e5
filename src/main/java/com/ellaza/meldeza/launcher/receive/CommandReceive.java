/*
 * Dispatches system and command broadcasts to the MainActivity given at construction. Connectivity
 * changes update network pages, the network dialog and the car update check. Screen and unlock
 * events toggle Configs.isScreenOff, voice wake-up and the landscape lock. JSON command extras set
 * the voice module name or get a WeLink state reply, battery and Bluetooth changes become page
 * messages, and Home or recent-apps presses close the voice view. Any other action passes its
 * COMMAND_DATA extra to onCommandReceive. Shared state lives in static Configs flags, while
 * isFirstPower belongs to each receiver instance.
 */
package com.ellaza.meldeza.launcher.receive;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.manager.CarUpdateManager;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.base.AitalkDialogue;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.SoundRecordManager;
import com.meldeza.android.welink.landscape.api.LandscapeManager;
import com.meldeza.android.welink.muapi.WLMuManager;

import org.json.JSONObject;

/**
 * 广播
 *
 *
 */
public class CommandReceive extends BroadcastReceiver {
    /**
     * Target of every forwarded message, set once in the constructor.
     */
    private MainActivity mActivity;

    public CommandReceive(MainActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager connectivityManager = (ConnectivityManager)context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // 设备可能没有对应的网络类型，此时返回null
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : null;
            NetworkInfo.State mobileState = mobileInfo != null ? mobileInfo.getState() : null;
            
            
            // The first two branches need both network types to exist, so on a device without a
            // mobile type only the Wi-Fi-connected branch can fire; a connected Wi-Fi always
            // reaches the last branch, because the first two need Wi-Fi to be down.
            if (wifiState != null && mobileState != null && NetworkInfo.State.CONNECTED != wifiState
                    && NetworkInfo.State.CONNECTED == mobileState) {
                // 手机网络连接成功
                mActivity.sendToPage(1, 215, null);
                mActivity.sendToPage(1, 12, null);
                PopDialogManager.getInstance(mActivity).closeNetWorkDialog();
                
              mActivity.sendToPage(10016, 34, null);
              // With the main update check enabled, an existing CarUpdateManager connection is
              // told the network type changed, otherwise a download check starts; the flag is
              // false here and true in the Wi-Fi branch.
              if (Configs.IS_MAIN_CHECK) {
                  if(CarUpdateManager.isConnect){
                      CarUpdateManager.getInstance(mActivity).onNetTypeChanged(false);
                  }else{
                      CarUpdateManager.getInstance(mActivity).checkDownload(false);
                  }
              }
                
                mActivity.sendToPage(1, 51, 1);
            } else if (wifiState != null && mobileState != null && NetworkInfo.State.CONNECTED != wifiState
                    && NetworkInfo.State.CONNECTED != mobileState) {
                // Reached only when both network types exist and neither is connected; dialog id 2
                // is queued through PopDialogManager, and either connected branch later closes it
                // with closeNetWorkDialog.
                mActivity.sendToPage(1, 216, null);
                mActivity.sendToPage(1, 11, null);
                PopDialogManager.getInstance(mActivity).addDialogID(2);
            } else if (wifiState != null && NetworkInfo.State.CONNECTED == wifiState) {
                // Wifi连接成功
                mActivity.sendToPage(1, 214, null);
                mActivity.sendToPage(1, 12, null);
                PopDialogManager.getInstance(mActivity).closeNetWorkDialog();
                mActivity.sendToPage(10016, 34, null);
                if (Configs.IS_MAIN_CHECK) {
                    if(CarUpdateManager.isConnect){
                        CarUpdateManager.getInstance(mActivity).onNetTypeChanged(true);
                    }else{
                        CarUpdateManager.getInstance(mActivity).checkDownload(true);
                    }
                }
                mActivity.sendToPage(1, 51, 1);
            }
        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) { // 熄屏
            Configs.isScreenOff = true;
            
            // When voice wake-up is enabled, an open voice view is dismissed and wake-up listening
            // is cancelled; the screen-on branch restarts listening with awakeUp.
            if (Configs.isOpenArouse) {
                if(Configs.isShowAitalkView){
                    WmAitalkManager.getInstance(mActivity).dismissWithoutWXControl();
                }
                SoundRecordManager.getSoundRecordManager().cancelAwakeUp();
            }
            // The landscape lock is always dropped on screen-off and comes back only on unlock,
            // and then only when whitelockState and isConnectCar are both true.
            LandscapeManager.getInstance().disableLockLandscape(context);
            // 告知熄屏状态
            mActivity.sendScreenType("screenOff", 0);
        } else if (action.equals(Intent.ACTION_SCREEN_ON)) { // 亮屏

            // Screen-on reports "userPresent" with type 1, unlock reports the same string with
            // type 2, and screen-off reports "screenOff" with 0.
            Configs.isScreenOff = false;
            //告之屏幕状态
            mActivity.sendScreenType("userPresent", 1);
            // 语音唤醒
            if (Configs.isOpenArouse){
                SoundRecordManager.getSoundRecordManager().awakeUp();
            }
        } else if (action.equals(Intent.ACTION_USER_PRESENT)) {// 解锁
            Configs.isScreenOff = false;
            if (Configs.whitelockState&&Configs.isConnectCar) {
                 LandscapeManager.getInstance().enableLockLandscape(context);
            }
              mActivity.sendScreenType("userPresent",
                      2);
        } else if (action.equals("com.meldeza.action.AITALK_COMMAND_SEND")) {
            // Expects {"command":{"method":"setModuleName","extData":{"name":...}}}; a missing key
            // stops processing, and parse errors are swallowed, so a malformed extra has no
            // effect.
            String commdata = intent.getStringExtra("com.meldeza.extra.COMMAND_DATA");
            if (!TextUtils.isEmpty(commdata)) {
                try {
                    JSONObject obj = new JSONObject(commdata);
                    if (obj.has("command")) {
                        obj = obj.getJSONObject("command");
                        if (obj.has("method")
                                && obj.getString("method")
                                        .equals("setModuleName")) {
                            if (obj.has("extData")) {
                                obj = obj.getJSONObject("extData");
                                if (obj.has("name")) {
                                    String mCurModuleName = obj.getString("name");
                                    // The name is stored even when it is empty or "MeldeZaHome";
                                    // only other names switch the Mu channel, to the tab
                                    // Configs.getTabByModuleName maps them to.
                                    SoundRecordManager.getSoundRecordManager().setCurModuleName(mCurModuleName);
                                    if (!TextUtils.isEmpty(mCurModuleName)
                                            && !mCurModuleName.equals("MeldeZaHome")) { // 导航或其他
                                        mActivity.sendMuChannel(Configs.getTabByModuleName(mCurModuleName));
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        } else if (intent.getAction()
                .equals(Intent.ACTION_SHUTDOWN)) {
            // 正常关机
            WLMuManager.getInstance(mActivity).sendData(MainApplication.getInstance().toExitWelink(false));
            // The exit-WeLink data is sent before destroy on the same WLMuManager instance, so
            // these two calls must keep their order.
            WLMuManager.getInstance(mActivity).destroy();
        } else if (action.equals("com.meldeza.action.COMMAND_SEND")) {
           // Only method getWeLinkState, matched case-insensitively, is answered, by broadcasting
           // COMMAND_RESULT with the current Configs.isConnectCar; isNull also rejects keys that
           // hold JSON null.
           String commdata = intent.getStringExtra("com.meldeza.extra.COMMAND_DATA");
            if(!TextUtils.isEmpty(commdata)){
            try {
                JSONObject obj = new JSONObject(commdata);
                if(!obj.isNull("command")){
                    obj = obj.getJSONObject("command");
                    if(!obj.isNull("method")&&obj.getString("method").equalsIgnoreCase("getWeLinkState")){
                        //获取welink的实时状态
                        CommonUtil.sendCommandBroadCast(context,"com.meldeza.action.COMMAND_RESULT",
                                "WeLink",
                                "onWeLinkState",
                                Configs.isConnectCar);
                    }
                }
            } catch (Exception e) {
            }
        }

        } else if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {// 电源广播
            // The first battery broadcast this instance sees is held for 3000 ms on a Handler tied
            // to the looper of the thread running onReceive; later ones go straight through as
            // page message 200. Battery-changed is sticky, so registering the receiver delivers
            // one at once.
            if (isFirstPower) {
                isFirstPower = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {// 延迟3秒，当页面加载完成后回调
                        mActivity.sendToPage(1, 200, intent);
                    }
                }, 3000);
            } else {
                mActivity.sendToPage(1, 200, intent);
            }
        } else if (action.equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)) {
            // A2DP and headset changes map to the same messages, 206 for connected and 207 for
            // disconnected; connecting and disconnecting states are ignored, and a missing extra
            // counts as disconnected.
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
            if (BluetoothProfile.STATE_CONNECTED == state) {
                mActivity.sendToPage(1, 206, null);
            } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                mActivity.sendToPage(1, 207, null);
            }

        } else if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE,
                    BluetoothProfile.STATE_DISCONNECTED);
            if (BluetoothProfile.STATE_CONNECTED == state) {
                mActivity.sendToPage(1, 206, null);
            } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                mActivity.sendToPage(1, 207, null);
            }
        } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            // Home and recent-apps presses close an open voice view with TYPE_EXIT; the lock and
            // assist reasons change nothing.
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            /**
             * 监听按下Home键
             */
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                if(Configs.isShowAitalkView){
                    WmAitalkManager.getInstance(context).onClose(AitalkDialogue.TYPE_EXIT);
                }
                
            } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {// 监听按下多任务键
                if(Configs.isShowAitalkView){
                    WmAitalkManager.getInstance(context).onClose(AitalkDialogue.TYPE_EXIT);
                }
                
            } else if (SYSTEM_DIALOG_REASON_LOCK.equals(reason)) {
                
            } else if (SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {

            }
        } else {
            // Fallback for every other registered action: the raw extra, which may be null, goes
            // to onCommandReceive with true, while GeneralReceive passes false.
            String extra = intent.getStringExtra("com.meldeza.extra.COMMAND_DATA");
            mActivity.onCommandReceive(extra, true);
        }
    }

    /**
     * Kept per instance, so a newly created receiver delays its first battery update again.
     */
    private boolean isFirstPower = true;
    private boolean isFirstNetWork = true;

    /**
     * Extra key read from ACTION_CLOSE_SYSTEM_DIALOGS; its value is compared with the reason
     * strings below.
     */
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";

    /* 按下多任务键 */
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    /* 锁屏 */
    private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";

    /* 唤起助手 */
    private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";

    /* 按下Home键 */
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

}
