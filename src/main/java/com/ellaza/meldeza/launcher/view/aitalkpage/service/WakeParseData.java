/*
 * Turns recognized command text into immediate actions and spoken replies, and reacts to playback
 * status. parseWeakUpData matches the text against fixed phrases and checks the page, navigation
 * or music state. It then calls the navigation, music or launcher helpers and speaks a reply
 * through playWeakData. playWeakData passes this object to playAitalkText as its
 * OnAitalkTTSListener, whose onSoundChanged toggles awake-up listening and runs a pending one-shot
 * OnSoundEndListener. That listener is the only state kept between calls, on the single instance
 * from getInstance.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.service;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.android.aitalk.AitalkManager;
import com.ellaza.tts.mapdal.PoiFavorite;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.util.OutRecordingManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.DriveResult;
import com.ellaza.meldeza.launcher.view.message.VoiceBroadcast;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.view.qplaypage.QPlayUtil;
import com.meldeza.android.welink.muapi.WLMuManager;

/**
 * 处理的逻辑操作
 */

public class WakeParseData implements OnAitalkTTSListener {

    private static WakeParseData mWakeParseData;
    /**
     * Pending action run once when onSoundChanged gets status 1; only the reply-message command
     * sets it, it is cleared after it fires, and running that command again first replaces it.
     */
    private OnSoundEndListener mOnSoundEndListener;

    /**
     * Double-checked creation: the lock is taken only while the instance is null, and the inner
     * check stops two threads that both saw null from each creating one.
     */
    public static WakeParseData getInstance() {
        if (mWakeParseData == null) {
            synchronized (WakeParseData.class) {
                if (mWakeParseData == null) {
                    mWakeParseData = new WakeParseData();
                }
            }
        }
        return mWakeParseData;
    }


    @Override
    public void onSoundChanged(int status) {
        // Status 0 calls cancelAwakeUp; status 1 calls awakeUp and then the pending listener;
        // other values do nothing.
        switch (status) {
            case 0:
                SoundRecordManager.getSoundRecordManager().cancelAwakeUp();
                break;
            case 1:
                SoundRecordManager.getSoundRecordManager().awakeUp();
                if (mOnSoundEndListener != null) {
                    mOnSoundEndListener.onSoundEnd();
                    // Clearing after the call makes the listener one-shot, so a later status 1
                    // does not start reply recording again.
                    mOnSoundEndListener = null;
                }
                break;
            default:
                break;
        }
    }


    public void playWeakData(Context context, String txt) {
        // Empty or null text is skipped entirely: no pause, no volume change and no playback call
        // happen.
        if (!TextUtils.isEmpty(txt)) {
            VoiceBroadcast.getInstance(context).pause();
            AitalkManager.getInstance(context).setHeighVoice();
            AitalkManager.getInstance(context).playAitalkText(txt, this);
        }
    }


