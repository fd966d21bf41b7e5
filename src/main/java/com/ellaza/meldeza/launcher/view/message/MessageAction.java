/*
 * Routes chat messages between the sending platform and the in-car notification flow. Outgoing
 * messages go through send and dispatchSend to the web WeChat platform from PlatformManager when
 * their platform code is 0. Incoming messages in receive are logged and stored with their sender
 * contacts by saveDatabase, then split. Content type 3 goes to locationEvent, which chooses
 * between a voice notification, queueing and dialog handling from global Configs flags and
 * MainActivity state. Every other type is passed to the message listeners, then to messageEvent
 * for a muted tone or a voice broadcast.
 */
package com.ellaza.meldeza.launcher.view.message;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.bean.WeMessageBean;
import com.ellaza.meldeza.launcher.db.DatabaseManager;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.util.AlertTone;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.SoundRecordManager;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.meldeza.android.welink.wechat.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消息管理类
 */
public class MessageAction implements ActionManager.IMessage {

    private Context mContext = null;
    private AlertTone mAlertTone = null;
    /**
     * Grouped message list kept only for callers of saveMessageList and getMessageList; the stored
     * list is the caller's own instance, not a copy.
     */
    private List<Map<String, List<WeMessageBean>>> mMessageList = null;

    public MessageAction(Context context) {
        mContext = context;
        mAlertTone = new AlertTone(context);
        mMessageList = new ArrayList<>();
    }
    
    public void saveMessageList(List<Map<String, List<WeMessageBean>>> messageList){
        mMessageList = messageList;
    }
    
    public List<Map<String, List<WeMessageBean>>> getMessageList(){
        return mMessageList;
    }

    public void send(WeMessageBean wMessage) {
        // Overload for callers that need no result; the null callback is passed down to the
        // platform's sendMessage.
        send(wMessage,null);
    }

    /**
     * 发送消息
     * @param wMessage
     */
    @Override
    public void send(WeMessageBean wMessage, SendCallback callback) {
        dispatchSend(wMessage,callback);
    }
    
    private void dispatchSend(WeMessageBean wMessage, SendCallback callback) {
        int plat = wMessage.getPlatform();
        // Only platform 0 is handled; any other platform value is dropped and the callback is
        // never invoked.
        switch (plat) {
        case 0:// 微信
            wechatMsgSend(wMessage,callback);
            break;

        default:
            break;
        }
    }
    
    private void wechatMsgSend(WeMessageBean wMessage,SendCallback callback){
        if(wMessage != null){
            WebWXPlatform webWXPlatform = PlatformManager.getInstance(mContext).getWebWXPlatform();
            webWXPlatform.sendMessage(wMessage, callback);
        }
    }

    /**
     * 接收到消息
     * @param wMessage
     */
    @Override
    public void receive(WeMessageBean wMessage) {
        // The log line is written before the null check, so null deliveries are still recorded.
        String msgInfo = wMessage == null ? "null" : wMessage.toString();
        AppUtils.writeTxtToFile("**********WechatMsg**********receive a message : " + msgInfo);
        if(wMessage != null){
            // Saved before dispatch, so the message and its contacts are in the database whichever
            // path handles it next.
            saveDatabase(wMessage);
            int msgType = wMessage.getContentType();
            switch (msgType) {
            // Type 3 messages go only to locationEvent and are not passed to the message
            // listeners.
            case 3:
                locationEvent(wMessage);
                break;
            default:
                PlatformManager.getInstance(mContext).getMessageListenerManager().onReceive(wMessage, 1);
                messageEvent(wMessage);
                break;
            }
        }
    }

