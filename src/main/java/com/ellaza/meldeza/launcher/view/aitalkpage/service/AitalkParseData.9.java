package com.ellaza.meldeza.launcher.view.aitalkpage.service;

import android.content.Context;
import android.text.TextUtils;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.DriveResult;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.PlayData;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.SougouBean;
import com.ellaza.meldeza.launcher.view.qplaypage.QPlayUtil;

/**
 * @description 解析接收的语音各种关键字
 */

public class AitalkParseData {

    /**
     * 执行 播放 类型action
     */
    private static void parsePlayerData(Context context, SougouBean sougouBean, String currentModuleName, String packageName) {
        // An empty or null action returns without any spoken reply, so the assistant stays as it
        // was.
        if (TextUtils.isEmpty(sougouBean.getAction())) {
            return;
        }
        // Any non-empty item other than "music" is rejected before the action is examined, with a
        // random not-supported prompt and scene type 24. Because of this guard, every later check
        // that the item is non-empty means the item is exactly "music".
        if ((!TextUtils.isEmpty(sougouBean.getItem()) && !(sougouBean.getItem()).equals("music"))) {
            SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null,
                    24);
            return;
        }
        switch (sougouBean.getAction()) {
            case "play":
                if (!TextUtils.isEmpty(sougouBean.getItem())) {
                    // Playing music needs either an active player record (recordMusicPlay is
                    // non-zero) or local music on the device. Without either, the user only hears
                    // the no-content prompt.
                    if (QPlayUtil.recordMusicPlay != 0 || QPlayUtil.isLocalMusic(context)) {
                        SoundRecordManager.getSoundRecordManager().dismiss();
                        DriveResult driveResult = new DriveResult();
                        driveResult.setIndex(8);
                        WmAitalkManager.getInstance(context).sendDiscernResult("com.meldeza.action.MUSIC_COMMAND_SEND", null, driveResult,
                                2);
                        // The exit broadcast is sent after the music command, and only when
                        // another module is in front. Home and music themselves are never asked to
                        // exit.
                        if (!currentModuleName.equals("MeldeZaMusic") && !currentModuleName.equals("MeldeZaHome")) {
                            WmAitalkManager.getInstance(context).sendCommandBroadCast("com.meldeza.action.COMMAND_SEND", "WeLink", "onExitCurrentApp", packageName);
                        }
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData("当前无可播放的内容，您可以说播放王菲的歌，关闭语音请说再见", null, 0);
                    }
                } else {
                    int index = 132;
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(index);
                    // A module-specific resume is sent only when the current module is neither
                    // home nor music and the car is connected or MainActivity is paused. In every
                    // other case the command goes to the music player, even while another media
                    // module is in front. currentModuleName must not be null, since equals is
                    // called on it directly.
                    if (!currentModuleName.equals("MeldeZaHome") && !currentModuleName.equals("MeldeZaMusic") && (Configs.isConnectCar || MainActivity.isPause)) {
                        switch (currentModuleName) {
                            case "MeldeZaSOHU":
                                WmAitalkManager.getInstance(context).dismiss();
                                WmAitalkManager.getInstance(context).sendOrderApp(index, "com.meldeza.action.SOHU_COMMAND_SEND", driveResult, 1);
                                break;
                            case "MeldeZaXMLY":
                                WmAitalkManager.getInstance(context).dismiss();
                                WmAitalkManager.getInstance(context).sendOrderApp(index, "com.meldeza.action.XMLY_COMMAND_SEND", driveResult, 1);
                                break;
                            case "MeldeZaKaoLaBook":
                                WmAitalkManager.getInstance(context).dismiss();
                                WmAitalkManager.getInstance(context).sendOrderApp(index, "com.meldeza.action.KAOLA_BOOK_COMMAND_SEND", driveResult,
                                        1);
                                break;
                            case "MeldeZaKaoLaStar":
                                WmAitalkManager.getInstance(context).dismiss();
                                WmAitalkManager.getInstance(context).sendOrderApp(index, "com.meldeza.action.KAOLA_ENTERTAINMENT_COMMAND_SEND", driveResult,
                                        1);
                                break;
                            case "MeldeZaKaoLaNews":
                                WmAitalkManager.getInstance(context).dismiss();
                                WmAitalkManager.getInstance(context).sendOrderApp(index, "com.meldeza.action.KAOLA_NEWS_COMMAND_SEND", driveResult,
                                        1);
                                break;
                            case "MeldeZaKaoLaMusic":
                                WmAitalkManager.getInstance(context).dismiss();
                                WmAitalkManager.getInstance(context).sendOrderApp(index, "com.meldeza.action.KAOLA_MUSIC_COMMAND_SEND", driveResult,
                                        1);
                                break;
                            case "MeldeZaFUNSHION":
                                WmAitalkManager.getInstance(context).dismiss();
                                WmAitalkManager.getInstance(context).sendOrderApp(index, "com.meldeza.action.FUNSHION_COMMAND_SEND", driveResult, 1);
                                break;
                            case "MeldeZaYOUKU":
                                WmAitalkManager.getInstance(context).dismiss();
                                WmAitalkManager.getInstance(context).sendOrderApp(index, "com.meldeza.action.YOUKU_COMMAND_SEND", driveResult, 1);
                                break;
                            // An unknown module returns after the not-supported prompt. No command
                            // is sent, and the assistant is not dismissed.
                            default:
                                SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT),
                                        null, 24);
                                return;
                        }
                    } else if (QPlayUtil.recordMusicPlay != 0 || QPlayUtil.isLocalMusic(context)) {
                        WmAitalkManager.getInstance(context).sendDiscernResult("com.meldeza.action.MUSIC_COMMAND_SEND", null, driveResult,
                                2);
                        WmAitalkManager.getInstance(context).dismiss();
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData("当前无播放，您可以说播放王菲的歌，关闭语音请说再见", null, 113);
                    }
                }
                break;
            case "pause":
                // Pause needs both a non-zero player record and isBeforePlaying. With only one of
                // them the user gets the no-playback prompt.
                if (QPlayUtil.recordMusicPlay != 0 && QPlayUtil.isBeforePlaying) {
                    WmAitalkManager.getInstance(context).dismiss();
                    DriveResult drivePause = new DriveResult();
                    drivePause.setIndex(49);
                    WmAitalkManager.getInstance(context).sendDiscernResult("com.meldeza.action.MUSIC_COMMAND_SEND", null, drivePause,
                            1);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData("当前无播放，您可以说播放音乐、播放王菲的歌，关闭语音请说再见", null, 113);
                }
                break;
            case "stop":
                if (!currentModuleName.equals("MeldeZaHome") && !currentModuleName.equals("MeldeZaMusic") && (Configs.isConnectCar || MainActivity.isPause)) {
                    // News is the only module whose stop goes through sendDiscernResult; the other
                    // modules use sendOrderApp. Each sendOrderApp call gets 77 twice, as its first
                    // argument and as the DriveResult index, and the two values must stay equal.
                    if (currentModuleName.equals("MeldeZaNews")) {
                        WmAitalkManager.getInstance(context).dismiss();
                        DriveResult drivePause = new DriveResult();
                        drivePause.setIndex(77);
                        WmAitalkManager.getInstance(context).sendDiscernResult("com.meldeza.action.NEWS_COMMAND_SEND", null, drivePause,
                                1);
                    } else if (currentModuleName.equals("MeldeZaSOHU")) {
                        WmAitalkManager.getInstance(context).dismiss();
                        DriveResult drivePause = new DriveResult();
                        drivePause.setIndex(77);
                        WmAitalkManager.getInstance(context).sendOrderApp(77, "com.meldeza.action.SOHU_COMMAND_SEND", drivePause, 1);
                    } else if (currentModuleName.equals("MeldeZaXMLY")) {
                        WmAitalkManager.getInstance(context).dismiss();
                        DriveResult drivePause = new DriveResult();
                        drivePause.setIndex(77);
                        WmAitalkManager.getInstance(context).sendOrderApp(77, "com.meldeza.action.XMLY_COMMAND_SEND", drivePause, 1);
                    } else if (currentModuleName.equals("MeldeZaKaoLaBook")) {
                        WmAitalkManager.getInstance(context).dismiss();
                        DriveResult drivePause = new DriveResult();
                        drivePause.setIndex(77);
                        WmAitalkManager.getInstance(context).sendOrderApp(77, "com.meldeza.action.KAOLA_BOOK_COMMAND_SEND", drivePause, 1);
                    } else if (currentModuleName.equals("MeldeZaKaoLaStar")) {
                        WmAitalkManager.getInstance(context).dismiss();
                        DriveResult drivePause = new DriveResult();
                        drivePause.setIndex(77);
                        WmAitalkManager.getInstance(context).sendOrderApp(77, "com.meldeza.action.KAOLA_ENTERTAINMENT_COMMAND_SEND", drivePause,
                                1);
                    } else if (currentModuleName.equals("MeldeZaKaoLaNews")) {
                        WmAitalkManager.getInstance(context).dismiss();
                        DriveResult drivePause = new DriveResult();
                        drivePause.setIndex(77);
                        WmAitalkManager.getInstance(context).sendOrderApp(77, "com.meldeza.action.KAOLA_NEWS_COMMAND_SEND", drivePause, 1);
                    } else if (currentModuleName.equals("MeldeZaKaoLaMusic")) {
                        WmAitalkManager.getInstance(context).dismiss();
                        DriveResult drivePause = new DriveResult();
                        drivePause.setIndex(77);
                        WmAitalkManager.getInstance(context).sendOrderApp(77, "com.meldeza.action.KAOLA_MUSIC_COMMAND_SEND", drivePause, 1);
                    } else if (currentModuleName.equals("MeldeZaFUNSHION")) {
                        WmAitalkManager.getInstance(context).dismiss();
                        DriveResult drivePause = new DriveResult();
                        drivePause.setIndex(77);
                        WmAitalkManager.getInstance(context).sendOrderApp(77, "com.meldeza.action.FUNSHION_COMMAND_SEND", drivePause, 1);
                    } else if (currentModuleName.equals("MeldeZaYOUKU")) {
                        WmAitalkManager.getInstance(context).dismiss();
                        DriveResult drivePause = new DriveResult();
                        drivePause.setIndex(77);
                        WmAitalkManager.getInstance(context).sendOrderApp(77, "com.meldeza.action.YOUKU_COMMAND_SEND", drivePause, 1);
                    } else if (QPlayUtil.recordMusicPlay != 0 && QPlayUtil.isBeforePlaying) {
                        // 其他模块按暂停处理
                        WmAitalkManager.getInstance(context).dismiss();
                        DriveResult drivePause = new DriveResult();
                        drivePause.setIndex(49);
                        WmAitalkManager.getInstance(context).sendDiscernResult("com.meldeza.action.MUSIC_COMMAND_SEND", null, drivePause,
                                1);
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData("当前无播放，您可以说播放音乐、播放王菲的歌，关闭语音请说再见", null, 113);
                    }
                } else if (QPlayUtil.recordMusicPlay != 0 && QPlayUtil.isBeforePlaying) {
                    WmAitalkManager.getInstance(context).dismiss();
                    DriveResult drivePause = new DriveResult();
                    drivePause.setIndex(77);
                    WmAitalkManager.getInstance(context).sendDiscernResult("com.meldeza.action.MUSIC_COMMAND_SEND", null, drivePause,
                            2);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData("当前无播放，您可以说播放音乐、播放王菲的歌，关闭语音请说再见", null, 113);
                }
                break;
            case "order":
                if (QPlayUtil.recordMusicPlay != 0) {
                    // The playback-mode actions (order, random, full_loop, single_loop) do not
                    // broadcast here. The DriveResult is attached to the spoken confirmation
                    // through PlayData with scene type 101. They check only recordMusicPlay, not
                    // local music.
                    PlayData playData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(52);
                    playData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("已切换为顺序播放", playData, 101);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData("当前无播放，您可以说播放音乐、播放王菲的歌，关闭语音请说再见", null, 113);
                }
                break;
            case "random":
                if (QPlayUtil.recordMusicPlay != 0) {
                    PlayData playData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(53);
                    playData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("已切换为随机播放", playData, 101);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData("当前无播放，您可以说播放音乐、播放王菲的歌，关闭语音请说再见", null, 113);
                }
                break;
            case "full_loop":
                if (QPlayUtil.recordMusicPlay != 0) {
                    PlayData playData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(41);
                    playData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("已切换为顺序循环播放", playData, 101);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData("当前无播放，您可以说播放音乐、播放王菲的歌，关闭语音请说再见", null, 113);
                }
                break;
            case "single_loop":
                if (QPlayUtil.recordMusicPlay != 0) {
                    PlayData playData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(54);
                    playData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("已切换为单曲循环播放", playData, 101);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData("当前无播放，您可以说播放音乐、播放王菲的歌，关闭语音请说再见", null, 113);
                }
                break;
            case "next":
                // Next and previous require recordMusicPlay to equal exactly 1, while the other
                // actions accept any non-zero value. Local music on the device also passes this
                // check.
                if (QPlayUtil.recordMusicPlay == 1 || QPlayUtil.isLocalMusic(context)) {
                    // The command is sent only when isNextSong returns false. A true result gets
                    // the same no-content prompt as having no player at all.
                    if (!QPlayUtil.isNextSong(context)) {
                        DriveResult driveResult = new DriveResult();
                        driveResult.setIndex(26);
                        WmAitalkManager.getInstance(context).sendDiscernResult("com.meldeza.action.MUSIC_COMMAND_SEND", null, driveResult,
                                2);
                        WmAitalkManager.getInstance(context).dismiss();
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData("当前无可播放的内容，您可以说播放王菲的歌，关闭语音请说再见", null, 113);
                    }
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData("当前无可播放的内容，您可以说播放王菲的歌，关闭语音请说再见", null, 113);
                }
                break;
            case "previous":
                if (QPlayUtil.recordMusicPlay == 1 || QPlayUtil.isLocalMusic(context)) {
                    // As with next, only a false result from isPreSong sends index 27. A true
                    // result plays the no-content prompt.
                    if (!QPlayUtil.isPreSong(context)) {
                        DriveResult driveResult = new DriveResult();
                        driveResult.setIndex(27);
                        WmAitalkManager.getInstance(context).sendDiscernResult("com.meldeza.action.MUSIC_COMMAND_SEND", null, driveResult,
                                2);
                        WmAitalkManager.getInstance(context).dismiss();
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData("当前无可播放的内容，您可以说播放王菲的歌，关闭语音请说再见", null, 113);
                    }
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData("当前无可播放的内容，您可以说播放王菲的歌，关闭语音请说再见", null, 113);
                }
                break;
            // Any other action plays a random not-supported prompt with scene type 24, the same
            // reply as for a non-music item.
            default:
                SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null,
                        24);
                break;
        }
    }

    /**
     * 执行 联系人 类型action
     */
    private static void parseContactsData(Context context, SougouBean sougouBean) {
        // An empty or null cmd returns silently. Only "view" is handled, and any other cmd gets
        // the not-supported prompt.
        if (TextUtils.isEmpty(sougouBean.getCmd())) {
            return;
        }
        switch (sougouBean.getCmd()) {
            case "view":
                // 打开通讯录
                PlayData playData = new PlayData();
                DriveResult driveResult = new DriveResult();
                driveResult.setIndex(123);
                playData.setDriveResult(driveResult);
                SoundRecordManager.getSoundRecordManager().playSceneData("已为您打开通讯录", playData, 353);
                // The context is cast to MainActivity, so callers must pass the MainActivity
                // instance; any other Context throws ClassCastException here. The statistics event
                // is recorded only when the current page position is not 3, and the spoken reply
                // above is queued either way.
                if (3 != ((MainActivity) context).getCurrentPagePosition()) {
                    StatisticsManager.onEvent_ModuleTime(context, "Module_Phone_Time", true, System.currentTimeMillis());
                }
                break;
            default:
                SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT),
                        null, 24);
                break;
        }

    }
}
