/*
 * Handles notification clicks, navigation requests, call and phone-state events, package installs
 * and removals, and app-store commands. A static MainActivity installed by setActivity receives
 * page switches and forwarded commands. Each onReceive stores its Context in a static field that
 * the static PhoneStateListener uses later. Phone-state broadcasts register that listener, which
 * pauses voice playback and the landscape lock when a call starts and restores them when the line
 * goes idle, tracking transitions through Configs.isTelphoneState and STATE_IDLE. Package events
 * are rewritten into the JSON command shape before they reach onCommandReceive.
 */
package com.ellaza.meldeza.launcher.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.ellaza.android.model.CommandInfo;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.service.PageChangedService;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.Poi;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.SoundRecordManager;
import com.ellaza.meldeza.launcher.view.message.VoiceBroadcast;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.ellaza.meldeza.launcher.widget.SenderDialog;
import com.meldeza.android.welink.landscape.api.LandscapeManager;

import org.json.JSONObject;

public class GeneralReceive extends BroadcastReceiver {
    /**
     * Static, so every instance of this receiver and the static listener share it; it is null
     * until setActivity runs, which is why each use is guarded.
     */
    private static MainActivity mActivity;

    /**
     * Called from MainActivity.onCreate; hands the activity to the other receivers too.
     */
    public static void setActivity(MainActivity activity) {
        mActivity = activity;
        PhoneReceive.setActivity(activity);
        DianPingToNavReceiver.setMainActivity(activity);
        UnOrInstallAppRceive.setMainActivity(activity);
        MyPushMessageReceiver.setActivity(activity);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Saved before any branch so the phone listener, which has no context of its own, uses the
        // latest one when it calls onCommandReceiveVoice.
        GeneralReceive.context = context;
        String action = intent.getAction();
        if (action.equals("com.ellaza.meldeza.launcher.notification_clicked")) {
            // Starts PageChangedService with page position 11.
            Intent myIntent = new Intent(context, PageChangedService.class);
            myIntent.putExtra("PAGE_POSITION", 11);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startService(myIntent);
        } else if (action.equals("com.ellaza.meldeza.launcher.dianpingtonav")) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String ins = bundle.getString("message");
                // The message must hold at least three comma-separated parts: the first is the POI
                // name and the next two are rejoined as its navigation location, e.g.
                // "Cafe,31.23,121.47" gives name "Cafe" and location "31.23,121.47"; a null
                // message or fewer parts throw.
                String[] strings = ins.split(",");
                Poi poi = new Poi();
                poi.setName(strings[0]);
                poi.setNaviLocation(strings[1] + "," + strings[2]);
                if (mActivity != null && mActivity.getPackageName() != null) {

                    // Switches the launcher to page 2 before starting navigation to the POI.
                    mActivity.switchLauncherPage(mActivity.getPackageName(), 2);
                    OutCallNaviManager.goNaviByPoi(mActivity, poi, 1);
                }
            }
        } else if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {// 设置拨打电话
            // An outgoing call drops the landscape lock and, if the voice view is showing,
            // dismisses it and resets the broadcasting flag.
            LandscapeManager.getInstance().disableLockLandscape(context);
            if (Configs.isShowAitalkView) {
                SoundRecordManager.getSoundRecordManager().dismissWithoutWXControl();
                if (mActivity!=null) {
                    VoiceBroadcast.getInstance(mActivity).resetBroadcastingFlag();
                }
            }
        } else if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            TelephonyManager telephonyManager = (TelephonyManager)context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Registers the shared static listener for call-state changes each time this broadcast
            // arrives; the rest of the call handling runs in its callback.
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
            if (Configs.isShowAitalkView) {
                SoundRecordManager.getSoundRecordManager().dismissWithoutWXControl();
                if (mActivity!=null) {
                    VoiceBroadcast.getInstance(mActivity).resetBroadcastingFlag();
                }

            }
        } else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            // The package name is the scheme-specific part of the data URI, e.g.
            // package:com.example.app gives com.example.app; constructData wraps it with method
            // PACKAGE_ADDED.
            String extData = constructData(intent.getData().getSchemeSpecificPart().toString(), "PACKAGE_ADDED");
            if (extData != null && mActivity != null) {
                mActivity.onCommandReceive(extData.toString(), false);
            }
        } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            // Removal of the app-store package is not forwarded; any other removal becomes a
            // PACKAGE_REMOVED command.
            if (!"com.meldeza.welink.appstore".equals(intent.getData().getSchemeSpecificPart())) {
                String extData = constructData(intent.getData().getSchemeSpecificPart(), "PACKAGE_REMOVED");
                if (extData != null && mActivity != null) {
                    mActivity.onCommandReceive(extData.toString(), false);
                }
            }
        } else if (action.equals("com.meldeza.action.APPSTORE_COMMAND_SEND")) {
            // Forwarded unchanged; getExtras must not be null for this action.
            String extData = intent.getExtras().getString(
                    "com.meldeza.extra.COMMAND_DATA");
            if (extData != null && mActivity != null) {
                mActivity.onCommandReceive(extData.toString(), false);
            }
        }
    }

    /**
     * One listener shared by every receiver instance; it reads mActivity and the static context,
     * so onReceive must have stored a context before the first call-state change.
     */
    static PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // STATE_IDLE starts false, so the first IDLE callback also runs this restore
                    // block; later IDLE callbacks skip it until a call clears STATE_IDLE again.
                    if (!STATE_IDLE) {
                        STATE_IDLE = true;
                        // The landscape lock comes back only if a call was in progress, the car is
                        // connected, whitelockState is on and the app is in the foreground.
                        if (Configs.isTelphoneState) {
                            if(Configs.isConnectCar){
                            if (Configs.whitelockState) {
                                if (mActivity!=null&&mActivity.isAppLifForeground()) {                            
                                    LandscapeManager.getInstance().enableLockLandscape(mActivity);
                                }
                            }
                            
                            }
                        }
                        Configs.isTelphoneState = false;
                        SoundRecordManager.getSoundRecordManager().dismiss();
                        if (mActivity!=null) {
                            VoiceBroadcast.getInstance(mActivity).resetBroadcastingFlag();
                            // In the background the voice broadcast resumes directly; in the
                            // foreground a cached location resumes WeChat location playback
                            // instead of the broadcast.
                            if (!mActivity.isAppLifForeground()) {
                                VoiceBroadcast.getInstance(mActivity).resume();
                                    }else{
                                            if(VoiceBroadcast.getInstance(mActivity).hasLocationCache()){
                                            PopDialogManager.getInstance(mActivity).onResumeWXLocation();
                                    }else{
                                        VoiceBroadcast.getInstance(mActivity).resume();
                                                }
                                    }
                                                }
                    }
                    // 打电话容错
                    CommandInfo idleInfo = new CommandInfo();
                    // callIDLE is reported on every IDLE callback, even when the restore block was
                    // skipped.
                    idleInfo.setMethod("callIDLE");
                    MainApplication.getInstance().onCommandReceiveVoice(context, idleInfo);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    // Guarded by Configs.isTelphoneState, so an OFFHOOK after RINGING pauses
                    // things only once; clearing STATE_IDLE lets the next IDLE run the restore.
                    if (!Configs.isTelphoneState) {
                        STATE_IDLE = false;
                        Configs.isTelphoneState = true;
                        SoundRecordManager.getSoundRecordManager().cancelAwakeUp();
                        if (mActivity!=null) {
                            LandscapeManager.getInstance().disableLockLandscape(mActivity);
                            boolean isLiveIn = VoiceBroadcast.getInstance(mActivity).isLiveIn();
                            boolean isBreakIn = VoiceBroadcast.getInstance(mActivity).isBreakIn();
                            boolean isWeatherIn = VoiceBroadcast.getInstance(mActivity).isWeatherIn();
                            boolean isLocationIn = VoiceBroadcast.getInstance(mActivity).isLocationIn();
                            if (isLocationIn) {// 微信位置优先
                                PopDialogManager.getInstance(mActivity).onStopWXLocation();
                            }
                            // 其他播报暂停
                            if (isLiveIn || isBreakIn || isWeatherIn) {
                                VoiceBroadcast.getInstance(mActivity).pause();
                            }
                            // 微信暂停
                            if (SenderDialog.getInstance(mActivity).isShowing()) {
                                SenderDialog.getInstance(mActivity).stop(false);
                            }
                        }
                    }
                    // 打电话容错
                    CommandInfo ringingInfo = new CommandInfo();
                    // RINGING and OFFHOOK both report callRINGING, on every callback.
                    ringingInfo.setMethod("callRINGING");
                    MainApplication.getInstance().onCommandReceiveVoice(context, ringingInfo);
                    break;
            }
        }
    };
    /**
     * Becomes true once an IDLE has been handled and false again when a call starts.
     */
    private static boolean STATE_IDLE = false;

    /**
     * Builds {"command":{"method":method,"extData":{"packageName":packageName}}} as a string, e.g.
     * PACKAGE_ADDED with com.example.app; it returns null if building the JSON throws, and callers
     * then forward nothing.
     */
    private String constructData(String packageName, String method) {
        String commandData = null;
        try {
            JSONObject obj = new JSONObject();
            JSONObject cmd = new JSONObject();
            cmd.put("method", method);
            JSONObject data = new JSONObject();
            data.put("packageName", packageName);
            cmd.put("extData",
                    data);
            obj.put("command", cmd);
            commandData = obj.toString();
        } catch (Exception e) {

        }
        return commandData;
    }
    /**
     * Last Context seen by onReceive, null until the first broadcast; the listener passes it to
     * onCommandReceiveVoice.
     */
    private static Context context;
}
