package com.ellaza.meldeza.launcher.view.aitalkpage.service;

import android.content.Context;
import android.text.TextUtils;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.OutRecordingManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.DriveResult;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.PlayData;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.SougouBean;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;

public class AitalkParseData {

    /**
     * Dispatches an "open", "close" or "download" command for a named app, and does nothing at all
     * when the name is empty. The cmd value goes straight into a String switch, so it must not be
     * null. Any other command gets a random not-supported reply with scene code 24.
     */
    private static void parseAppData(Context context, SougouBean sougouBean, String mModuleName) {
        if (!TextUtils.isEmpty(sougouBean.getName())) {
            PlayData playData;
            switch (sougouBean.getCmd()) {
                //open 打开应用
                case "open":
                    dealOpenApp(context, sougouBean, mModuleName);
                    break;
                //close 关闭应用
                case "close":
                    dealCloseApp(context, sougouBean, mModuleName);
                    break;
                case "download":
                    if (!TextUtils.isEmpty(sougouBean.getName())) {
                        switch (sougouBean.getName()) {
                            case "地图":
                            case "离线地图":
                            case "地图数据":
                            case "离线地图数据":
                                playData = new PlayData();
                                DriveResult driveResult = new DriveResult();
                                driveResult.setIndex(171);
                                playData.setDriveResult(driveResult);
                                // Only the four map-data names are accepted for download. They all
                                // produce the same DriveResult index 171 and scene code 270, and
                                // every other name falls to the not-supported reply.
                                SoundRecordManager.getSoundRecordManager().playSceneData("已为您打开地图下载列表", playData, 270);
                                break;
                            default:
                                SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                                break;
                        }
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                    }
                    break;
                default:
                    SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                    break;
            }
        }
    }


    /**
     * Answers a spoken "close <app>" request. The name must be non-null because it is switched on
     * directly; the only caller shown passes it after a non-empty check. Most branches follow one
     * rule: if the package is installed, play a prompt with a PlayData carrying a per-app
     * DriveResult index and a per-app scene code. Otherwise play the uninstall guide looked up by
     * the same package name, with scene code 29.
     */
    private static void dealCloseApp(Context context, SougouBean sougouBean, String mModuleName) {
        PlayData playData;
        switch (sougouBean.getName()) {
            case "导航":
                if (OutCallNaviManager.isNaving()) {
                    // Navigation is not stopped here. Scene 8 and the exit flag are set before the
                    // confirmation prompt is played, so both are already in effect when "cancel"
                    // or a confirmation comes back.
                    SoundRecordManager.getSoundRecordManager().setCurScene(8);
                    SoundRecordManager.getSoundRecordManager().isExitNaviScene = true;
                    SoundRecordManager.getSoundRecordManager().playSceneData("您正在导航中，确认退出吗？不需要请说取消", null, 187);
                } else {
                    // The cast is only evaluated when the page index is not 20001, because ||
                    // short-circuits. When it is evaluated, context must be a MainActivity or the
                    // cast throws. Either page condition makes the reply "exiting navigation" even
                    // though isNaving() was false.
                    if (OutRecordingManager.getCurrentPageIndex(context) == 20001 || ((MainActivity) context).getCurrentPagePosition() == 100) {
                        SoundRecordManager.getSoundRecordManager().playSceneData("即将退出导航", null, 163);
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData("您现在未在导航中，还有什么需要帮忙的，关闭语音请说再见", null, 192);
                    }
                }
                break;
            case "微信":
                if (OutRecordingManager.isWXLogin(context)) {
                    SoundRecordManager.getSoundRecordManager().playSceneData("即将退出微信", null, 375);
                } else {
                    // The not-logged-in reply carries no PlayData and uses scene code 0, unlike
                    // the other fallbacks, which use 29 or 24.
                    SoundRecordManager.getSoundRecordManager().playSceneData("您还没有登录微信哦，还有什么需要帮忙的？关闭语音请说再见", null, 0);
                }
                break;
            //应用商店
            case "应用商店":
                if (AppUtils.isAppInstalled(context, "com.meldeza.welink.appstore")) {
                    PlayData mPlayData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(151);
                    mPlayData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("已为您退出应用商店", mPlayData, 530);
                } else {
                    // The key passed to the uninstall-guide map must be the same package string
                    // checked by isAppInstalled. If the two drift apart, the lookup can return no
                    // text.
                    SoundRecordManager.getSoundRecordManager().playSceneData(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get("com.meldeza.welink.appstore"), null, 29);
                }
                break;
            //点评
            case "点评":
            case "大众点评":
            case "点评软件":
            case "点评app":
                if (AppUtils.isAppInstalled(context, "com.meldeza.welink.dianping")) {
                    // Closing is only honoured when mModuleName names the module currently in
                    // front. Otherwise an installed app still gets the not-supported reply.
                    // mModuleName must be non-null here, because equals is called on it.
                    if (mModuleName.equals("MeldeZaDianping")) {
                        PlayData mPlayData = new PlayData();
                        DriveResult driveResult = new DriveResult();
                        driveResult.setIndex(84);
                        mPlayData.setDriveResult(driveResult);
                        SoundRecordManager.getSoundRecordManager().playSceneData("即将退出点评", mPlayData, 147);
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                    }
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get("com.meldeza.welink.dianping"), null, 29);
                }
                break;
            //新闻
            case "新闻":
                if (AppUtils.isAppInstalled(context, "com.meldeza.welink.news")) {
                    // Same rule as for the review app: the close only goes through when the
                    // current module matches this one.
                    if (mModuleName.equals("MeldeZaNews")) {
                        playData = new PlayData();
                        DriveResult driveResult = new DriveResult();
                        driveResult.setIndex(78);
                        playData.setDriveResult(driveResult);
                        SoundRecordManager.getSoundRecordManager().playSceneData("即将退出新闻", playData, 127);
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                    }
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get("com.meldeza.welink.news"), null, 29);
                }
                break;
            //违章查询
            case "违章":
            case "违章查询":
                // This branch skips the install check and plays no prompt. The voice window is
                // dismissed first, and then the order is sent straight to the app with index 2013.
                WmAitalkManager.getInstance(context).dismiss();
                DriveResult driverResult = new DriveResult();
                driverResult.setIndex(2013);
                WmAitalkManager.getInstance(context).sendOrderApp(133, "com.meldeza.action.VIOLATION_COMMAND_SEND", driverResult, 1);
                break;

