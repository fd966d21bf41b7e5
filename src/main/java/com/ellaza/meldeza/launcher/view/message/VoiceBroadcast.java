/*
 * Queues chat, weather and location items and presents them one at a time, speaking them through
 * AitalkManager or, for location items, showing a dialog, with all queue work run as handler
 * messages on the looper of the thread that first calls getInstance. A START message takes the
 * head of the first non-empty queue, checked in the order location, weather, break-in, live.
 * AitalkManager reports speech begin and end through onStatus. At the end, unless mStop is set, a
 * COMPLETE message reports the item, removes it from its queue and posts START again while work
 * remains. The flags mBroadcasting, mStop and mNotifying tie this cycle to pause, resume, stop and
 * breakIn, and two temp queues hold location and break items while a prompt or interruption is
 * active. One lazily created instance is shared until release drops it.
 */
package com.ellaza.meldeza.launcher.view.message;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ellaza.android.aitalk.AitalkManager;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.bean.WeMessageBean;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.SoundRecordManager;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.MemberBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Extending Handler lets START and COMPLETE run queue steps one after another on a single looper,
 * and the AitalkManager callback sends speech status back to this object.
 */
public class VoiceBroadcast extends Handler implements
        AitalkManager.MessageBroadcastCallback {

    /**
     * The first context given to getInstance is kept until release. When it is a MainActivity, it
     * also receives page updates when speech begins and when an item completes.
     */
    private Context mContext = null;
    // 是否正在提示
    private boolean mNotifying = false;
    // 停止播报
    private boolean mStop = false;
    // 停止播报动画
    private volatile boolean mStopAnimat;
    // 开始播报动画
    private volatile boolean mStartAnima;
    // 正在播报
    private boolean mBroadcasting = false;
    // 当前加载承载消息
    private WeMessageBean mProcessMessage = null;
    // 话题队列
    private List<WeMessageBean> mMessageQueue = null;
    // 插播队列
    private List<WeMessageBean> mBreakQueue = null;
    // 位置服务队列
    private List<WeMessageBean> mLocationQueue = null;
    // 天气
    private List<WeMessageBean> mWeatherQueue = null;
    /**
     * Holds the source id of the item in progress. It is null for weather items and after a stop
     * or clear. isPlayingSourceId reads it, and it is sent to the page on begin and complete.
     */
    private String mPlayingSid = null;
    // 播报回调
    private BroadcastCallback mBroadcastCallback = null;

    /**
     * Called with no arguments on both speech begin and speech end, so the receiver reads
     * isTTsStarted or isTTsStopped to tell which.
     */
    public interface BroadcastCallback {
        public void onStatus();
    }

    /**
     * Only one callback is held, so each call replaces the previous one.
     */
    public void addBroadcastCallback(BroadcastCallback mBroadcastCallback) {
        this.mBroadcastCallback = mBroadcastCallback;
    }

    private static volatile VoiceBroadcast sVoiceBroadcast = null;

    /**
     * Double-checked locking, with the volatile field so other threads see a fully built instance.
     * A context passed to any call after the first is ignored.
     */
    public static VoiceBroadcast getInstance(Context context) {
        if (null == sVoiceBroadcast) {
            synchronized (VoiceBroadcast.class) {
                if (null == sVoiceBroadcast) {
                    sVoiceBroadcast = new VoiceBroadcast(context);
                }
            }
        }
        return sVoiceBroadcast;
    }

    private VoiceBroadcast(Context context) {
        this.mContext = context;
        mLocationQueue = new ArrayList<WeMessageBean>();
        mMessageQueue = new ArrayList<WeMessageBean>();
        mBreakQueue = new ArrayList<WeMessageBean>();
        mTempLocationQueue = new ArrayList<WeMessageBean>();
        mWeatherQueue = new ArrayList<WeMessageBean>();
    }

    /**
     * Appended to the tail with no duplicate check. Live items play only when the location,
     * weather and break-in queues are empty.
     */
    public void addBroadcast(WeMessageBean bean) {
        mMessageQueue.add(bean);
        AppUtils.writeTxtToFile("**********WechatMsg**********add a message in live queue(size:"+mMessageQueue.size()+")");
    }

    public void addWeather(String weatherContent) {
        // Empty text is dropped, and nothing is queued unless Configs.isHideDisclaimer is set.
        // Once the head weather item finishes, the whole weather queue is discarded.
        if (!TextUtils.isEmpty(weatherContent) && Configs.isHideDisclaimer) {
            WeMessageBean weMessage = new WeMessageBean();
            weMessage.setContent(weatherContent);
            weMessage.setPlatform(5);
            mWeatherQueue.add(weMessage);
        }
    }

    /**
     * A null message is ignored. An older entry from the same source is removed first, and the new
     * one goes to the head so the newest location plays first.
     */
    public void addLocation(WeMessageBean weMessage) {
        if (weMessage != null) {
            duplicateFilter(mLocationQueue, weMessage);
            mLocationQueue.add(0, weMessage);
        }
    }

    /**
     * 消息重复过滤
     */
    private void duplicateFilter(List<WeMessageBean> arrays, WeMessageBean weMessage) {
        // 获取新消息的sourceId
        String sourceIdNew = weMessage.getSourceId();
        // 获取待播消息的sourceId
        String sourcedIdProcess = mProcessMessage == null ? null : mProcessMessage.getSourceId();
        // 获取待播消息的locationId
        String locationIdProcess = mProcessMessage == null ? null : mProcessMessage.getId();
        // Works in two modes. In the location scene, entries sharing the source of the in-progress
        // item are removed unless their id matches that item or the new message. Otherwise only
        // the first entry with the new message's source is removed and the loop stops. Example
        // outside the scene: queue [A1, B1] with new A2 removes A1, and the caller then inserts A2
        // to give [A2, B1].
        Iterator<WeMessageBean> weMessageBeanIterator = arrays.iterator();
        while (weMessageBeanIterator.hasNext()) {
            WeMessageBean weMessageBean = weMessageBeanIterator.next();
            // 获取当前消息队列中sourceId
            String sourceIdTraversal = weMessageBean.getSourceId();
            if (SoundRecordManager.getSoundRecordManager().isWXLocationScene &&
                    TextUtils.equals(sourcedIdProcess, sourceIdTraversal)) {
                String locationIdNew = weMessage.getId();
                String locationIdTraversal = weMessageBean.getId();
                if (!TextUtils.equals(locationIdTraversal, locationIdProcess)
                        && !TextUtils.equals(locationIdTraversal, locationIdNew)) {
                    weMessageBeanIterator.remove();
                }
            } else if (TextUtils.equals(sourceIdNew, sourceIdTraversal)) {
                weMessageBeanIterator.remove();
                break;
            }
        }
    }

    // position service
    private List<WeMessageBean> mTempLocationQueue = null;

    /**
     * The new location waits in the temp queue and is not played. When there is no phone call and
     * no prompt is active, current playback is paused and a fixed spoken prompt is played
     * directly. mBroadcasting is set so startBroadcast cannot start the queues over the prompt.
     */
    public void locationNotification(WeMessageBean weMessage) {
        duplicateFilter(mTempLocationQueue, weMessage);
        mTempLocationQueue.add(0, weMessage);
        if (!Configs.isTelphoneState && !mNotifying) {
            mNotifying = true;
            pause();
            WeMessageBean tips = new WeMessageBean();
            tips.setContentType(4);
            tips.setPlatform(0);
            tips.setContent("您有一条新的位置消息，查看请返回趣驾");
            mBroadcasting = true;
            AitalkManager.getInstance(mContext).play(tips, this);
        }
    }

    /**
     * Moves visible location items back into the temp queue, so START no longer picks them until
     * they are shown again.
     */
    public void restoreLocationIfExist() {
        if (mLocationQueue.size() > 0) {
            mTempLocationQueue.addAll(mLocationQueue);
            mLocationQueue.clear();
        }
    }

    /**
     * Clears the prompt flag and puts waiting location items at the head of the location queue
     * without starting playback.
     */
    public void showTimerLocationIfExist() {
        mNotifying = false;
        if (mTempLocationQueue.size() > 0) {
            mLocationQueue.addAll(0, mTempLocationQueue);
            mTempLocationQueue.clear();
        }
    }

    public void showLocationIfExist() {
        if (!mTempLocationQueue.isEmpty()) {
            mLocationQueue.addAll(0, mTempLocationQueue);
            mTempLocationQueue.clear();
            // While a prompt or item is active, pause only stops the audio. The moved items are
            // picked by a later START because the location queue is checked first.
            if (mNotifying || mBroadcasting) {
                pause();
            } else {
                startBroadcast();
            }
        }
    }

    public void deleteLocation(String sourceId) {
        // isEmpty covers null as well, so both return early. Every location entry from the source
        // is removed, not just the first.
        if (TextUtils.isEmpty(sourceId)) {
            return;
        }
        Iterator<WeMessageBean> iterator = mLocationQueue.iterator();
        while (iterator.hasNext()) {
            WeMessageBean next = iterator.next();
            String sid = next.getSourceId();
            if (TextUtils.equals(sourceId, sid)) {
                iterator.remove();
            }
        }
    }

    /**
     * Removes only the first entry with this id. mBroadcasting is cleared whether or not a match
     * was found, so a following startBroadcast is not blocked.
     */
    public void deleteLocationByMsgId(String msgId) {
        Iterator<WeMessageBean> iterator = mLocationQueue.iterator();
        while (iterator.hasNext()) {
            WeMessageBean next = iterator.next();
            String id = next.getId();
            if (TextUtils.equals(id, msgId)) {
                iterator.remove();
                break;
            }
        }
        mBroadcasting = false;
    }

    /**
     * Removes every live entry from the given source. A null or empty id does nothing.
     */
    public void deleteMessage(String sourceId){
        if (TextUtils.isEmpty(sourceId)){
            return;
        }
        Iterator<WeMessageBean> iterator = mMessageQueue.iterator();
        while (iterator.hasNext()) {
            WeMessageBean next = iterator.next();
            String sid = next.getSourceId();
            if (TextUtils.equals(sourceId, sid)) {
                iterator.remove();
            }
        }
    }

    /**
     * These getters return the live lists themselves, so changes made by callers affect playback
     * directly.
     */
    public List<WeMessageBean> getLiveBroadcastQueue() {
        return mMessageQueue;
    }

    public List<WeMessageBean> getLocationBroadcastQueue() {
        return mLocationQueue;
    }

    public List<WeMessageBean> getTempLocationBroadcastQueue() {
        return mTempLocationQueue;
    }

    public boolean hasLocationCache() {
        return mTempLocationQueue.size() > 0;
    }

    /**
     * Created lazily by pause, so it and its getter can be null until a pause happens while
     * break-in items are queued.
     */
    private List<WeMessageBean> mTempBreakQueue = null;

    public List<WeMessageBean> getTempBreakQueue() {
        return mTempBreakQueue;
    }

    public void clearTempBreakQueue() {
        if (mTempBreakQueue != null) {
            mTempBreakQueue.clear();
        }
    }

    public void pause() {
        AppUtils.writeTxtToFile("**********Wechat**********VoiceBroadcast : pause");
        // Break-in items are copied aside before stop() clears mBreakQueue, so resume or the end
        // of the location prompt can restore them.
        if (!mBreakQueue.isEmpty()) {
            if (mTempBreakQueue == null) {
                mTempBreakQueue = new ArrayList<WeMessageBean>();
            }
            mTempBreakQueue.addAll(mBreakQueue);
        }
        stop();
    }

    public void resume() {
        AppUtils.writeTxtToFile("**********Wechat**********VoiceBroadcast : resume");
        // breakIn copies the list into mBreakQueue, so clearing the temp list afterwards does not
        // lose the items.
        if (mTempBreakQueue != null && !mTempBreakQueue.isEmpty()) {
            breakIn(mTempBreakQueue);
            mTempBreakQueue.clear();
        } else {
            startBroadcast();
        }
    }

    public void stop() {
        // With mStop set, the end status of the current item does not post COMPLETE. The
        // interrupted item is therefore neither reported nor removed and stays at the head of its
        // queue for the next START. Break-in items are the exception, since they are cleared here.
        mStop = true;
        mBreakQueue.clear();
        AitalkManager.getInstance(mContext).stop();
    }

    public boolean isPlayingSourceId(String sourceId) {
        // Returns false whenever nothing is playing, even if the id still matches.
        if (!mBroadcasting) {
            return false;
        }
        return TextUtils.equals(mPlayingSid, sourceId);
    }

    /**
     * Both flags are set in onStatus, cleared by release, and read by the BroadcastCallback
     * receiver.
     */
    public boolean isTTsStarted() {
        return mStartAnima;
    }

    public boolean isTTsStopped() {
        return mStopAnimat;
    }

    public boolean isMessagePlaying() {
        return mBroadcasting;
    }

    public void resetBroadcastingFlag() {
        this.mBroadcasting = false;
    }

    public void clearPlayingSid() {
        this.mPlayingSid = null;
    }

    public boolean isLiveIn() {
        return mMessageQueue.size() > 0;
    }

    public boolean isBreakIn() {
        return mBreakQueue.size() > 0;
    }

    public boolean isWeatherIn() {
        return mWeatherQueue.size() > 0;
    }

    public boolean isLocationIn() {
        return mLocationQueue.size() > 0;
    }

    public void clearMessageQueue() {
        mMessageQueue.clear();
    }

    /**
     * The incoming list replaces any earlier break-in items. If something is playing, it is
     * stopped with mStop set, so its end status posts START and the new items play after any
     * location or weather items.
     */
    public void breakIn(List<WeMessageBean> breakQueue) {
        if (breakQueue == null || breakQueue.isEmpty()) {
            return;
        }
        mBreakQueue.clear();
        mBreakQueue.addAll(breakQueue);
        if (mBroadcasting) {
            mStop = true;
            AitalkManager.getInstance(mContext).stop();
        } else {
            startBroadcast();
        }
    }

    public void startBroadcast() {
        // The flag is set before START is handled, so repeated calls post only one START. The
        // actual pick happens later on the handler.
        if (!mBroadcasting) {
            mBroadcasting = true;
            Message msg = Message.obtain(this, START);
            sendMessage(msg);
        }
    }

    /**
     * Handler what-codes for the two steps. They only need to differ from each other.
     */
    private static final int START = 0x00000037;
    private static final int COMPLETE = 0x000000042;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case START:
            AppUtils.writeTxtToFile("**********WechatMsg**********======start broadcast");
            // Reset on every START so that the end of the new item counts as a completion.
            mStop = false;
            // During a phone call or while the Aitalk view is shown, nothing is picked or played.
            if (Configs.isTelphoneState || Configs.isShowAitalkView) {
                return;
            }
            // Only the head item is taken here. It stays in its queue until deleteInQueue removes
            // it on COMPLETE. Location items open a dialog rather than being spoken.
            if (!mLocationQueue.isEmpty()) {
                mBroadcasting = true;
                mProcessMessage = mLocationQueue.get(0);
                mPlayingSid = mProcessMessage.getSourceId();
                AppUtils.writeTxtToFile("**********WechatMsg**********play a location msg: " + mProcessMessage.toString());
                PopDialogManager.getInstance(mContext).showLocationDialog(
                        mProcessMessage);
            } else if (!mWeatherQueue.isEmpty()) {
                mBroadcasting = true;
                mPlayingSid = null;
                mProcessMessage = mWeatherQueue.get(0);
                AppUtils.writeTxtToFile("**********WechatMsg**********play a weather msg: " + (mProcessMessage == null ? "null" : mProcessMessage.toString()));
                AitalkManager.getInstance(mContext).play(mProcessMessage, this);
            } else if (!mBreakQueue.isEmpty()) {
                mBroadcasting = true;
                mProcessMessage = mBreakQueue.get(0);
                mPlayingSid = mProcessMessage.getSourceId();
                AppUtils.writeTxtToFile("**********WechatMsg**********play a break msg: " + mProcessMessage.toString());
                AitalkManager.getInstance(mContext).play(mProcessMessage, this);
            } else if (!mMessageQueue.isEmpty()) {
                mBroadcasting = true;
                mProcessMessage = mMessageQueue.get(0);
                mPlayingSid = mProcessMessage.getSourceId();
                AppUtils.writeTxtToFile("**********WechatMsg**********play a live msg: " + mProcessMessage.toString());
                AitalkManager.getInstance(mContext).play(mProcessMessage, this);
            } else {
                // All queues are empty, so the flag is cleared and no message is posted, which
                // ends the cycle.
                mBroadcasting = false;
                AppUtils.writeTxtToFile("**********WechatMsg**********play a empty msg: go to complete");
            }
            break;
        case COMPLETE:
            AppUtils.writeTxtToFile("**********WechatMsg**********complete broadcast");
            // onReceive回调播报完成
            int contentType = mProcessMessage == null ? 1 : mProcessMessage.getContentType();
            if (contentType != 3) {
                PlatformManager.getInstance(mContext)
                        .getMessageListenerManager()
                        .onReceive(mProcessMessage, 0);
            }
            // Must follow onReceive because deleteInQueue sets mProcessMessage to null, except
            // when the finished item is weather.
            deleteInQueue();
            if(mContext instanceof MainActivity){
                ((MainActivity)mContext).sendToPage(1,221,this.mPlayingSid);
            }
            // During a phone call, mBroadcasting stays set and no next START is posted.
            if (!Configs.isTelphoneState) {
                mBroadcasting = false;
                // Another item follows, so return early and keep audio focus.
                if (!mLocationQueue.isEmpty()) {
                    sendEmptyMessage(START);
                    return;
                }
                if (!mMessageQueue.isEmpty() || !mBreakQueue.isEmpty() || !mWeatherQueue.isEmpty()) {
                    sendEmptyMessage(START);
                }
                // 未停止且未显示aitalk页面时释放焦点
                if (mStop || Configs.isShowAitalkView) {
                    return;
                }
                // AudioManager releases focus by listener, so this must be the same listener
                // AitalkManager used when it requested focus.
                AudioManager audioM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                audioM.abandonAudioFocus(AitalkManager.getInstance(mContext).mAudioFocusChangeListener);
            }
            break;
        default:
            break;
        }
    }

    private void deleteInQueue() {
        AppUtils.writeTxtToFile("**********WechatMsg**********deleteInQueue");
        // When the item just finished is the head weather entry, the whole weather queue is
        // dropped, and the other queues and mProcessMessage are left as they are. Otherwise the
        // first entry matching the current id is removed from each queue.
        if (!mWeatherQueue.isEmpty() && mWeatherQueue.get(0) == mProcessMessage) {
            AppUtils.writeTxtToFile("**********WechatMsg**********-------clear weather msg");
            mWeatherQueue.clear();
        } else {
            // Items are matched by id, not by reference, and TextUtils.equals makes a null id
            // match a null id. Each queue loses at most one entry. For example, with location
            // [L1], live [M1] and M1 in progress, only M1 is removed.
            if (!mLocationQueue.isEmpty()) {
                Iterator<WeMessageBean> iterator = mLocationQueue.iterator();
                while (iterator.hasNext()) {
                    WeMessageBean next = iterator.next();
                    String next_id = next.getId();
                    String pro_id = mProcessMessage == null ? null : mProcessMessage.getId();
                    String pro_str = mProcessMessage == null ? null : mProcessMessage.toString();
                    if (TextUtils.equals(next_id, pro_id)) {
                        AppUtils.writeTxtToFile("**********WechatMsg**********-------delete a location msg: " + pro_str);
                        iterator.remove();
                        break;
                    }
                }
            }
            if (!mMessageQueue.isEmpty()) {
                Iterator<WeMessageBean> iterator = mMessageQueue.iterator();
                while (iterator.hasNext()) {
                    WeMessageBean next = iterator.next();
                    String next_id = next.getId();
                    String pro_id = mProcessMessage == null ? null : mProcessMessage.getId();
                    String pro_str = mProcessMessage == null ? null : mProcessMessage.toString();
                    if (TextUtils.equals(next_id, pro_id)) {
                        AppUtils.writeTxtToFile("**********WechatMsg**********-------delete a live msg: " + pro_str);
                        iterator.remove();
                        break;
                    }
                }
            }
            if (!mBreakQueue.isEmpty()) {
                Iterator<WeMessageBean> iterator = mBreakQueue.iterator();
                while (iterator.hasNext()) {
                    WeMessageBean next = iterator.next();
                    String next_id = next.getId();
                    String pro_id = mProcessMessage == null ? null : mProcessMessage.getId();
                    String pro_str = mProcessMessage == null ? null : mProcessMessage.toString();
                    if (TextUtils.equals(next_id, pro_id)) {
                        AppUtils.writeTxtToFile("**********WechatMsg**********-------delete a break msg: " + pro_str);
                        iterator.remove();
                        break;
                    }
                }
            }
            // With this null, duplicateFilter and globeBroadcast see no item in progress until the
            // next START.
            mProcessMessage = null;
        }
    }

    @Override
    public void onStatus(int status) {
        // 0 is the speech begin status and 1 the speech end status, as the log lines show.
        switch (status) {
        case 0:
            AppUtils.writeTxtToFile("**********WechatMsg**********tts status begin");
            mStartAnima = true;
            mStopAnimat = false;
            if (mBroadcastCallback != null) {
                mBroadcastCallback.onStatus();
            }
            // Reports the sender of the current item, with 0 on begin and 1 on end.
            globeBroadcast(0);
            if(mContext instanceof MainActivity){
                ((MainActivity)mContext).sendToPage(1,220,this.mPlayingSid);
            }
            break;
        case 1:
            AppUtils.writeTxtToFile("**********WechatMsg**********tts status end");
            mStartAnima = false;
            mStopAnimat = true;
            if (mBroadcastCallback != null) {
                mBroadcastCallback.onStatus();
            }
            // This end belongs to the location prompt. It gets no global report, and break-in
            // items saved by pause go back into mBreakQueue so they play next.
            if (mNotifying) {
                mNotifying = false;
                if (mTempBreakQueue != null && !mTempBreakQueue.isEmpty()) {
                    mBreakQueue.addAll(mTempBreakQueue);
                    mTempBreakQueue.clear();
                }
            } else {
                globeBroadcast(1);
            }
            // A normal end goes through COMPLETE. A stopped end clears the flags and, unless a
            // call, the Aitalk view or the send view is active, restarts from the location, live
            // or break-in queue.
            if (!mStop) {
                sendEmptyMessage(COMPLETE);
            } else {
                mBroadcasting = false;
                mPlayingSid = null;
                if (Configs.isTelphoneState || Configs.isShowAitalkView || Configs.isShowWXSendView) {
                    return;
                }
                if (!mLocationQueue.isEmpty()) {
                    sendEmptyMessage(START);
                    return;
                }
                if (!mMessageQueue.isEmpty()) {
                    sendEmptyMessage(START);
                } else if (!mBreakQueue.isEmpty()) {
                    sendEmptyMessage(START);
                }
            }
            break;
        default:
            break;
        }
    }

    private void globeBroadcast(int flag) {
        // Reports only items that carry sourceId2. The contact is looked up by sourceId and the
        // member by sourceId2. If either is missing, the report carries the contact, possibly
        // null, with a null member.
        if (mProcessMessage == null) {
            return;
        }
        String sourceId = mProcessMessage.getSourceId();
        String sourceId2 = mProcessMessage.getSourceId2();
        if (!TextUtils.isEmpty(sourceId2)) {
            ContactInfo contactInfo = PlatformManager.getInstance(mContext).getWebWXPlatform().getUserInfoByUserName(sourceId);
            if (contactInfo != null) {
                HashMap<String, MemberBean> memberMaps = contactInfo.getMemberMaps();
                if (memberMaps != null && memberMaps.containsKey(sourceId2)) {
                    MemberBean memberBean = memberMaps.get(sourceId2);
                    if (memberBean != null) {
                        PlatformManager
                                .getInstance(mContext)
                                .getMessageListenerManager()
                                .onGlobeBroadcastListener(contactInfo,
                                        memberBean, flag);
                        return;
                    }
                }
            }
            PlatformManager.getInstance(mContext)
                    .getMessageListenerManager()
                    .onGlobeBroadcastListener(contactInfo, null, flag);
        }

    }

    /**
     * Empties every queue except weather and leaves mProcessMessage as it is. Audio is stopped
     * only if an item is playing.
     */
    public void clear() {
        mBreakQueue.clear();
        mMessageQueue.clear();
        mLocationQueue.clear();
        mTempLocationQueue.clear();
        if (mTempBreakQueue != null) {
            mTempBreakQueue.clear();
        }
        if (mBroadcasting) {
            stop();
        }
        mBroadcasting = false;
        mPlayingSid = null;
        mNotifying = false;
    }

    public void release() {
        // Pending START and COMPLETE messages are removed first so no queued step runs on the
        // reset state.
        removeMessages(START);
        removeMessages(COMPLETE);
        mBroadcasting = false;
        mLocationQueue.clear();
        if (mTempBreakQueue != null) {
            mTempBreakQueue.clear();
        }
        mMessageQueue.clear();
        mBreakQueue.clear();
        mWeatherQueue.clear();
        mTempLocationQueue.clear();
        mNotifying = false;
        mPlayingSid = null;
        mProcessMessage = null;
        mStartAnima = false;
        mStopAnimat = false;
        mStop = false;
        // The next getInstance builds a fresh instance with the context it is given. Anyone still
        // holding this object keeps using it.
        sVoiceBroadcast = null;
    }
}
