package com.ellaza.meldeza.launcher.view.aitalkpage.service;

import android.content.Context;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.SougouBean;

/**
 * Handles replies to unsupported voice commands and dispatches recognised
 * voice intentions to their parsers.
 */
public class AitalkParseData {

    // Replies to a command that is not understood, depending on the current scene and scene type.
    private static void dealNotSupportCommand(){
        // curScene holds the scene type, not the scene; the outer switch reads getCurScene() while
        // every inner switch reads this value, so the same number means different things at the
        // two levels.
        int curScene = SoundRecordManager.getSoundRecordManager().getCurSceneType();
        // Each outer case groups scenes that share one set of scene-type prompts; any scene not
        // listed falls to the generic not-supported reply at the bottom.
        switch (SoundRecordManager.getSoundRecordManager().getCurScene()){
            case 1:
            case 2:
            case 3:
                // Within a group, most entries come in pairs: the value passed with the first
                // prompt (164 passes 165) is itself a case with its own reply, so repeated misses
                // walk a fixed chain. Renumbering one end means updating the other.
                switch (curScene){
                    case 164:
                        SoundRecordManager.getSoundRecordManager().playSceneData("请重新说一下，您可以说去哪儿、搜索哪儿", null, 165);
                        break;
                    case 165:
                        SoundRecordManager.getSoundRecordManager().playSceneData("小新没听懂，请重新再说一遍吧", null, 167);
                        break;
                    case 169:
                        SoundRecordManager.getSoundRecordManager().playSceneData("请重新说一下，您可以说确认或取消", null, 171);
                        break;
                    case 171:
                        SoundRecordManager.getSoundRecordManager().playSceneData("小新没听懂，请重新再说一遍吧", null, 167);
                        break;
                    case 172:
                        SoundRecordManager.getSoundRecordManager().playSceneData("请重新说一下，您可以说第几条", null, 176);
                        break;
                    case 175:
                        SoundRecordManager.getSoundRecordManager().playSceneData("小新没听懂，请重新再说一遍吧", null, 178);
                        break;
                    case 176:
                        SoundRecordManager.getSoundRecordManager().playSceneData("小新没听懂，请重新再说一遍吧", null, 178);
                        break;
                    default:
                        // Every inner default replies with a random NOSUPPORT phrase and 24, the
                        // same as the outer default, so unlisted scene types behave as if no scene
                        // were active.
                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                        break;
                }
                break;
            case 4:
            case 5:
            case 6:
                switch (curScene){
                    case 43:
                        SoundRecordManager.getSoundRecordManager().playSceneData("请重新说一下，您可以说呼叫某个号码或者呼叫某个联系人", null, 44);
                        break;
                    case 44:
                        SoundRecordManager.getSoundRecordManager().playSceneData("实在查不到相关电话，小新还能为您做什么？", null, 45);
                        break;
                    case 46:
                        SoundRecordManager.getSoundRecordManager().playSceneData("请重新说一下，您可以说确认或取消", null, 49);
                        break;
                    case 49:
                        SoundRecordManager.getSoundRecordManager().playSceneData("实在查不到相关电话，小新还能为您做什么？", null, 45);
                        break;
                    case 51:
                        SoundRecordManager.getSoundRecordManager().playSceneData("请重新说一下，您可以说第几条", null, 58);
                        break;
                    // Scene types 54 and 58 share one reply. 58 is also what case 51 passes on, so
                    // a miss after the "which item" prompt ends up here.
                    case 54:
                    case 58:
                        SoundRecordManager.getSoundRecordManager().playSceneData("实在查不到相关电话，小新还能为您做什么？", null, 59);
                        break;
                    default:
                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                        break;
                }
                break;
            case 7:
                switch (curScene){
                    case 601:
                        SoundRecordManager.getSoundRecordManager().playSceneData("小新没听懂，请重新再说一遍吧", null, 604);
                        break;
                    default:
                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                        break;
                }
                break;
            case 8:
                switch (curScene){
                    case 187:
                        SoundRecordManager.getSoundRecordManager().playSceneData("请重新说一下，您可以说确认或取消", null, 190);
                        break;
                    case 190:
                        SoundRecordManager.getSoundRecordManager().playSceneData("小新没听懂，请重新再说一遍吧，关闭语音请说“再见”", null, 191);
                        break;
                    default:
                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                        break;
                }
                break;
            case 9:
                switch (curScene){
                    case 261:
                        SoundRecordManager.getSoundRecordManager().playSceneData("请重新说一下，您可以说确认或取消", null, 264);
                        break;
                    case 264:
                        SoundRecordManager.getSoundRecordManager().playSceneData("小新没听懂，请重新再说一遍吧，关闭语音请说“再见”", null, 265);
                        break;
                    default:
                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                        break;
                }
                break;
            case 10:
                switch (curScene){
                    case 114:
                        SoundRecordManager.getSoundRecordManager().playSceneData("请重新说一下，您可以说确认或取消", null, 117);
                        break;
                    case 117:
                        SoundRecordManager.getSoundRecordManager().playSceneData("小新没听懂，请重新再说一遍吧，关闭语音请说“再见”", null, 118);
                        break;
                    default:
                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                        break;
                }
                break;
            case 11:
                switch (curScene){
                    case 121:
                        SoundRecordManager.getSoundRecordManager().playSceneData("请重新说一下，您可以说第几条或翻页", null, 124);
                        break;
                    case 124:
                        SoundRecordManager.getSoundRecordManager().playSceneData("小新没听懂，请重新再说一遍吧", null, 125);
                        break;
                    default:
                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                        break;
                }
                break;
            case 12:
                switch (curScene){
                    case 141:
                        SoundRecordManager.getSoundRecordManager().playSceneData("请重新说一下，您可以说第几条或翻页", null, 144);
                        break;
                    case 144:
                        SoundRecordManager.getSoundRecordManager().playSceneData("小新没听懂，请重新再说一遍吧", null, 145);
                        break;
                    default:
                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                        break;
                }
                break;
            case 13:
                switch (curScene){
                    case 1:
                        SoundRecordManager.getSoundRecordManager().playSceneData("请重新说一下，您可以说确认或取消", null, 4);
                        break;
                    // Unlike the other second-miss cases, this reply says the navigation is
                    // cancelled rather than asking again; it passes 5 rather than looping back to
                    // 1 or 4.
                    case 4:
                        SoundRecordManager.getSoundRecordManager().playSceneData("指令不正确，导航已取消", null, 5);
                        break;
                    default:
                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                        break;
                }
                break;
            case 14:
                switch (curScene){
                    case 41:
                        SoundRecordManager.getSoundRecordManager().playSceneData("请重新说一下，您可以说呼叫某个号码或者呼叫某个联系人", null, 42);
                        break;
                    case 42:
                        SoundRecordManager.getSoundRecordManager().playSceneData("小新没听懂，请重新再说一遍吧", null, 45);
                        break;
                    default:
                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                        break;
                }
                break;
            // Scenes 15 to 17 share one table with several parallel chains: 700/701 to 702 to 703,
            // 705 to 708 to 709, and 710 to 715 to 716. 713 is reached from none of the cases
            // listed here.
            case 15:
            case 16:
            case 17:
                switch (curScene){
                    case 702:
                        SoundRecordManager.getSoundRecordManager().playSceneData("小新没听懂，请重新再说一遍吧", null, 703);
                        break;
                    // Both entry scene types give the same hint and pass 702, which case 702 then
                    // answers with the generic retry.
                    case 700:
                    case 701:
                        SoundRecordManager.getSoundRecordManager().playSceneData("请重新说一下，您可以说发消息给小王", null, 702);
                        break;

                    case 708:
                        SoundRecordManager.getSoundRecordManager().playSceneData("小新没听懂，请重新再说一遍吧", null, 709);
                        break;
                    case 705:
                        SoundRecordManager.getSoundRecordManager().playSceneData("请重新说一下，您可以说确认或取消", null, 708);
                        break;
                    case 710:
                        SoundRecordManager.getSoundRecordManager().playSceneData("请重新说一下，您可以说第几个", null, 715);
                        break;
                    case 713:
                        SoundRecordManager.getSoundRecordManager().playSceneData("小新没听懂，请重新再说一遍吧", null, 714);
                        break;
                    case 715:
                        SoundRecordManager.getSoundRecordManager().playSceneData("小新没听懂，请重新再说一遍吧", null, 716);
                        break;
                    // This is the only default that draws from COMMAND_GIDELANGUAGE_NORECORD
                    // instead of NOSUPPORT, so these scenes fall back to a different phrase set.
                    default:
                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NORECORD), null, 24);
                        break;
                }
                break;
            default:
                SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                break;
        }
    }


    /**
     * Dispatches one recognised SougouBean to the parser for its intention. The scene type, module
     * name and package name are read once here, before any parser runs, so each parser sees the
     * state as it was when dispatch began.
     */
    private static void dealAllCommand(Context context, SougouBean sougouBean) {
        // Switching on a String throws NullPointerException if the intention is null. Matching is
        // exact and case-sensitive, so "music" would go to the default reply.
        String intention = sougouBean.getIntention();
        int sceneType = SoundRecordManager.getSoundRecordManager().getCurSceneType();
        String mModuleName = SoundRecordManager.getSoundRecordManager().getCurModuleName();
        String mPackageName = SoundRecordManager.getSoundRecordManager().getmCurrPackageName();
        switch (intention) {
            case "INSTRUCTION":
                parseInstruction(context, sougouBean, sceneType, mModuleName);
                break;
            case "WEATHER"://天气
                parseWeather(context, sougouBean, sceneType);
                break;
            case "MUSIC":
                parseMusicData(context, sougouBean, mModuleName, mPackageName);
                break;
            case "PLAYER":
                parsePlayerData(context, sougouBean, mModuleName, mPackageName);
                break;
            case "APP":
                parseAppData(context, sougouBean, mModuleName);
                break;
            case "TELEPHONE"://电话
                parseTelephone(context, sougouBean);
                break;
            case "NAVI_INSTRUCTION"://导航
                parseNavinstruction(context, sougouBean);
                break;
            case "CONTACTS":
                parseContactsData(context, sougouBean);
                break;
            case "ALARM"://闹钟
                parseAlarm(context, sougouBean);
                break;
            case "NEWS"://新闻
                parseNews(context, sougouBean, mModuleName);
                break;
            // The order matters: parseSmapData runs first, and dealNaviPoiScene then uses the
            // sceneType read before it ran, not any scene that parseSmapData may set.
            case "SMAP":
                parseSmapData(context, sougouBean);
                dealNaviPoiScene(context, sougouBean, sceneType);
                break;
            case "SETTING"://设置
                parseSetting(context, sougouBean);
                break;
            case "WECHAT"://微信
                parseWechat(context, sougouBean);
                break;
            case "MESSAGE"://短信
                parseMessage(context, sougouBean);
                break;
            // These three intentions share one parser. It receives no context, so it decides from
            // the bean alone.
            case "STOCK"://股票
            case "TRAFFIC_RESTRICTION"://限行
            case "CALENDAR"://日历
                parseSTC(sougouBean);
                break;
            case "JOKE"://讲笑话
                parseJoke(sougouBean);
                break;
            case "BAIKE"://百科
                parseBaike(context, sougouBean, sceneType);
                break;
            // An unknown intention gets the same random NOSUPPORT reply and 24 as an unmatched
            // scene in dealNotSupportCommand.
            default:
                SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                break;
        }
    }

}