            case "音乐":
                // Music can only be closed from page positions 10016 or 10017. From any other page
                // the request gets the not-supported reply. context must be a MainActivity for
                // this cast.
                if (((MainActivity) context).getCurrentPagePosition() == 10017 || ((MainActivity) context).getCurrentPagePosition() == 10016) {
                    playData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(76);
                    playData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("即将为您退出音乐", playData, 111);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                }
                break;
            case "搜狐视频":
                if (AppUtils.isAppInstalled(context, "com.sohu.tv")) {
                    PlayData mPlayData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(2021);
                    mPlayData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("即将退出搜狐视频", mPlayData, 502);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get("com.sohu.tv"), null, 29);
                }
                break;
            case "喜马拉雅":
                if (AppUtils.isAppInstalled(context, "com.ximalaya.ting.android.car")) {
                    PlayData mPlayData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(2031);
                    mPlayData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("即将退出喜马拉雅", mPlayData, 504);
                } else {

                    SoundRecordManager.getSoundRecordManager().playSceneData(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get("com.ximalaya.ting.android.car"), null, 29);
                }

                break;
            case "考拉":
            case "考拉音乐":
                if (AppUtils.isAppInstalled(context, "com.itings.myradio.siwei.music")) {
                    PlayData mPlayData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(2047);
                    mPlayData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("即将退出考拉音乐", mPlayData, 510);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get("com.itings.myradio.siwei.music"), null, 29);
                }
                break;
            case "考拉资讯":
                if (AppUtils.isAppInstalled(context, "com.itings.myradio.siwei.news")) {
                    PlayData mPlayData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(2045);
                    mPlayData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("即将退出考拉资讯", mPlayData, 512);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get("com.itings.myradio.siwei.news"), null, 29);
                }
                break;
            case "考拉听书":
                if (AppUtils.isAppInstalled(context, "com.itings.myradio.siwei.book")) {
                    PlayData mPlayData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(2041);
                    mPlayData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("即将退出考拉听书", mPlayData, 506);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get("com.itings.myradio.siwei.book"), null, 29);
                }
                break;
            case "考拉娱乐":
                if (AppUtils.isAppInstalled(context, "com.itings.myradio.siwei.star")) {
                    PlayData mPlayData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(2043);
                    mPlayData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("即将退出考拉娱乐", mPlayData, 508);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get("com.itings.myradio.siwei.star"), null, 29);
                }
                break;
            case "途虎养车":
                if (AppUtils.isAppInstalled(context, "cn.TuHu.android.vehicle")) {
                    PlayData mPlayData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(2061);
                    mPlayData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("即将退出途虎养车", mPlayData, 514);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get("cn.TuHu.android.vehicle"), null, 29);
                }
                break;
            case "风行视频":
                if (AppUtils.isAppInstalled(context, "com.funshion.video.pad.meldeza")) {
                    PlayData mPlayData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(2072);
                    mPlayData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("即将退出风行视频", mPlayData, 524);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get("com.funshion.video.pad.meldeza"), null, 29);
                }
                break;
            case "航班管家":
            // Both spoken names map to the same package, index 2082 and scene 516.
            case "航空管家":
                if (AppUtils.isAppInstalled(context, "com.flightmanager.tv")) {
                    PlayData mPlayData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(2082);
                    mPlayData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("即将退出航空管家", mPlayData, 516);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get("com.flightmanager.tv"), null, 29);
                }
                break;
            // Both spellings are treated as the same app.
            case "1tcp":
            case "etcp":
                if (AppUtils.isAppInstalled(context, "com.etcpowner.automapbar")) {
                    PlayData mPlayData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(2092);
                    mPlayData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("即将退出ETCP", mPlayData, 518);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get("com.etcpowner.automapbar"), null, 29);
                }
                break;
            case "优酷":
            case "优酷土豆":
                if (AppUtils.isAppInstalled(context, "com.youku.phone.tuba")) {
                    PlayData mPlayData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(2102);
                    mPlayData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("即将退出优酷", mPlayData, 520);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get("com.youku.phone.tuba"), null, 29);
                }
                break;
            case "爱奇艺":
                if (AppUtils.isAppInstalled(context, "com.qiyi.video.pad")) {
                    PlayData mPlayData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(2112);
                    mPlayData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("即将退出爱奇艺视频", mPlayData, 526);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get("com.qiyi.video.pad"), null, 29);
                }
                break;
            case "桩家":
            // All three written forms are treated as the same app and share one package, index and
            // scene.
            case "庄稼":
            case "庄家":
                if (AppUtils.isAppInstalled(context, "com.navinfo.evzhuangjiawedrive")) {
                    PlayData mPlayData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(2122);
                    mPlayData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("即将退出桩家", mPlayData, 522);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get("com.navinfo.evzhuangjiawedrive"), null, 29);
                }
                break;
            case "网易新闻":
                if (AppUtils.isAppInstalled(context, "com.netease.newsreader.activity")) {
                    PlayData mPlayData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(2132);
                    mPlayData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("即将退出网易新闻", mPlayData, 528);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get("com.netease.newsreader.activity"), null, 29);
                }
                break;
            case "酷我":
            case "酷我音乐":
                if (AppUtils.isAppInstalled(context, "cn.kuwo.kwmusiccar")) {
                    PlayData mPlayData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(221);
                    mPlayData.setDriveResult(driveResult);
                    // This is the only branch that also sets a package name on the PlayData. The
                    // other close prompts carry only the DriveResult index.
                    mPlayData.setPackageName("cn.kuwo.kwmusiccar");
                    SoundRecordManager.getSoundRecordManager().playSceneData("即将退出酷我音乐", mPlayData, 536);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get("cn.kuwo.kwmusiccar"), null, 29);
                }
                break;
            // Any name not listed above gets a random not-supported reply with scene code 24.
            // Adding an app means adding a case here, plus its uninstall-guide entry keyed by its
            // package.
            default:
                SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                break;
        }
    }
}