    private void locationEvent(WeMessageBean weMessage) {
        // Checks run in priority order: screen off, then the car-life condition, then the app
        // being in the background each lead straight to locationNotification; only when the app is
        // in the foreground is the message queued and possibly played.
        if (Configs.isScreenOff) {
            AppUtils.writeTxtToFile("**********Wechat**********locationEvent : Configs.isScreenOff "
                    + Configs.isScreenOff);
            VoiceBroadcast.getInstance(mContext).locationNotification(weMessage);
        } else {
            // mContext must be a MainActivity here and below; any other Context makes these casts
            // throw ClassCastException.
            if(isLocationNotificationCheckedByCarLife()){
                AppUtils.writeTxtToFile("**********Wechat**********locationEvent : MainActivity.mCarLifeForeground "
                        + ((MainActivity) mContext).isCarLifeForeground());
                VoiceBroadcast.getInstance(mContext).locationNotification(weMessage);
            } else {
                if (!((MainActivity)mContext).isAppLifForeground()) {
                    AppUtils.writeTxtToFile("**********Wechat**********locationEvent : MainActivity.mAppLifForeground "
                            + ((MainActivity) mContext).isAppLifForeground());
                    VoiceBroadcast.getInstance(mContext).locationNotification(weMessage);
                } else {
                    // Queued first, so the message is kept even when one of the states below
                    // blocks playback.
                    VoiceBroadcast.getInstance(mContext).addLocation(weMessage);
                    // A phone call, the voice-talk view, the send view or the recording location
                    // scene each block playback; those branches only log.
                    if (Configs.isTelphoneState) {
                        AppUtils.writeTxtToFile("**********Wechat**********locationEvent : Configs.isTelephoneState "
                                + Configs.isTelphoneState);
                    } else if (Configs.isShowAitalkView) {
                        AppUtils.writeTxtToFile("**********Wechat**********locationEvent : Configs.isShowAitalkView "
                                + Configs.isShowAitalkView);
                    } else if (Configs.isShowWXSendView) {
                        AppUtils.writeTxtToFile("**********Wechat**********locationEvent : Configs.isShowWXSendView "
                                + Configs.isShowWXSendView);
                    } else if (SoundRecordManager.getSoundRecordManager().isWXLocationScene) {
                        AppUtils.writeTxtToFile("**********Wechat**********locationEvent : SoundRecordManager in WXLocationScene "
                                + SoundRecordManager.getSoundRecordManager().isWXLocationScene);
                    } else {
                        // When a location dialog is already up, a new location from the same
                        // source closes it; one from a different source leaves it open.
                        if(PopDialogManager.getInstance(mContext).isWXLocationShowing()){
                            AppUtils.writeTxtToFile("**********Wechat**********locationEvent : is wechat location showing");
                            String sourceId = weMessage.getSourceId();
                            String showingId = PopDialogManager.getInstance(mContext).getLocationDialogSourceId();
                            if(TextUtils.equals(sourceId, showingId)){
                                PopDialogManager.getInstance(mContext).dismissLocationDialog();
                            }
                        } else {
                            // A text broadcast in progress is paused rather than talked over;
                            // otherwise broadcasting starts right away.
                            if (VoiceBroadcast.getInstance(mContext).isMessagePlaying()) {
                                AppUtils.writeTxtToFile("**********Wechat**********locationEvent : pause txt broadcast");
                                VoiceBroadcast.getInstance(mContext).pause();
                            } else {
                                AppUtils.writeTxtToFile("**********Wechat**********locationEvent : start show");
                                VoiceBroadcast.getInstance(mContext).startBroadcast();
                            }
                        }
                    }
                }
            }
        }
    }
    
    private boolean isLocationNotificationCheckedByCarLife(){
        // Parsed as (!carLifeForeground && isConnectCar) ? (isNaving ? !disturbEnable : true) :
        // false. E.g. car connected, CarLife in the background, navigating with disturb enabled
        // gives false; the same without navigation gives true; CarLife in the foreground always
        // gives false.
        return !((MainActivity) mContext).isCarLifeForeground()
                && Configs.isConnectCar ? OutCallNaviManager.isNaving() ? !UserMsg.getLocationMsgDisturbEnable() : true : false;
    }

    private void messageEvent(WeMessageBean weMessage) {
        // A true preference value is treated as mute: the message then only produces the alert
        // tone and no voice broadcast.
        boolean mute = MyPreferenceManager.getInstance(mContext).getHintVoiceMode();
        if (!mute) {
            normalMode(weMessage);
        } else {
            muteMode(weMessage);
        }
    }

