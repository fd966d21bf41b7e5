package com.ellaza.meldeza.launcher.view.aitalkpage.service;

import android.content.Context;
import android.text.TextUtils;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.OutRecordingManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.DriveResult;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.PlayData;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.SougouBean;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;

/**
 * 解析change data
 * @packageName com.ellaza.meldeza.launcher.view.aitalkpage.service
 */
public class AitalkParseData {

    /**
     * Routes one recognised voice command by its cmd value and answers anything unrecognised with
     * a random "not supported" prompt. A null cmd throws NullPointerException in the string
     * switch. A null mModuleName throws in every case that calls equals on it.
     */
    private static void parseInstruction(Context context, SougouBean sougouBean, int currentSceneType, String mModuleName) {
        switch (sougouBean.getCmd()) {
            case "yes"://是--确定
                dealInstructiontoYes(currentSceneType);
                break;
            case "no"://否--取消
                dealInstructiontoNo(context,currentSceneType);
                break;
            case "select"://选择第几个
                dealInstructiontoSelect(context, sougouBean, currentSceneType,mModuleName);
                break;
            case "previous"://上一个
                // "previous" and "next" share one route. Only the index differs (62 for previous,
                // 61 for next), and the receiving module reads the direction from it.
                DriveResult driveResultPre = new DriveResult();
                driveResultPre.setIndex(62);//传递上一个给不同的模块，不同模块去对应指令【上一步】【上一个】
                dealPreOrNextCommand(context, mModuleName, driveResultPre);
                break;
            case "next"://下一个
                DriveResult driveResultNext = new DriveResult();
                driveResultNext.setIndex(61);//传递下一个给不同的模块，不同模块去对应指令【下一步】【下一个】
                dealPreOrNextCommand(context, mModuleName, driveResultNext);
                break;
            case "previous_page"://上一页
                DriveResult driveResult = new DriveResult();
                driveResult.setIndex(24);
                // Page turning is offered only to the news and Dianping modules. Every other
                // module gets the "not supported" prompt. The dialog is dismissed before the
                // result is sent.
                if (mModuleName.equals("MeldeZaNews")){
                    WmAitalkManager.getInstance(context).dismiss();
                    WmAitalkManager.getInstance(context).sendDiscernResult("com.meldeza.action.NEWS_COMMAND_SEND", null, driveResult, 1);
                }else if (mModuleName.equals("MeldeZaDianping")) {
                    WmAitalkManager.getInstance(context).dismiss();
                    WmAitalkManager.getInstance(context).sendDiscernResult("com.meldeza.action.DIANPING_COMMAND_SEND", null, driveResult, 1);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                }
                break;
            case "next_page"://下一页
                DriveResult driveResult1 = new DriveResult();
                driveResult1.setIndex(25);
                if (mModuleName.equals("MeldeZaNews")) {
                    WmAitalkManager.getInstance(context).dismiss();
                    WmAitalkManager.getInstance(context).sendDiscernResult("com.meldeza.action.NEWS_COMMAND_SEND", null, driveResult1, 1);
                } else if (mModuleName.equals("MeldeZaDianping")) {
                    WmAitalkManager.getInstance(context).dismiss();
                    WmAitalkManager.getInstance(context).sendDiscernResult("com.meldeza.action.DIANPING_COMMAND_SEND", null, driveResult1, 1);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                }
                break;
            case "open_homepage"://打开主页
                // Page index 1 counts as the home page only while the module is MeldeZaHome. In
                // that case only a reply is spoken, with null PlayData. Otherwise index 114
                // travels in the PlayData with the prompt.
                if (mModuleName.equals("MeldeZaHome") && OutRecordingManager.getCurrentPageIndex(context) == 1) {//当前为主页
                    SoundRecordManager.getSoundRecordManager().playSceneData("\u5f53\u524d\u5df2\u662f\u4e3b\u9875\uff0c\u8fd8\u6709\u4ec0\u4e48\u9700\u8981\u5e2e\u5fd9\u7684\uff0c\u5173\u95ed\u8bed\u97f3\u8bf7\u8bf4\u518d\u89c1", null, 0);
                } else {
                    PlayData mPlayData = new PlayData();
                    DriveResult mDriveResult = new DriveResult();
                    mDriveResult.setIndex(114);
                    mPlayData.setDriveResult(mDriveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("\u5373\u5c06\u8fd4\u56de\u4e3b\u9875", mPlayData, 204);
                }
                break;
            case "open_favorite"://打开收藏
                // Dianping has its own favourites entry (index 15). Every other module gets index
                // 175.
                if (mModuleName.equals("MeldeZaDianping")) {
                    PlayData mPlayData = new PlayData();
                    DriveResult mDriveResult = new DriveResult();
                    mDriveResult.setIndex(15);
                    mPlayData.setDriveResult(mDriveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("\u5df2\u4e3a\u60a8\u6253\u5f00\u6211\u7684\u6536\u85cf\uff0c\u8bf7\u67e5\u770b", mPlayData,150);
                } else {//所有
                    PlayData mPlayData = new PlayData();
                    DriveResult mDriveResult = new DriveResult();
                    mDriveResult.setIndex(175);
                    mPlayData.setDriveResult(mDriveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("\u5df2\u4e3a\u60a8\u6253\u5f00\u6536\u85cf\u5939", mPlayData, 273);
                }
                break;
            case "collect"://收藏
                // Collecting is handled only for Dianping. Elsewhere the "not supported" prompt
                // plays.
                if (mModuleName.equals("MeldeZaDianping")) {
                    PlayData mPlayData = new PlayData();
                    DriveResult mDriveResult = new DriveResult();
                    mDriveResult.setIndex(74);
                    mPlayData.setDriveResult(mDriveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("\u5df2\u4e3a\u60a8\u6536\u85cf", mPlayData, 153);
                } else {//所有
                    SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                }
                break;
            case "help"://打开帮助
                // This mPlayData is declared at switch scope, so it stays visible in every later
                // case. Later cases must pick other names or the code will not compile.
                PlayData mPlayData = new PlayData();
                DriveResult driveResult2 = new DriveResult();
                driveResult2.setIndex(191);
                mPlayData.setDriveResult(driveResult2);
                SoundRecordManager.getSoundRecordManager().playSceneData("\u5e2e\u52a9\u5df2\u6253\u5f00", mPlayData, 355);
                break;
            case "zoom_in"://放大
                // The zoom limit is checked before zooming. At the limit the map is left unchanged
                // and only a prompt plays. Below it the dialog is dismissed first, then the map
                // zooms.
                if (!OutCallNaviManager.isZoomLevelMax()){
                    SoundRecordManager.getSoundRecordManager().dismiss();
                    OutCallNaviManager.zoomInMap();
                }else {
                    SoundRecordManager.getSoundRecordManager().playSceneData("\u6307\u4ee4\u4e0d\u652f\u6301\uff0c\u5f53\u524d\u5730\u56fe\u5df2\u4e3a\u6700\u5927", null, 269);
                }
                break;
            case "zoom_out"://缩小
                if (!OutCallNaviManager.isZoomLevelMin()){
                    SoundRecordManager.getSoundRecordManager().dismiss();
                    OutCallNaviManager.zoomOutMap();
                }else {
                    SoundRecordManager.getSoundRecordManager().playSceneData("\u6307\u4ee4\u4e0d\u652f\u6301\uff0c\u5f53\u524d\u5730\u56fe\u5df2\u4e3a\u6700\u5c0f", null,269);
                }
                break;
            case "open_tts"://打开播报设置
                // An empty item, or any item other than route_condition, plays nothing and leaves
                // the dialog as it is. This differs from "open", which answers those with the "not
                // supported" prompt.
                if (!TextUtils.isEmpty(sougouBean.getItem())) {
                    switch (sougouBean.getItem()) {
                        case "route_condition"://路况播报
                            SoundRecordManager.getSoundRecordManager().playSceneData("\u5df2\u4e3a\u60a8\u6253\u5f00\u8def\u51b5\u64ad\u62a5", null, 282);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case "close_tts"://关闭播报设置
                // Same rule as open_tts: only route_condition gets a reply.
                if (!TextUtils.isEmpty(sougouBean.getItem())) {
                    switch (sougouBean.getItem()) {
                        case "route_condition"://路况播报
                            SoundRecordManager.getSoundRecordManager().playSceneData("\u8def\u51b5\u64ad\u62a5\u5df2\u5173\u95ed", null, 283);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case "login"://登入
                // Login and register look only at Configs.isLogin. When already logged in, only a
                // reply with null PlayData is spoken and no page index is sent.
                if (!Configs.isLogin) {
                    PlayData mData = new PlayData();
                    DriveResult driveResultTem = new DriveResult();
                    driveResultTem.setIndex(200);
                    mData.setDriveResult(driveResultTem);
                    SoundRecordManager.getSoundRecordManager().playSceneData("\u5df2\u4e3a\u60a8\u5207\u6362\u81f3\u767b\u5f55\u754c\u9762", mData,359);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData("\u60a8\u5df2\u767b\u5f55\uff0c\u8fd8\u6709\u4ec0\u4e48\u9700\u8981\u5e2e\u5fd9\u7684\uff1f\u5173\u95ed\u8bed\u97f3\u8bf7\u8bf4\u518d\u89c1", null, 0);
                }
                break;
            case "register"://注册
                if (!Configs.isLogin) {
                    PlayData mData = new PlayData();
                    DriveResult driveResultTem = new DriveResult();
                    driveResultTem.setIndex(202);
                    mData.setDriveResult(driveResultTem);
                    SoundRecordManager.getSoundRecordManager().playSceneData("\u5df2\u4e3a\u60a8\u5207\u6362\u754c\u9762\uff0c\u8bf7\u70b9\u51fb\u53f3\u4e0a\u89d2\u6309\u94ae\u8fdb\u884c\u6ce8\u518c", mData, 360);
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData("\u60a8\u5df2\u6ce8\u518c\uff0c\u8fd8\u6709\u4ec0\u4e48\u9700\u8981\u5e2e\u5fd9\u7684\uff1f\u5173\u95ed\u8bed\u97f3\u8bf7\u8bf4\u518d\u89c1", null, 0);
                }
                break;
            case "feedback"://打开反馈
                // mData is declared at switch scope and stays visible in the later cases. That is
                // why the "open" case uses mData2.
                PlayData mData = new PlayData();
                DriveResult dataDriverTem = new DriveResult();
                dataDriverTem.setIndex(207);
                mData.setDriveResult(dataDriverTem);
                SoundRecordManager.getSoundRecordManager().playSceneData("\u5df2\u4e3a\u60a8\u5207\u6362\u81f3\u53cd\u9988\u754c\u9762\uff0c\u8bf7\u624b\u52a8\u8f93\u5165\u60a8\u7684\u610f\u89c1", mData, 368);
                break;
            case "open":
                // Both an empty item and an unknown item end in the "not supported" prompt. Only
                // speech_setting leads to index 197.
                if (!TextUtils.isEmpty(sougouBean.getItem())) {
                    switch (sougouBean.getItem()) {
                        case "speech_setting" ://语音设置
                            PlayData mData2 = new PlayData();
                            DriveResult dataDriverTem2 = new DriveResult();
                            dataDriverTem2.setIndex(197);
                            mData2.setDriveResult(dataDriverTem2);
                            SoundRecordManager.getSoundRecordManager().playSceneData("\u5df2\u4e3a\u60a8\u5207\u6362\u5230\u8bed\u97f3\u8bbe\u7f6e\u754c\u9762", mData2,364);
                            break;
                        default:
                            SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                            break;
                    }
                }else {
                    SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                }
                break;
            case "wake_on"://打开语音唤醒
                //开启语音唤醒
                SoundRecordManager.getSoundRecordManager().playSceneData("\u5df2\u4e3a\u60a8\u5f00\u542f\u5524\u9192\uff0c\u60a8\u53ef\u4ee5\u8bf4\u201c\u4f60\u597d\u5c0f\u65b0\u201d\u5524\u8d77\u8bed\u97f3", null, 373);
                break;
            case "wake_off"://关闭语音唤醒
                //关闭语音唤醒
                SoundRecordManager.getSoundRecordManager().playSceneData("\u5df2\u4e3a\u60a8\u5173\u95ed\u5524\u9192\uff0c\u82e5\u60f3\u518d\u6b21\u4f7f\u7528\u8bf7\u5230\u8bbe\u7f6e\u4e2d\u5f00\u542f", null, 374);
                break;
            // Any cmd without a case above lands here.
            default:
                SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                break;
        }
    }

    /**
     * Sends a previous/next index to the module currently in front. News goes through
     * sendDiscernResult. The other listed modules go through sendOrderApp, which also receives the
     * index as its first argument. Dianping is not listed, so previous/next there gets the "not
     * supported" prompt even though page turning works for it. An unlisted module gets the same
     * prompt.
     */
    private static void dealPreOrNextCommand(Context context, String mModuleName, DriveResult driveResultPre) {
        if (mModuleName.equals("MeldeZaNews")) {
            WmAitalkManager.getInstance(context).dismiss();
            WmAitalkManager.getInstance(context).sendDiscernResult("com.meldeza.action.NEWS_COMMAND_SEND", null, driveResultPre, 1);
        } else {
            // lastData equals the index set by the caller (62 or 61). It is read only on the
            // sendOrderApp path.
            int lastData = driveResultPre.getIndex();
            if (mModuleName.equals("MeldeZaViolation")) {
                // Each branch dismisses the dialog before broadcasting its module's action, the
                // same order used in parseInstruction.
                WmAitalkManager.getInstance(context).dismiss();
                WmAitalkManager.getInstance(context).sendOrderApp(lastData, "com.meldeza.action.VIOLATION_COMMAND_SEND", driveResultPre, 1);
            } else if (mModuleName.equals("MeldeZaKaoLaBook")) {
                WmAitalkManager.getInstance(context).dismiss();
                WmAitalkManager.getInstance(context).sendOrderApp(lastData, "com.meldeza.action.KAOLA_BOOK_COMMAND_SEND", driveResultPre, 1);
            } else if (mModuleName.equals("MeldeZaXMLY")) {
                WmAitalkManager.getInstance(context).dismiss();
                WmAitalkManager.getInstance(context).sendOrderApp(lastData, "com.meldeza.action.XMLY_COMMAND_SEND", driveResultPre, 1);
            } else if (mModuleName.equals("MeldeZaKaoLaStar")) {
                WmAitalkManager.getInstance(context).dismiss();
                WmAitalkManager.getInstance(context).sendOrderApp(lastData, "com.meldeza.action.KAOLA_ENTERTAINMENT_COMMAND_SEND", driveResultPre, 1);
            } else if (mModuleName.equals("MeldeZaKaoLaNews")) {
                WmAitalkManager.getInstance(context).dismiss();
                WmAitalkManager.getInstance(context).sendOrderApp(lastData, "com.meldeza.action.KAOLA_NEWS_COMMAND_SEND", driveResultPre, 1);
            } else if (mModuleName.equals("MeldeZaKaoLaMusic")) {
                WmAitalkManager.getInstance(context).dismiss();
                WmAitalkManager.getInstance(context).sendOrderApp(lastData, "com.meldeza.action.KAOLA_MUSIC_COMMAND_SEND", driveResultPre, 1);
            } else {
                SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
            }
        }
    }


}
