package com.ellaza.meldeza.launcher.view.aitalkpage.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.base.Dialogue;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.DriveResult;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.PhoneContact;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.PlayData;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.Poi;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.SougouBean;
import com.meldeza.android.welink.wechat.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses speech-recognition results into voice prompts and scene changes. All state is static, so
 * the lists below carry over from one parse to a later confirmation until they are replaced.
 */
public class AitalkParseData {

    /**
     * Filled only by parseSmapData and capped at 20 entries. Read by the navigation confirmation
     * in dealInstructiontoYes.
     */
    private static List<Poi> vPois = null;

    /**
     * Replaced by parseTelephone with a one-entry list just before it offers the confirm scene 46.
     */
    private static List<PhoneContact> contacts = null;

    /**
     * Starts empty. Case 705/708 reads entry 0 from it, so it must be filled before that scene is
     * confirmed.
     */
    private static List<ContactInfo> wechat_contacts = new ArrayList<>();

    /**
     * Handles a "yes" answer. Each pair of scene numbers plays a follow-up prompt and moves to the
     * scene given as the last argument. Scenes not listed fall back to the unsupported reply with
     * scene 24.
     */
    private static void dealInstructiontoYes(int scene) {
        SoundRecordManager recordManager = SoundRecordManager.getSoundRecordManager();
        switch (scene) {
            case 1:
            case 4:
                recordManager.playSceneData("即将为您导航", null, 2);
                break;
            case 114:
            case 117:
                recordManager.playSceneData("即将跳转到应用商店，请点击下载", null, 115);
                break;
            case 46:
            case 49:
                // Needs contacts to be non-null with at least one entry. parseTelephone sets it to
                // exactly one before it prompts with scene 46.
                String contanctName = contacts.get(0).getName();
                // If the name is empty, the prompt reads just the filtered number.
                if (TextUtils.isEmpty(contanctName)) {
                    contanctName = "";
                }
                recordManager.playSceneData("即将打电话给" + contanctName + CommonUtil.filterPhoneNumber(contacts.get(0).getNumber()), null, 47);
                break;
            case 187:
            case 190:
                recordManager.playSceneData("即将退出导航", null, 188);
                break;
            case 169:
            case 171:
                PlayData navData = new PlayData();
                // Needs vPois to hold at least one entry. get(0) throws on an empty list, and
                // parseSmapData can leave it empty.
                navData.setPoi(vPois.get(0));
                recordManager.playSceneData("即将为您导航", navData, 170);
                break;
            case 261:
            case 264:
                recordManager.playSceneData("即将删除路线", null, 262);
                break;
            case 705:
            case 708:
                PlayData wechatPlayData = new PlayData();
                DriveResult driveResult = new DriveResult();
                wechatPlayData.setContactInfo(wechat_contacts.get(0));
                driveResult.setIndex(110);//决定在语音界面 的展示

                wechatPlayData.setDriveResult(driveResult);
                // The global contact is cleared before asking for the message text. The contact
                // chosen here travels only in wechatPlayData.
                Configs.currentContactInfo = null;//对全局 contactinfo 赋空值

                recordManager.playSceneData("请说出您想发送的内容", wechatPlayData, 706);
                break;
            default:
                recordManager.playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                break;
        }
    }