    private void muteMode(WeMessageBean wMessage) {
        mAlertTone.notificationV2();
    }

    private void normalMode(WeMessageBean wMessage) {
        if(wMessage != null){
            if(wMessage.getContentType() != 3){
                // Queued for broadcast even when the playback below is skipped.
                VoiceBroadcast.getInstance(mContext).addBroadcast(wMessage);
                // Voice recognition, voice-message sending or a call flag in Configs only log;
                // otherwise playback starts only when no call is detected and no location or
                // break-in broadcast is active.
                if(Configs.isShowAitalkView 
                        || Configs.isShowWXSendView
                        || Configs.isTelphoneState){
                    AppUtils.writeTxtToFile("**********WechatMsg**********normalMode 正在语音识别或录音发送微信消息 return");
                } else if(!CommonUtil.isTelPhoneState(mContext)
                        && !VoiceBroadcast.getInstance(mContext).isLocationIn()
                        && !VoiceBroadcast.getInstance(mContext).isBreakIn()){
                    VoiceBroadcast.getInstance(mContext).startBroadcast();
                }
            }
        }
    }
    
    private void saveDatabase(WeMessageBean weMessage){
        DatabaseManager databaseManager = DatabaseManager.getInstance(mContext);
        // A failed save is only logged; the contact bookkeeping below still runs.
        boolean msgSave = databaseManager.getWeMessageDB().save(weMessage);
        if(!msgSave){
            AppUtils.writeTxtToFile("**********WechatMsg**********database msg save failure : " + weMessage);
        }

        int platform = weMessage.getPlatform();
        if(platform == 0){
            String sourceId = weMessage.getSourceId();
            String sourceId2 = weMessage.getSourceId2();
            // The creation time is stored as text with each contact row.
            String timestamp = String.valueOf(weMessage.getCreatedTime());
            int contentType = weMessage.getContentType();
            ContactInfo sourceContact = PlatformManager.getInstance(mContext).getWebWXPlatform().getUserInfoByUserName(sourceId);
            ContactInfo sourceContact2 = PlatformManager.getInstance(mContext).getWebWXPlatform().getUserInfoByUserName(sourceId2);
            if(sourceContact != null){
                String username = sourceContact.getUserName();
                // A new sender of a type 3 message is saved with statusShow false, and of other
                // types with true; for an existing sender, a type 3 message keeps the stored flag
                // while any other type sets it to true.
                boolean statusShow = contentType == 3 ? false : true;
                ContactInfo saveContact = databaseManager.getWXContactDB().getByUsername(username);
                if(saveContact == null){
                    databaseManager.getWXContactDB().save(sourceContact, timestamp, statusShow);
                } else {
                    statusShow = contentType == 3 ?
                            databaseManager.getWXContactDB().getStatusShowByUsername(username) : statusShow;
                    databaseManager.getWXContactDB().update(sourceContact, timestamp, statusShow);
                }
            }
            // The second source contact is never switched on here: a new one is saved with false
            // and an existing one keeps its stored flag, while its timestamp is still refreshed.
            if(sourceContact2 != null){
                String username = sourceContact2.getUserName();
                ContactInfo saveContact = databaseManager.getWXContactDB().getByUsername(username);
                if(saveContact == null){
                    databaseManager.getWXContactDB().save(sourceContact2, timestamp, false);
                } else {
                    boolean statusShow = databaseManager.getWXContactDB().getStatusShowByUsername(username);
                    databaseManager.getWXContactDB().update(sourceContact2, timestamp, statusShow);
                }
            }
        }
    }
    
    public void release(){
        // The broadcaster is a shared instance fetched by context and is released on every call;
        // the alert tone is nulled so a second release skips it.
        VoiceBroadcast.getInstance(mContext).release();
        if(mAlertTone != null){
            mAlertTone.release();
            mAlertTone = null;
        }
    }
    
    /**
     * Result hooks handed to the platform's sendMessage, which decides when they fire.
     */
    public interface SendCallback {
        void onSuccess();
        void onFailure();
    }
}
