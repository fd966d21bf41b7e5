package com.ellaza.meldeza.launcher.view.aitalkpage.service;

import android.content.Context;
import android.text.TextUtils;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.DriveResult;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.PlayData;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.SougouBean;
import com.ellaza.meldeza.launcher.view.qplaypage.QPlayUtil;

/**
 * Static helpers that filter parsed SougouBean commands by car connection and current scene, and
 * play the quit prompt for the current module.
 */
public class AitalkParseData {

    /**
     * Each module name maps to its own DriveResult index and scene id. Names match exactly and
     * case-sensitively, so "newsreader" only matches that lowercase form. A fresh PlayData and
     * DriveResult are built on every call.
     */
    private static void dealQuitAitalk(Context context) {
        // Compared with equals below, so the name must be non-null.
        String mModuleName = SoundRecordManager.getSoundRecordManager().getCurModuleName();

        PlayData mPlayData = new PlayData();
        DriveResult driveResult = new DriveResult();
        if (mModuleName.equals("MeldeZaViolation")) {
            driveResult.setIndex(2013);
            mPlayData.setDriveResult(driveResult);
            SoundRecordManager.getSoundRecordManager().playSceneData("即将退出违章查询", mPlayData, 533);
        }else if (mModuleName.equals("MeldeZaAppStore")) {
            driveResult.setIndex(151);
            mPlayData.setDriveResult(driveResult);
            SoundRecordManager.getSoundRecordManager().playSceneData("即将退出应用商店", mPlayData, 530);
        }else if (mModuleName.equals("MeldeZaMusic")) {
            driveResult.setIndex(221);
            mPlayData.setDriveResult(driveResult);
            SoundRecordManager.getSoundRecordManager().playSceneData("即将退出酷我音乐", mPlayData, 536);
        }else if (mModuleName.equals("MeldeZaSOHU")) {
            driveResult.setIndex(2021);
            mPlayData.setDriveResult(driveResult);
            SoundRecordManager.getSoundRecordManager().playSceneData("即将退出搜狐视频", mPlayData, 502);
        }else if (mModuleName.equals("MeldeZaXMLY")) {
            driveResult.setIndex(2031);
            mPlayData.setDriveResult(driveResult);
            SoundRecordManager.getSoundRecordManager().playSceneData("即将退出喜马拉雅", mPlayData, 504);
        }else if (mModuleName.equals("MeldeZaKaoLaBook")) {
            driveResult.setIndex(2041);
            mPlayData.setDriveResult(driveResult);
            SoundRecordManager.getSoundRecordManager().playSceneData("即将退出考拉听书", mPlayData, 506);
        }else if (mModuleName.equals("MeldeZaKaoLaStar")) {
            driveResult.setIndex(2043);
            mPlayData.setDriveResult(driveResult);
            SoundRecordManager.getSoundRecordManager().playSceneData("即将退出考拉娱乐", mPlayData, 508);
        }else if (mModuleName.equals("MeldeZaKaoLaNews")) {
            driveResult.setIndex(2045);
            mPlayData.setDriveResult(driveResult);
            SoundRecordManager.getSoundRecordManager().playSceneData("即将退出考拉资讯", mPlayData, 512);
        }else if (mModuleName.equals("MeldeZaKaoLaMusic")) {
            driveResult.setIndex(2047);
            mPlayData.setDriveResult(driveResult);
            SoundRecordManager.getSoundRecordManager().playSceneData("即将退出考拉音乐", mPlayData, 510);
        }else if (mModuleName.equals("MeldeZaTUHU")) {
            driveResult.setIndex(2061);
            mPlayData.setDriveResult(driveResult);
            SoundRecordManager.getSoundRecordManager().playSceneData("即将退出途虎养车", mPlayData, 514);
        }else if (mModuleName.equals("MeldeZaFUNSHION")) {
            driveResult.setIndex(2072);
            mPlayData.setDriveResult(driveResult);
            SoundRecordManager.getSoundRecordManager().playSceneData("即将退出风行视频", mPlayData, 524);
        }else if (mModuleName.equals("MeldeZaETCP")) {
            driveResult.setIndex(2092);
            mPlayData.setDriveResult(driveResult);
            SoundRecordManager.getSoundRecordManager().playSceneData("即将退出ETCP", mPlayData, 518);
        }else if (mModuleName.equals("MeldeZaYOUKU")) {
            driveResult.setIndex(2102);
            mPlayData.setDriveResult(driveResult);
            SoundRecordManager.getSoundRecordManager().playSceneData("即将退出优酷", mPlayData, 520);
        }else if (mModuleName.equals("MeldeZaAIRSTEWARD")) {
            driveResult.setIndex(2082);
            mPlayData.setDriveResult(driveResult);
            SoundRecordManager.getSoundRecordManager().playSceneData("即将退出航空管家", mPlayData, 516);
        }else if (mModuleName.equals("MeldeZaIQIYI")) {
            driveResult.setIndex(2112);
            mPlayData.setDriveResult(driveResult);
            SoundRecordManager.getSoundRecordManager().playSceneData("即将退出爱奇艺", mPlayData, 526);
        }else if (mModuleName.equals("MeldeZaZHUANGJIA")) {
            driveResult.setIndex(2122);
            mPlayData.setDriveResult(driveResult);
            SoundRecordManager.getSoundRecordManager().playSceneData("即将退出桩家", mPlayData, 522);
        }else if (mModuleName.equals("newsreader")) {
            driveResult.setIndex(2132);
            mPlayData.setDriveResult(driveResult);
            SoundRecordManager.getSoundRecordManager().playSceneData("即将退出网易新闻", mPlayData, 528);
        }
        else if (mModuleName.equals("MeldeZaNews")) {
            driveResult.setIndex(78);
            mPlayData.setDriveResult(driveResult);
            SoundRecordManager.getSoundRecordManager().playSceneData("即将退出新闻", mPlayData, 127);
        }else if (mModuleName.equals("MeldeZaDianping")) {
            driveResult.setIndex(84);
            mPlayData.setDriveResult(driveResult);
            SoundRecordManager.getSoundRecordManager().playSceneData("即将退出点评", mPlayData, 147);
        }
        else {
            // Unmatched names, including an empty one, get a random generic exit phrase with no
            // PlayData and scene id 28.
            SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_EXITAITALK), null, 28);
        }
    }
    /**
     * 未连接车机时，过滤列表中的打开应用指令和特定播放状态下的播放指令
     */
    private static boolean isSupportNotConnectCar(SougouBean sougouBean) {
        boolean is_support = true;
        // While connected to the car every command is supported. The checks below run only when
        // Configs.isConnectCar is false.
        if (!Configs.isConnectCar) {
            // 如果是打开App类型
            if ("APP".equals(sougouBean.getIntention())) {
                // Only app names listed in COMMAND_FILTER_OPEN_APP are refused. Other names pass.
                if (AitalkConstants.COMMAND_FILTER_OPEN_APP.contains(sougouBean.getName())) {
                    is_support = false;
                }

            } else if ("PLAYER".equals(sougouBean.getIntention())) {
                // Player commands are refused only while QPlayUtil.recordMusicPlay is 3.
                if(QPlayUtil.recordMusicPlay == 3){
                    is_support = false;
                }

            }
        }
        return is_support;
    }
    /**
     * 唤醒活落在某种情况下的语音过滤后先支持的语音
     */
    private static boolean isSupportCommandsState(SougouBean sougouBean) {
        // Starts true, and only the scene and command pairs below set it false.
        boolean mIsFilterCommands = true;
        // 按意图和当前场景编号决定是否支持该指令
        switch (sougouBean.getIntention()) {
            case "WEATHER":
            case "BAIKE":
                // Same scene set as the default case.
                switch (SoundRecordManager.getSoundRecordManager().getCurScene()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                        mIsFilterCommands = false;
                        break;
                }
                break;
            case "TELEPHONE":
                // getCmd must be non-null here. Commands other than "call" and "view" keep the
                // result true.
                if (sougouBean.getCmd().equals("call")) {
                    if (TextUtils.isEmpty(sougouBean.getName()) && TextUtils.isEmpty(sougouBean.getTelnumber())) {
                        if (!TextUtils.isEmpty(sougouBean.getTelhotline())) {
                            switch (SoundRecordManager.getSoundRecordManager().getCurScene()) {
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                case 12:
                                case 13:
                                case 14:
                                case 15:
                                case 16:
                                case 17:
                                    mIsFilterCommands = false;
                                    break;
                            }
                        }

                        // This break leaves the whole TELEPHONE case, so a "call" never reaches
                        // the "view" check below. With no name, number or hotline, the result
                        // stays true in every scene.
                        break;
                    } else {
                        // With a name or number given, scenes 4 and 14 keep the result true,
                        // unlike the hotline and "view" branches, which cover all of 1 to 17.
                        switch (SoundRecordManager.getSoundRecordManager().getCurScene()) {
                            case 1:
                            case 2:
                            case 3:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 15:
                            case 16:
                            case 17:
                                mIsFilterCommands = false;
                                break;
                        }
                        break;
                    }

                }
                if (sougouBean.getCmd().equals("view")) {
                    switch (SoundRecordManager.getSoundRecordManager().getCurScene()) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                            mIsFilterCommands = false;
                            break;
                    }
                }
                break;
            case "INSTRUCTION":


                switch (SoundRecordManager.getSoundRecordManager().getCurScene()) {
                    // Scene 0 is the only scene where an INSTRUCTION turns false by matching one
                    // command. In the other scenes it turns false unless the command is in that
                    // scene's allowed list.
                    case 0:
                        if (sougouBean.getCmd().equals("close_tts")) {
                            mIsFilterCommands = false;
                        }
                        break;
                    case 1:
                    case 4:
                    case 14:
                    case 15:
                        if (!sougouBean.getCmd().equals("no")) {
                            mIsFilterCommands = false;
                        }
                        break;
                    case 2:
                    case 5:
                    case 8:
                    case 9:
                    case 10:
                    case 13:
                    case 16:
                        if (!sougouBean.getCmd().equals("no") && !sougouBean.getCmd().equals("yes")) {
                            mIsFilterCommands = false;
                        }

                        break;
                    case 3:
                    case 6:
                    case 17:
                        if (!sougouBean.getCmd().equals("no") && !sougouBean.getCmd().equals("select")) {
                            mIsFilterCommands = false;
                        }
                        break;
                    case 7:
                        if (!sougouBean.getCmd().equals("no")) {
                            // In scene 7 only "no", or "select" with option 1 or 2, keeps the
                            // result true. "select" with any other option turns it false.
                            if (!sougouBean.getCmd().equals("select") || (sougouBean.getOption() != 1 && sougouBean.getOption() != 2)) {
                                mIsFilterCommands = false;
                            }
                        }
                        break;
                    case 11:
                    case 12:
                        if (!sougouBean.getCmd().equals("no") && !sougouBean.getCmd().equals("select")
                                && !sougouBean.getCmd().equals("previous_page") && !sougouBean.getCmd().equals("next_page")) {
                            mIsFilterCommands = false;
                        }
                        break;
                }
                break;
            case "SMAP":

                // Scenes 0, 1 and 3 keep SMAP true. WEATHER, BAIKE and the default case turn false
                // in all of 1 to 17.
                switch (SoundRecordManager.getSoundRecordManager().getCurScene()) {
                    case 2:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                        mIsFilterCommands = false;
                        break;
                }
                break;
            default:
                // Intentions not named above turn false in scenes 1 to 17. They stay true in scene
                // 0 or any other number.
                switch (SoundRecordManager.getSoundRecordManager().getCurScene()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                        mIsFilterCommands = false;
                        break;
                }
        }
        return mIsFilterCommands;
    }
}
