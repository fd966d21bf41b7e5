package com.ellaza.meldeza.launcher.view.aitalkpage.service;

import android.content.Context;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.OutRecordingManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.DriveResult;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.PlayData;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.SougouBean;
import com.ellaza.meldeza.launcher.view.qplaypage.QPlayUtil;

/**
 * Static helper with no instance state. Each recognised command builds fresh PlayData and
 * DriveResult objects, so nothing is shared between calls.
 */
public class AitalkParseData {

    /**
     * Maps a recognised voice command name to the matching app or page
     * action and plays the reply.
     */
    private static void dealOpenApp(Context context, SougouBean bean, String mModuleName) {
        // The match is exact and case-sensitive, so the name must arrive in the spelling listed:
        // "QQ音乐" or "ETCP" would fall to the default reply. The name must not be null, because a
        // switch on a null String throws NullPointerException.
        String name = bean.getName();
        switch (name) {
            // Four spoken names lead to the same contacts action with index 123 and scene 353.
            case "电话":
            case "电话本":
            case "电话簿":
            case "通讯录":
                // Locals declared directly under a case label share the scope of the whole switch.
                // Each case therefore needs its own name, such as playData, playDataCall or
                // playDatas2. Names like playDataSouhu can repeat below only because each is
                // declared inside its own else block.
                PlayData playData = new PlayData();
                DriveResult driveResult = new DriveResult();
                driveResult.setIndex(123);
                playData.setDriveResult(driveResult);
                SoundRecordManager.getSoundRecordManager().playSceneData(
                        "已为您打开通讯录", playData,
                        353);
                // The context must be a MainActivity, or this cast throws ClassCastException. The
                // module-time event is skipped when the page position is already 3, so repeating
                // the command there records nothing.
                if (3 != ((MainActivity) context).getCurrentPagePosition()) {
                    StatisticsManager.onEvent_ModuleTime(context,
                            "Module_Phone_Time", true,
                            System.currentTimeMillis());
                }
                break;
            // 通话记录
            case "通话记录":
                // The call log uses index 120 and scene 351. It shares the phone module timing
                // event with the contacts case.
                PlayData playDataCall = new PlayData();
                DriveResult driveResultc = new DriveResult();
                driveResultc.setIndex(120);
                playDataCall.setDriveResult(driveResultc);
                SoundRecordManager
                        .getSoundRecordManager()
                        .playSceneData(
                                "已为您切换到通话记录界面",
                                playDataCall, 351);
                // This follows the same rule as the contacts case: the context is cast to
                // MainActivity, and no timing event is sent while the page position is 3.
                if (3 != ((MainActivity) context).getCurrentPagePosition()) {
                    StatisticsManager.onEvent_ModuleTime(context,
                            "Module_Phone_Time", true,
                            System.currentTimeMillis());
                }
                break;
            case "导航":// 导航
                // The page index is read twice, once per comparison. When it is neither 20001 nor
                // 100, the reply uses scene 162 and a click event is recorded. When it is 20001 or
                // 100, only a reminder plays with scene 161, and nothing is recorded.
                if (OutRecordingManager.getCurrentPageIndex(context) != 20001
                        && OutRecordingManager.getCurrentPageIndex(context) != 100) {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已切换至导航界面", null, 162);
                    StatisticsManager.onEvent_View_OnClick(context,
                            "Launcher_HomePage_SimplifiedNavigation");
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "导航已打开，还有什么需要帮忙的，关闭语音请说再见", null,
                            161);
                }
                break;
            case "微信":// 微信
                PlayData playDataImage = new PlayData();
                DriveResult driveResultImage = new DriveResult();
                driveResultImage.setIndex(210);
                playDataImage.setDriveResult(driveResultImage);
                // The play data is built before the login check, but the not-connected reply
                // passes null and uses scene 28. The scan-to-login reply (362) and the switch
                // reply (361) both carry index 210.
                if (!OutRecordingManager.isWXLogin(context)) {
                    if (!Configs.isConnectCar) {
                        SoundRecordManager.getSoundRecordManager()
                                .playSceneData(
                                        "您还未登录微信，请先连接车机登录微信后再尝试吧",
                                        null, 28);
                    } else {
                        SoundRecordManager.getSoundRecordManager()
                                .playSceneData(
                                        "您还没有登录，请扫描二维码登录吧",
                                        playDataImage, 362);
                    }
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已为您切换至微信界面",
                            playDataImage, 361);
                }
                break;
            // 音乐
            case "音乐":
                // Local music always opens, with no install check. The open event is recorded
                // after the reply is queued.
                PlayData playDataMusic = new PlayData();
                DriveResult driveResultMusic = new DriveResult();
                driveResultMusic.setIndex(6);
                playDataMusic.setDriveResult(driveResultMusic);
                SoundRecordManager.getSoundRecordManager().playSceneData(
                        "音乐已打开",
                        playDataMusic, 104);
                // 统计本地音乐
                StatisticsManager.onEvent_ModuleOpen(context, "Local_Music");
                break;
            case "qq音乐":
                if (!AppUtils.isAppInstalled(context,
                        "com.tencent.qqmusic")) {
                    // The scene and the isMusicInstallScene flag are set before playSceneData.
                    // This way the manager already holds them when the install question starts.
                    // The reply waits for the user's answer, so this state has to be in place
                    // first.
                    SoundRecordManager.getSoundRecordManager().setCurScene(
                            10);
                    SoundRecordManager.getSoundRecordManager().isMusicInstallScene = true;

                    PlayData playDatas2 = new PlayData();
                    DriveResult driveResult2 = new DriveResult();
                    driveResult2.setIndex(22);
                    playDatas2.setDriveResult(driveResult2);
                    // Only the not-installed branch attaches the package name. The linked and
                    // syncing branches below share index 22 and scene 120 and differ only in the
                    // spoken text.
                    playDatas2.setPackageName("com.tencent.qqmusic");
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "QQ音乐未安装，需要下载安装QQ音乐吗？",
                            playDatas2,
                            114);
                } else if (QPlayUtil.isLink) {
                    PlayData playDatas2 = new PlayData();
                    DriveResult driveResult2 = new DriveResult();
                    driveResult2.setIndex(22);
                    playDatas2.setDriveResult(driveResult2);
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已为您打开QQ音乐",
                            playDatas2, 120);
                } else {
                    PlayData playDatas2 = new PlayData();
                    DriveResult driveResult2 = new DriveResult();
                    driveResult2.setIndex(22);
                    playDatas2.setDriveResult(driveResult2);
                    SoundRecordManager
                            .getSoundRecordManager()
                            .playSceneData(
                                    "正在为您同步QQ音乐，请稍等",
                                    playDatas2, 120);
                }
                break;
            case "酷我":
            case "酷我音乐":
                PlayData playDatas = new PlayData();
                DriveResult driveResult3 = new DriveResult();
                driveResult3.setIndex(220);
                playDatas.setDriveResult(driveResult3);
                // Unlike most cases, the package name is attached before the install check. Both
                // the opened reply (535) and the not-installed reply (29) therefore carry index
                // 220 and the package.
                playDatas.setPackageName("cn.kuwo.kwmusiccar");
                if (AppUtils.isAppInstalled(context,
                        "cn.kuwo.kwmusiccar")) {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已为您打开酷我音乐", playDatas, 535);
                } else {
                    // This is the common not-installed pattern used by most app cases. The prompt
                    // text is looked up by package name, scene 29 is used, and the package name
                    // rides along in the play data. An app added here needs an entry under the
                    // same package key.
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            AitalkConstants.GUIDE_UNINSTALL_APP_AITALK
                                    .get("cn.kuwo.kwmusiccar"),
                            playDatas,
                            29);
                }
                break;
            case "应用商店":

                // This object is created on every path but only filled when the package is
                // missing. The installed branch passes null instead. Only the index is attached,
                // and the not-installed reply uses scene 531 rather than the shared 29.
                PlayData playDatas3 = new PlayData();
                if (AppUtils.isAppInstalled(context,
                        "com.meldeza.welink.appstore")) {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已为您打开应用商店", null, 529);
                } else {
                    DriveResult driveResult4 = new DriveResult();
                    driveResult4.setIndex(150);
                    playDatas3.setDriveResult(driveResult4);
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            AitalkConstants.GUIDE_UNINSTALL_APP_AITALK
                                    .get("com.meldeza.welink.appstore"),
                            playDatas3, 531);
                }
                break;
            case "点评":
            case "大众点评":
            case "点评软件":
            case "点评app":
                // The installed branch passes null, so playDatas4 is used only when the package is
                // missing. It then carries index 5 and the package name.
                PlayData playDatas4 = new PlayData();
                if (AppUtils.isAppInstalled(context,
                        "com.meldeza.welink.dianping")) {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已为您打开点评", null, 148);
                } else {
                    DriveResult driveResult4 = new DriveResult();
                    driveResult4.setIndex(5);
                    playDatas4.setDriveResult(driveResult4);
                    playDatas4
                            .setPackageName("com.meldeza.welink.dianping");
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            AitalkConstants.GUIDE_UNINSTALL_APP_AITALK
                                    .get("com.meldeza.welink.dianping"),
                            playDatas4,
                            29);
                }
                break;
            case "最近浏览":
                PlayData playDatas5 = new PlayData();
                DriveResult driveResult5 = new DriveResult();
                driveResult5.setIndex(71);
                playDatas5.setDriveResult(driveResult5);
                SoundRecordManager.getSoundRecordManager().playSceneData(
                        "已为您打开最近浏览，请查看",
                        playDatas5, 151);
                break;
            case "更多分类":
                PlayData playDatas6 = new PlayData();
                DriveResult driveResult6 = new DriveResult();
                driveResult6.setIndex(70);
                playDatas6.setDriveResult(driveResult6);
                SoundRecordManager.getSoundRecordManager().playSceneData(
                        "已为您打开更多分类页面，请查看",
                        playDatas6, 152);
                break;
            // Both spoken names open the same page with index 206 and scene 367.
            case "更多":
            case "更多应用":
                PlayData playDatas7 = new PlayData();
                DriveResult driveResult7 = new DriveResult();
                driveResult7.setIndex(206);
                playDatas7.setDriveResult(driveResult7);
                SoundRecordManager.getSoundRecordManager().playSceneData(
                        "已为您切换至更多界面",
                        playDatas7, 367);
                break;

            // Five spoken names map to the same list with index 204 and scene 365.
            case "适配列表":
            case "机型列表":
            case "机型适配":
            case "手机列表":
            case "机型适配表":
                PlayData playDatas8 = new PlayData();
                DriveResult driveResult8 = new DriveResult();
                driveResult8.setIndex(204);
                playDatas8.setDriveResult(driveResult8);
                SoundRecordManager.getSoundRecordManager().playSceneData(
                        "已为您打开手机适配列表",
                        playDatas8, 365);
                break;
            case "常见问题":
                PlayData playDatas9 = new PlayData();
                DriveResult driveResult9 = new DriveResult();
                driveResult9.setIndex(205);
                playDatas9.setDriveResult(driveResult9);
                SoundRecordManager.getSoundRecordManager().playSceneData(
                        "已为您打开常见问题列表",
                        playDatas9, 366);
                break;

            // The map manager page uses index 170 and scene 290, with no install check.
            case "地图管理":
                PlayData playData1 = new PlayData();
                DriveResult driveResult10 = new DriveResult();
                driveResult10.setIndex(170);
                playData1.setDriveResult(driveResult10);
                SoundRecordManager.getSoundRecordManager().playSceneData(
                        "已为您打开地图管理界面",
                        playData1,290);
                break;

            // Both names open settings with index 190 and scene 354.
            case "设置":
            case "我的设置":
                PlayData playData2 = new PlayData();
                DriveResult driveResult11 = new DriveResult();
                driveResult11.setIndex(190);
                playData2.setDriveResult(driveResult11);
                SoundRecordManager.getSoundRecordManager().playSceneData(
                        "已为您打开设置",
                        playData2, 354);
                break;
            case "违章查询":
            case "违章":

                // The play data is created up front but is only filled and passed in the
                // not-installed branch, with index 2001.
                PlayData playDataWeiZhang = new PlayData();
                if (AppUtils.isAppInstalled(context,
                        "com.meldeza.welink.violation")) {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已为您打开违章查询", null, 532);
                } else {
                    DriveResult driveResult11_ = new DriveResult();
                    driveResult11_.setIndex(2001);
                    playDataWeiZhang.setDriveResult(driveResult11_);
                    playDataWeiZhang
                            .setPackageName("com.meldeza.welink.violation");
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            AitalkConstants.GUIDE_UNINSTALL_APP_AITALK
                                    .get("com.meldeza.welink.violation"),
                            playDataWeiZhang,
                            29);
                }
                break;

            case "搜狐视频":
                if (AppUtils.isAppInstalled(context,
                        "com.sohu.tv")) {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已为您打开搜狐视频", null,
                            501);
                } else {

                    // Each app keeps its own index (2020 here, 2030, 2040 to 2046, and so on). The
                    // opened reply uses a scene that differs per app, while the not-installed
                    // reply always uses 29.
                    PlayData playDataSouhu = new PlayData();
                    DriveResult driveResult11_ = new DriveResult();
                    driveResult11_.setIndex(2020);
                    playDataSouhu.setDriveResult(driveResult11_);
                    playDataSouhu.setPackageName("com.sohu.tv");
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            AitalkConstants.GUIDE_UNINSTALL_APP_AITALK
                                    .get("com.sohu.tv"),
                            playDataSouhu,
                            29);
                }
                break;
            case "喜马拉雅":
                if (AppUtils.isAppInstalled(context,
                        "com.ximalaya.ting.android.car")) {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已为您打开喜马拉雅", null, 503);
                } else {

                    PlayData playDataSouhu = new PlayData();
                    DriveResult driveResult11_ = new DriveResult();
                    driveResult11_.setIndex(2030);
                    playDataSouhu.setDriveResult(driveResult11_);
                    playDataSouhu.setPackageName("com.ximalaya.ting.android.car");
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            AitalkConstants.GUIDE_UNINSTALL_APP_AITALK
                                    .get("com.ximalaya.ting.android.car"),
                            playDataSouhu,
                            29);
                }
                break;

            // Both names check the same package and share index 2046.
            case "考拉":
            case "考拉音乐":
                if (AppUtils.isAppInstalled(context,
                        "com.itings.myradio.siwei.music")) {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已为您打开考拉音乐", null, 509);
                } else {

                    PlayData playDataSouhu = new PlayData();
                    DriveResult driveResult11_ = new DriveResult();
                    driveResult11_.setIndex(2046);
                    playDataSouhu.setDriveResult(driveResult11_);
                    playDataSouhu.setPackageName("com.itings.myradio.siwei.music");
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            AitalkConstants.GUIDE_UNINSTALL_APP_AITALK
                                    .get("com.itings.myradio.siwei.music"),
                            playDataSouhu,
                            29);
                }
                break;
            // This package name differs from the music one above only in its last segment. Each of
            // these related apps keeps a separate index from 2040 to 2046 and its own opened
            // scene.
            case "考拉听书":
                if (AppUtils.isAppInstalled(context,
                        "com.itings.myradio.siwei.book")) {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已为您打开考拉听书", null,
                            505);
                } else {

                    PlayData playDataSouhu = new PlayData();
                    DriveResult driveResult11_ = new DriveResult();
                    driveResult11_.setIndex(2040);
                    playDataSouhu.setDriveResult(driveResult11_);
                    playDataSouhu
                            .setPackageName("com.itings.myradio.siwei.book");
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            AitalkConstants.GUIDE_UNINSTALL_APP_AITALK
                                    .get("com.itings.myradio.siwei.book"),
                            playDataSouhu,
                            29);
                }
                break;
            case "考拉资讯":
                if (AppUtils.isAppInstalled(context,
                        "com.itings.myradio.siwei.news")) {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已为您打开考拉资讯", null, 511);
                } else {

                    PlayData playDataSouhu = new PlayData();
                    DriveResult driveResult11_ = new DriveResult();
                    driveResult11_.setIndex(2044);
                    playDataSouhu.setDriveResult(driveResult11_);
                    playDataSouhu
                            .setPackageName("com.itings.myradio.siwei.news");
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            AitalkConstants.GUIDE_UNINSTALL_APP_AITALK
                                    .get("com.itings.myradio.siwei.news"),
                            playDataSouhu,
                            29);
                }
                break;
            case "考拉娱乐":
                if (AppUtils.isAppInstalled(context,
                        "com.itings.myradio.siwei.star")) {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已为您打开考拉娱乐", null,
                            507);
                } else {

                    PlayData playDataSouhu = new PlayData();
                    DriveResult driveResult11_ = new DriveResult();
                    driveResult11_.setIndex(2042);
                    playDataSouhu.setDriveResult(driveResult11_);
                    playDataSouhu
                            .setPackageName("com.itings.myradio.siwei.star");
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            AitalkConstants.GUIDE_UNINSTALL_APP_AITALK
                                    .get("com.itings.myradio.siwei.star"),
                            playDataSouhu,
                            29);
                }
                break;

            case "途虎养车":
                if (AppUtils.isAppInstalled(context,
                        "cn.TuHu.android.vehicle")) {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已为您打开途虎养车", null, 513);
                } else {

                    PlayData playDataSouhu = new PlayData();
                    DriveResult driveResult11_ = new DriveResult();
                    driveResult11_.setIndex(2060);
                    playDataSouhu.setDriveResult(driveResult11_);
                    playDataSouhu.setPackageName("cn.TuHu.android.vehicle");
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            AitalkConstants.GUIDE_UNINSTALL_APP_AITALK
                                    .get("cn.TuHu.android.vehicle"),
                            playDataSouhu,
                            29);
                }
                break;
            case "爱车保养":
                // mModuleName must be non-null here. Only the module named "MeldeZaTUHU" handles
                // this command. From any other module the user hears the same not-supported reply
                // as the default branch, with scene 24.
                if (mModuleName.equals("MeldeZaTUHU")) {
                    // The dialog is dismissed before the order is sent, and no reply is spoken for
                    // this branch. The value 2062 is passed both as the result index and as the
                    // first argument of sendOrderApp, so the two must be changed together.
                    SoundRecordManager.getSoundRecordManager().dismiss();
                    DriveResult driveResultTuhu = new DriveResult();
                    driveResultTuhu.setIndex(2062);
                    WmAitalkManager.getInstance(context).sendOrderApp(2062,
                            "com.meldeza.action.TUHU_COMMAND_SEND", driveResultTuhu,
                            1);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT),
                            null,
                            24);
                }
                break;

            case "风行视频":
                if (AppUtils.isAppInstalled(context,
                        "com.funshion.video.pad.meldeza")) {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已为您打开风行视频", null,
                            523);
                } else {
                    PlayData playDataSouhu = new PlayData();
                    DriveResult driveResult11_ = new DriveResult();
                    driveResult11_.setIndex(2071);
                    playDataSouhu.setDriveResult(driveResult11_);
                    playDataSouhu
                            .setPackageName("com.funshion.video.pad.meldeza");
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            AitalkConstants.GUIDE_UNINSTALL_APP_AITALK
                                    .get("com.funshion.video.pad.meldeza"),
                            playDataSouhu,
                            29);
                }
                break;
            // Both spellings check the same package. The reply text always uses the first
            // spelling's wording.
            case "航班管家":
            case "航空管家":
                if (AppUtils.isAppInstalled(context,
                        "com.flightmanager.tv")) {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已为您打开航空管家", null,
                            515);
                } else {
                    PlayData playDataSouhu = new PlayData();
                    DriveResult driveResult11_ = new DriveResult();
                    driveResult11_.setIndex(2081);
                    playDataSouhu.setDriveResult(driveResult11_);
                    playDataSouhu
                            .setPackageName("com.flightmanager.tv");
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            AitalkConstants.GUIDE_UNINSTALL_APP_AITALK
                                    .get("com.flightmanager.tv"),
                            playDataSouhu,
                            29);
                }

                break;
            // Two spellings lead to the same package check, with index 2091 and scene 517.
            case "1tcp":
            case "etcp":
                if (AppUtils.isAppInstalled(context,
                        "com.etcpowner.automapbar")) {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已为您打开ETCP", null, 517);
                } else {
                    PlayData playDataSouhu = new PlayData();
                    DriveResult driveResult11_ = new DriveResult();
                    driveResult11_.setIndex(2091);
                    playDataSouhu.setDriveResult(driveResult11_);
                    playDataSouhu.setPackageName("com.etcpowner.automapbar");
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            AitalkConstants.GUIDE_UNINSTALL_APP_AITALK
                                    .get("com.etcpowner.automapbar"),
                            playDataSouhu,
                            29);
                }
                break;
            // Both names check one package and share index 2101.
            case "优酷":
            case "优酷土豆":
                if (AppUtils.isAppInstalled(context,
                        "com.youku.phone.tuba")) {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已为您打开优酷", null, 519);
                } else {
                    PlayData playDataSouhu = new PlayData();
                    DriveResult driveResult11_ = new DriveResult();
                    driveResult11_.setIndex(2101);
                    playDataSouhu.setDriveResult(driveResult11_);
                    playDataSouhu
                            .setPackageName("com.youku.phone.tuba");
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            AitalkConstants.GUIDE_UNINSTALL_APP_AITALK
                                    .get("com.youku.phone.tuba"),
                            playDataSouhu,
                            29);
                }

                break;
            case "爱奇艺":
                if (AppUtils.isAppInstalled(context,
                        "com.qiyi.video.pad")) {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已为您打开爱奇艺", null, 525);
                } else {
                    PlayData playDataSouhu = new PlayData();
                    DriveResult driveResult11_ = new DriveResult();
                    driveResult11_.setIndex(2111);
                    playDataSouhu.setDriveResult(driveResult11_);
                    playDataSouhu
                            .setPackageName("com.qiyi.video.pad");
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            AitalkConstants.GUIDE_UNINSTALL_APP_AITALK
                                    .get("com.qiyi.video.pad"),
                            playDataSouhu,
                            29);
                }
                break;
            // Three spellings lead to the same package check. The reply always speaks the last
            // spelling.
            case "庄稼":
            case "庄家":
            case "桩家":
                if (AppUtils.isAppInstalled(context,
                        "com.navinfo.evzhuangjiawedrive")) {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已为您打开桩家", null, 521);
                } else {
                    PlayData playDataSouhu = new PlayData();
                    DriveResult driveResult11_ = new DriveResult();
                    driveResult11_.setIndex(2121);
                    playDataSouhu.setDriveResult(driveResult11_);
                    playDataSouhu.setPackageName("com.navinfo.evzhuangjiawedrive");
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            AitalkConstants.GUIDE_UNINSTALL_APP_AITALK
                                    .get("com.navinfo.evzhuangjiawedrive"),
                            playDataSouhu,
                            29);
                }

                break;
            case "网易新闻":
                if (AppUtils.isAppInstalled(context,
                        "com.netease.newsreader.activity")) {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "已为您打开网易新闻", null, 527);
                } else {
                    PlayData playDataSouhu = new PlayData();
                    DriveResult driveResult11_ = new DriveResult();
                    driveResult11_.setIndex(2131);
                    playDataSouhu.setDriveResult(driveResult11_);
                    playDataSouhu
                            .setPackageName("com.netease.newsreader.activity");
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            AitalkConstants.GUIDE_UNINSTALL_APP_AITALK
                                    .get("com.netease.newsreader.activity"),
                            playDataSouhu,
                            29);
                }
                break;
            case "滴滴":
            case "滴滴车主":
                // When this package is absent, no reply is played and no play data is built. The
                // command then ends silently, unlike every other not-installed path.
                if (AppUtils.isAppInstalled(context,
                        "com.sdu.didi.gsui")) {
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "即将打开滴滴车主", null, 537);
                }
                break;
            default:
                // Any name not listed above reaches this branch. A randomly chosen not-supported
                // phrase is spoken with scene 24, the same scene as the unsupported-module path of
                // the car maintenance command.
                SoundRecordManager.getSoundRecordManager().playSceneData(
                        AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT),
                        null,
                        24);
                break;
        }
    }
}