    /**
     * Returns true whenever result equals one of the known phrases, even when a page or state
     * check means nothing is done or said; only unmatched text returns false. For example, the
     * zoom-in phrase while the page position is not 20001 returns true silently. context must be a
     * MainActivity, since it is cast without a check.
     */
    public boolean parseWeakUpData(Context context, String result) {
        boolean canParse = true;
        int mPageName = ((MainActivity) context).getCurrentPagePosition();
        SoundRecordManager.getSoundRecordManager().getCurModuleName();

        if ("放大地图".equals(result)) {
            // Map commands act only when the page position is 20001; elsewhere they are consumed
            // without a reply.
            if (20001 == mPageName) {

                // At the maximum zoom level the map is not zoomed and the limit is announced
                // instead.
                boolean isBig = OutCallNaviManager.isZoomLevelMax();
                if (!isBig) {
                    playWeakData(context, "即将放大地图");
                    OutCallNaviManager.zoomInMap();
                } else {
                    playWeakData(context, "已为最大地图");
                }
            }
        } else if ("缩小地图".equals(result)) {
            if (20001 == mPageName) {
                boolean isSmall = OutCallNaviManager.isZoomLevelMin();
                if (!isSmall) {
                    playWeakData(context, "即将缩小地图");
                    OutCallNaviManager.zoomOutMap();
                } else {
                    playWeakData(context, "已为最小地图");
                }
            }
        } else if ("\uff12\uff44\u6a21\u5f0f".equals(result)) {
            // The two escaped command strings call changMapNorthUpMode and changMap3DMode
            // respectively.
            if (20001 == mPageName) {
                OutCallNaviManager.changMapNorthUpMode();
                playWeakData(context, "已切换2D模式");
            }
        } else if ("\uff13\uff44\u6a21\u5f0f".equals(result)) {
            if (20001 == mPageName) {
                OutCallNaviManager.changMap3DMode();
                playWeakData(context, "已切换3D模式");
            }
        } else if ("白天模式".equals(result)) {
            if (20001 == mPageName) {
                OutCallNaviManager.changMapNightMode(false);
                playWeakData(context, "已切换白天模式");
            }
        } else if ("夜晚模式".equals(result)) {
            if (20001 == mPageName) {
                OutCallNaviManager.changMapNightMode(true);
                playWeakData(context, "已切换夜晚模式");
            }
        } else if ("打开路况".equals(result)) {
            if (20001 == mPageName) {
                OutCallNaviManager.openTmc();
                playWeakData(context,"已打开路况");
            }
        } else if ("关闭路况".equals(result)) {
            if (20001 == mPageName) {
                OutCallNaviManager.closeTmc();
                playWeakData(context,"已关闭路况");
            }
        } else if ("我要回家".equals(result)) {
            // The home and company commands refuse to start while navigating, so a running route
            // is not replaced here.
            if (OutCallNaviManager.isNaving()) {
                //如果正在导航,请退出导航(已语音播放确定)!!!!
                playWeakData(context, "请先取消当前导航");
            } else {
                PoiFavorite homeAddress = UserMsg.getHomeAddress();
                String topAPP = WLMuManager.getInstance(context).getTopAppPackageName();
                // With a home address, goHome with the page position runs when the top app is the
                // launcher package, otherwise startLauncherModel(99, true). Without one, the reply
                // asks for the address, and goHome(context) runs in the launcher or
                // startLauncherModel(9, true) outside it.
                if (homeAddress != null) {
                    playWeakData(context, "即将导航回家");

                    //不在启动模块内
                    if (!"com.meldeza.welink.launcher".equals(topAPP)) {
                        SoundRecordManager.getSoundRecordManager().startLauncherModel(99, true);
                    } else {
                        OutCallNaviManager.goHome(context, mPageName);
                    }
                } else {
                    playWeakData(context, "请先设置家的位置");
                    if ("com.meldeza.welink.launcher".equals(topAPP)) {
                        OutCallNaviManager.goHome(context);
                    } else {
                        SoundRecordManager.getSoundRecordManager().startLauncherModel(9, true);
                    }

                }
            }
        } else if ("我要去公司".equals(result)) {
            if (OutCallNaviManager.isNaving()) {
                //如果正在导航,请退出导航(已语音播放确定)!!!!
                playWeakData(context,  "请先取消当前导航");
            } else {
                String topAPP = WLMuManager.getInstance(context).getTopAppPackageName();
                PoiFavorite comAddress = UserMsg.getComAddress();
                // Mirrors the home branch with the company address, passing 101 and 10 to
                // startLauncherModel.
                if (comAddress != null) {
                    playWeakData(context,"即将导航去公司");

                    if (!"com.meldeza.welink.launcher".equals(topAPP)) {
                        SoundRecordManager.getSoundRecordManager().startLauncherModel(101, true);
                    } else {
                        OutCallNaviManager.goCom(context, mPageName);
                    }
                } else {
                    playWeakData(context,"请先设置公司的位置");
                    if ("com.meldeza.welink.launcher".equals(topAPP)) {
                        OutCallNaviManager.goCom(context);
                    } else {
                        SoundRecordManager.getSoundRecordManager().startLauncherModel(10, true);
                    }

                }
            }
        } else if ("取消导航".equals(result)) {
            // Navigation is stopped only when it is running; otherwise the user is told none is
            // active.
            if (OutCallNaviManager.isNaving()) {

                playWeakData(context,"即将取消导航");
                OutCallNaviManager.stopNavi();
                //导航退出
            } else {
                playWeakData(context,"你还未在导航中");
            }
        } else if ("回复消息".equals(result)) {

            if (20001 == mPageName) {
                // A non-null result from getWxGroupNaviContactInfo counts as a new message; with
                // none, the command is consumed with no reply.
                boolean hasNewMsg = OutCallNaviManager.getWxGroupNaviContactInfo() != null;
                if (hasNewMsg) {
                    //还有消息未读,播放并且进入采集
                    playWeakData(context,"请说出回复内容");
                    // The listener is stored after the prompt is handed to playWeakData, so
                    // replyMeg waits for the next status 1 from onSoundChanged rather than running
                    // at once.
                    mOnSoundEndListener = new OnSoundEndListener() {
                        @Override
                        public void onSoundEnd() {
                            //开启录音
                            OutCallNaviManager.replyMeg();
                        }
                    };
                }
            }
        } else if ("上一首".equals(result)) {
            // recordMusicPlay of 0 takes the local-music path; any other value sends a music
            // command through sendDiscernResult.
            if (QPlayUtil.recordMusicPlay == 0) {
                if (QPlayUtil.isLocalMusic(context)) {
                    String topAPP = WLMuManager.getInstance(context).getTopAppPackageName();
                    String moduleName = AitalkConstants.MODULE_NAME.get(topAPP);
                    // Local music starts in place only when the top app maps to "MeldeZaHome". Any
                    // other or unmapped package starts the launcher model with 21.
                    if (TextUtils.equals(moduleName, "MeldeZaHome")) {
                        OutRecordingManager.startLoclMusic((MainActivity) context, true);
                    } else {
                        SoundRecordManager.getSoundRecordManager().startLauncherModel(21, true);
                    }
                } else {
                    playWeakData(context,"没有找到上一首音乐");
                }
            } else {
                //由其余音乐,是否有上一首
                if (!QPlayUtil.isPreSong(context)) {
                    // Index 27 with mode 2 is sent only when isPreSong returns false; when it
                    // returns true, the no-previous-song reply is spoken instead.
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(27);
                    WmAitalkManager.getInstance(context).sendDiscernResult("com.meldeza.action.MUSIC_COMMAND_SEND", null, driveResult, 2);
                } else {
                    playWeakData(context,"没有找到上一首音乐");
                }
            }
        } else if ("下一首".equals(result)) {
            // Same shape as the previous-song branch: the local path is identical, and the other
            // path sends index 26 when isNextSong returns false.
            if (QPlayUtil.recordMusicPlay == 0) {
                if (QPlayUtil.isLocalMusic(context)) {
                    String topAPP = WLMuManager.getInstance(context).getTopAppPackageName();
                    String moduleName = AitalkConstants.MODULE_NAME.get(topAPP);
                    if (TextUtils.equals(moduleName, "MeldeZaHome")) {
                        OutRecordingManager.startLoclMusic((MainActivity) context, true);
                    } else {
                        SoundRecordManager.getSoundRecordManager().startLauncherModel(21, true);
                    }
                } else {
                    playWeakData(context,"没有找到下一首音乐");
                }
            } else {
                //由其余音乐,是否有下一首
                if (!QPlayUtil.isNextSong(context)) {
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(26);
                    WmAitalkManager.getInstance(context).sendDiscernResult("com.meldeza.action.MUSIC_COMMAND_SEND", null, driveResult, 2);
                } else {
                    playWeakData(context,"没有找到下一首音乐");
                }
            }
        } else if ("暂停播放".equals(result)) {
            //暂停播放
            if (QPlayUtil.recordMusicPlay != 0) {
                // With recordMusicPlay at 0 nothing is sent or spoken, yet the phrase still
                // returns true; otherwise index 49 is sent with mode 1.
                DriveResult driveResult = new DriveResult();
                driveResult.setIndex(49);
                WmAitalkManager.getInstance(context).sendDiscernResult("com.meldeza.action.MUSIC_COMMAND_SEND", null, driveResult, 1);
            }
        } else if ("播放音乐".equals(result)) {
            //从暂停开始播放
            if (QPlayUtil.recordMusicPlay == 0) {
                // With no current music, only the prompt is spoken; otherwise index 8 is sent with
                // mode 2.
                playWeakData(context,"当前无音乐，请唤醒小新搜索音乐吧");
            } else {
                DriveResult driveResult = new DriveResult();
                driveResult.setIndex(8);
                WmAitalkManager.getInstance(context).sendDiscernResult("com.meldeza.action.MUSIC_COMMAND_SEND", null, driveResult, 2);
            }
        } else {
            // Only text that matches none of the phrases reaches here, and this is the only false
            // result.
            canParse = false;
        }
        return canParse;
    }

    /**
     * Callback that onSoundChanged runs on status 1 when a pending action was set.
     */
    public interface OnSoundEndListener {
        void onSoundEnd();
    }

}