    /**
     * Scenes 0, 27 and 83 give one retry when no answer comes back: they re-ask and move to 81. A
     * second miss, from scene 81, gives up and moves to 82.
     */
    private static void parseWeather(Context mContext, SougouBean sougouBean, int scene) {
        SoundRecordManager recordManager = SoundRecordManager.getSoundRecordManager();
        switch (scene) {
            case 0:
            case 27:
            case 83:
                if (sougouBean.getAnswer() != null) {
                    String answers = sougouBean.getAnswer();
                    WmAitalkManager.getInstance(mContext).showDistResult(Dialogue.Type.RESPONSE, answers);
                    recordManager.playSceneData(answers, null,
                            83, false);
                } else {
                    recordManager.playSceneData("没查到相关天气，您还想查哪儿的？", null,
                            81);
                }
                break;
            case 81:
                if (sougouBean.getAnswer() != null) {
                    String answers = sougouBean.getAnswer();
                    WmAitalkManager.getInstance(mContext).showDistResult(Dialogue.Type.RESPONSE, answers);
                    recordManager.playSceneData(answers, null,
                            83, false);
                } else {
                    recordManager.playSceneData("找不到相关天气信息，还需要小新为您做些什么呢？", null,
                            82);
                }
                break;
            default:
                recordManager.playSceneData(
                        AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT),
                        null, 24);
                break;
        }
    }

    /**
     * Rebuilds vPois from the "poiResults.datas" array. An entry with a "poiData" array adds each
     * element of that array. Any other entry is parsed as a Poi itself. If the response is null,
     * the earlier vPois is left as it was.
     */
    private static void parseSmapData(Context mContext, SougouBean sougouBean) {
        String json_poi_result = sougouBean.getResponde();
        try {
            if (json_poi_result != null) {
                JSONObject jsonObject = new JSONObject(sougouBean.getResponde());
                // The list is replaced as soon as the response parses. A response with no usable
                // datas therefore leaves an empty list, not the old results.
                vPois = new ArrayList<Poi>();
                if (!jsonObject.isNull("poiResults")) {
                    JSONObject poiResults = jsonObject.getJSONObject("poiResults");
                    if (poiResults != null) {
                        if (!poiResults.isNull("datas")) {
                            JSONArray datas = poiResults.getJSONArray("datas");
                            if (datas != null && datas.length() != 0) {
                                for (int i = 0; i < datas.length(); i++) {
                                    JSONObject jsobject = (JSONObject) datas.get(i);
                                    if (!jsobject.isNull("poiData")) {
                                        JSONArray poidatas = jsobject.getJSONArray("poiData");
                                        if (poidatas != null && poidatas.length() != 0) {
                                            for (int j = 0; j < poidatas.length(); j++) {
                                                // The limit is 20 POIs across all datas entries. The
                                                // return leaves both loops at once. For example, 3
                                                // entries of 8 POIs each stop after the 4th POI of
                                                // the third entry.
                                                if (vPois.size() >= 20) {
                                                    return;
                                                }
                                                String poiItem = poidatas.get(j).toString();
                                                Poi poi = JSON.parseObject(poiItem, Poi.class);
                                                vPois.add(poi);
                                                System.out.println("6666666666666有子节点poi == " + poi.toString());
                                            }
                                        }
                                    } else {
                                        // The same 20-entry limit applies to entries parsed
                                        // directly.
                                        if (vPois.size() >= 20) {
                                            return;
                                        }
                                        String poiItems = datas.get(i).toString();
                                        Poi poii = JSON.parseObject(poiItems, Poi.class);
                                        vPois.add(poii);
                                        System.out.println("6666666666666无子节点poi == " + poii.toString());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fields are checked in a fixed order: telnumber, name, telhotline, calltype, then a generic
     * prompt. Only the first non-empty field is acted on.
     */
    private static void parseTelephone(Context mContext, SougouBean sougouBean) {
        SoundRecordManager recordManager = SoundRecordManager.getSoundRecordManager();
        if (!TextUtils.isEmpty(sougouBean.getTelnumber())) {//telnumber
            SoundRecordManager.getSoundRecordManager().isTelphoneScene = true;//电话场景
            SoundRecordManager.getSoundRecordManager().setCurScene(5);//打电话
            PlayData mData = new PlayData();
            PhoneContact mContact = new PhoneContact();
            String phoneNum = sougouBean.getTelnumber();
            mContact.setNumber(phoneNum);
            mData.setPhoneContact(mContact);
            // contacts is replaced, not appended to. The confirmation in dealInstructiontoYes
            // always dials entry 0.
            contacts = new ArrayList<PhoneContact>();
            contacts.add(mContact);
            recordManager.playSceneData("即将打电话给" + CommonUtil.filterPhoneNumber(mContact.getNumber()) + "确认拨打吗？不需要请说取消", mData, 46);
        } else if (!TextUtils.isEmpty(sougouBean.getName())) {//name
            WmAitalkManager.getInstance(mContext).aitalkDialogue.updateRecordStatus(3);
            recordManager.searchProvider(sougouBean.getInput());
        } else if (!TextUtils.isEmpty(sougouBean.getTelhotline())) {//telhotline
            int numFlag = -1;
            // Hotline names that are not listed keep numFlag at -1 and get the unsupported reply.
            switch (sougouBean.getTelhotline()) {
                case "救援":
                    numFlag = 0;
                    break;
                case "客服":
                    numFlag = 1;
                    break;
                case "商家":
                    numFlag = 2;
                    break;
            }
            switch (numFlag) {
                case 0:
                    recordManager.setCurScene(7);//救援
                    recordManager.isMeldezaRescueScene = true;
                    recordManager.playSceneData("为您找到2个服务商，拨打大陆救援请说第一个，拨打远盟康健请说第二个，不需要请说取消", null,
                            601);
                    StatisticsManager.onEvent_ModuleOpen(mContext, "Rescue");
                    StatisticsManager.onEvent_ModuleTime(mContext, "Module_Phone_Time", true, System.currentTimeMillis());
                    break;
                case 1:
                    recordManager.playSceneData("即将为您拨打客服电话，请稍等", null, 357);//直接拨打电话
                    break;
                case 2:
                    CommonUtil.writeTxtToFile("ll" + recordManager.getCurModuleName());
                    // The merchant call is offered only while the current module is
                    // MeldeZaDianping. Other modules get the unsupported reply.
                    if (recordManager.getCurModuleName().equals("MeldeZaDianping")) {
                        PlayData mPlayData = new PlayData();
                        DriveResult mDriveResult = new DriveResult();
                        mDriveResult.setIndex(72);
                        mPlayData.setDriveResult(mDriveResult);
                        recordManager.playSceneData("即将为您联系商家", mPlayData, 149);//直接拨打电话
                        StatisticsManager.onEvent_ModuleTime(mContext, "Module_Phone_Time", true, System.currentTimeMillis());
                    } else {
                        recordManager.playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                    }
                    break;
                default:
                    recordManager.playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                    break;
            }

        } else if (!TextUtils.isEmpty(sougouBean.getCalltype())) {//type
            int typeFlag = -1;
            // Call types that are not listed keep typeFlag at -1 and get the unsupported reply.
            switch (sougouBean.getCalltype()) {
                case "通话记录":
                    typeFlag = 1;
                    break;
                case "未接来电":
                    typeFlag = 0;
                    break;
            }
            switch (typeFlag) {
                case 0:
                    PlayData mData02 = new PlayData();
                    DriveResult mDriveResult02 = new DriveResult();
                    mDriveResult02.setIndex(121);
                    mData02.setDriveResult(mDriveResult02);
                    recordManager.playSceneData("已为您切换到未接来电界面", mData02,
                            352);
                    // mContext must be a MainActivity here, or the cast throws. The timing event
                    // is sent only when the current page position is not 3.
                    if (3 != ((MainActivity) mContext).getCurrentPagePosition()) {
                        StatisticsManager.onEvent_ModuleTime(mContext, "Module_Phone_Time", true, System.currentTimeMillis());
                    }
                    break;
                case 1:
                    PlayData mData01 = new PlayData();
                    DriveResult mDriveResult01 = new DriveResult();
                    mDriveResult01.setIndex(120);
                    mData01.setDriveResult(mDriveResult01);
                    recordManager.playSceneData("已为您切换到通话记录界面", mData01,
                            351);
                    if (3 != ((MainActivity) mContext).getCurrentPagePosition()) {
                        StatisticsManager.onEvent_ModuleTime(mContext, "Module_Phone_Time", true, System.currentTimeMillis());
                    }
                    break;
                default:
                    recordManager.playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                    break;
            }
        } else {
            recordManager.setCurScene(14);//拨打电话入口
            recordManager.playSceneData("您要打给谁？您可以说呼叫某个号码或者呼叫某个联系人", null,
                    41);
            if (3 != ((MainActivity) mContext).getCurrentPagePosition()) {
                StatisticsManager.onEvent_ModuleTime(mContext, "Module_Phone_Time", true, System.currentTimeMillis());
            }
        }
    }


    /**
     * Only the open/view commands with event "schedule" play a prompt. Other events under
     * open/view, and an empty cmd, do nothing at all.
     */
    private static void parseAlarm(Context mContext, SougouBean sougouBean) {
        SoundRecordManager recordManager = SoundRecordManager.getSoundRecordManager();//闹钟
        if (!TextUtils.isEmpty(sougouBean.getCmd())) {
            switch (sougouBean.getCmd()) {
                case "open":
                case "view":
                    if (!TextUtils.isEmpty(sougouBean.getEvent())) {
                        switch (sougouBean.getEvent()) {
                            case "schedule":
                                PlayData mData = new PlayData();
                                DriveResult mDriveResult = new DriveResult();
                                mDriveResult.setIndex(172);
                                mData.setDriveResult(mDriveResult);
                                recordManager.playSceneData("已为您打开我的行程", mData, 287);
                                break;
                        }
                    }
                    break;
                default:
                    recordManager.playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                    break;
            }
        }
    }

    /**
     * Maps the news content type to a flag, then maps the flag to a scene for the news app. With
     * no content type, or type "all", general news plays.
     */
    private static void parseNews(Context mContext, SougouBean sougouBean, String mModuleName) {
        SoundRecordManager recordManager = SoundRecordManager.getSoundRecordManager();//新闻
        if (!TextUtils.isEmpty(sougouBean.getNewsContentType())) {
            int newsFlag = -1;
            // Unknown content types keep newsFlag at -1 and get the unsupported reply.
            switch (sougouBean.getNewsContentType()) {
                case "all":
                    newsFlag = 12;
                    break;
                case "SPORTS":
                    newsFlag = 1;
                    break;
                case "ENTERTAINMENT":
                    newsFlag = 2;
                    break;
                case "FINANCE":
                    newsFlag = 3;
                    break;
                case "SOCIETY":
                    newsFlag = 4;
                    break;
                case "MITLARY":
                    newsFlag = 5;
                    break;
                case "HOUSE":
                    newsFlag = 6;
                    break;
                case "CAR":
                    newsFlag = 7;
                    break;
                case "FASHION":
                    newsFlag = 8;
                    break;
                case "CONSTELLATION":
                    newsFlag = 9;
                    break;
                case "LOCAL":
                    newsFlag = 10;
                    break;
                case "IMPORTANTNEWS":
                    newsFlag = 11;
                    break;
                case "SCIENCE":
                    newsFlag = 0;
                    break;

            }
            switch (newsFlag) {
                case 0:
                    selectNewsType(mContext, mModuleName, 58);
                    break;
                case 1:
                    selectNewsType(mContext, mModuleName, 56);
                    break;
                case 2:
                    selectNewsType(mContext, mModuleName, 55);
                    break;
                case 3:
                    selectNewsType(mContext, mModuleName, 57);
                    break;
                case 4:
                    selectNewsType(mContext, mModuleName, 59);
                    break;
                case 5:
                    selectNewsType(mContext, mModuleName, 60);
                    break;
                case 6:
                    selectNewsType(mContext, mModuleName, 135);
                    break;
                case 7:
                    selectNewsType(mContext, mModuleName, 136);
                    break;
                case 8:
                    selectNewsType(mContext, mModuleName, 137);
                    break;
                case 9:
                    selectNewsType(mContext, mModuleName, 138);
                    break;
                case 10:
                    selectNewsType(mContext, mModuleName, 139);
                    break;
                case 11://"IMPORTANTNEWS" 要闻：直接打开新闻应用播放今日要闻
                    // Today's headlines are started directly only while already in the MeldeZaNews
                    // module. Elsewhere the command is reported as unsupported.
                    if (mModuleName.equals("MeldeZaNews")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("meldeza.news:play"));
                        // Needed for startActivity on a Context that may not be an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        JSONObject audioObj = null;
                        try {
                            audioObj = new JSONObject();
                            audioObj.put("moduleName", "MeldeZaNews");
                            audioObj.put("version", 0);
                            JSONObject commandObj = new JSONObject();
                            commandObj.put("method", "playTodayNews");
                            JSONObject extDataObj = new JSONObject();

                            commandObj.put("extData", extDataObj);
                            audioObj.put("command", commandObj);
                            // The command is passed as a JSON string with moduleName, version and
                            // command.method "playTodayNews". extData is left empty.
                            intent.putExtra("com.meldeza.extra.COMMAND_DATA", audioObj.toString());
                        } catch (Exception e) {
                        }
                        // The intent is still started if building the JSON threw. In that case it
                        // may lack the command extra.
                        mContext.startActivity(intent);
                        AppUtils.setMapbarMobStat(mContext, "com.meldeza.welink.news");
                        // The voice dialog is closed after handing off to the news app.
                        WmAitalkManager.getInstance(mContext).dismiss();
                    } else {
                        recordManager.playSceneData(
                                AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT),
                                null, 24);// 该命令暂不支持
                    }
                    break;
                case 12:
                    playNews(mContext, mModuleName);
                    break;
                default:
                    recordManager.playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                    break;

            }
        } else {
            playNews(mContext, mModuleName);
        }
    }

    /**
     * If the news app is installed, it is opened at the given scene. The last argument to
     * startOtherApp is false when already in MeldeZaNews and true otherwise. If the app is not
     * installed, the install guide plays with scene 29, and the wanted scene and package are
     * carried in the PlayData.
     */
    private static void selectNewsType(Context mContext, String mModuleName, int scene) {
        if (AppUtils.isAppInstalled(mContext, "com.meldeza.welink.news")) {
            WmAitalkManager.getInstance(mContext).dismiss();
            if (mModuleName.equals("MeldeZaNews")) {
                SoundRecordManager.getSoundRecordManager().startOtherApp("com.meldeza.welink.news","meldeza.news:", scene,false);
            } else {
                SoundRecordManager.getSoundRecordManager().startOtherApp("com.meldeza.welink.news", "meldeza.news:", scene, true);
            }
        } else {
            PlayData mData = new PlayData();
            DriveResult mDriveResult = new DriveResult();
            mDriveResult.setIndex(scene);
            mData.setDriveResult(mDriveResult);
            mData.setPackageName("com.meldeza.welink.news");
            SoundRecordManager.getSoundRecordManager().playSceneData(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get("com.meldeza.welink.news"), mData, 29);//未安装部分包名
        }
    }

    /**
     * Same as selectNewsType with the scene fixed at 83.
     */
    private static void playNews(Context mContext, String mModuleName) {
        if (AppUtils.isAppInstalled(mContext, "com.meldeza.welink.news")) {
            WmAitalkManager.getInstance(mContext).dismiss();
            if (mModuleName.equals("MeldeZaNews")) {
                SoundRecordManager.getSoundRecordManager().startOtherApp("com.meldeza.welink.news", "meldeza.news:", 83, false);
            } else {
                SoundRecordManager.getSoundRecordManager().startOtherApp("com.meldeza.welink.news", "meldeza.news:", 83, true);
            }
        } else {
            PlayData mPlayData = new PlayData();
            DriveResult mDriveResult = new DriveResult();
            mDriveResult.setIndex(83);
            mPlayData.setDriveResult(mDriveResult);
            mPlayData.setPackageName("com.meldeza.welink.news");
            SoundRecordManager.getSoundRecordManager().playSceneData(AitalkConstants.GUIDE_UNINSTALL_APP_AITALK.get("com.meldeza.welink.news"), mPlayData, 29);//未安装部分包名
        }
    }
}
