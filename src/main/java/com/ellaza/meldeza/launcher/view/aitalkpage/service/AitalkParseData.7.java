package com.ellaza.meldeza.launcher.view.aitalkpage.service;

import android.content.Context;
import android.text.TextUtils;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.OutRecordingManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.base.Dialogue;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.DriveResult;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.PlayData;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.SougouBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static handlers that turn one parsed SougouBean into a spoken reply through
 * SoundRecordManager.playSceneData. Each branch plays at most one reply, or starts a search.
 */
public class AitalkParseData {
    /**
     * 设置类的解析
     */
    private static void parseSetting(Context context, SougouBean mSougouBean) {
        // An empty type returns without speaking at all. An unknown non-empty type falls to the
        // default branch, which plays a not-supported phrase.
        if (TextUtils.isEmpty(mSougouBean.getType())) {
            return;
        }
        PlayData mPlayData;
        switch (mSougouBean.getType()) {
            case "disturb_on":
                if (OutRecordingManager.isWXLogin(context)) {
                    SoundRecordManager.getSoundRecordManager().playSceneData("已开启消息免打扰，之后的微信消息将不再自动播报", null, 370);
                } else {
                    if (Configs.isConnectCar) {
                        if (!OutRecordingManager.isWXLogin(context) && Configs.isConnectCar) {
                            // The spoken text and scene 362 match the disturb_off branch. Only the
                            // DriveResult index differs (194 here, 196 there), so keep the two
                            // apart when editing.
                            mPlayData = new PlayData();
                            DriveResult mDriveResult = new DriveResult();
                            mDriveResult.setIndex(194);
                            mPlayData.setDriveResult(mDriveResult);
                            SoundRecordManager.getSoundRecordManager().playSceneData("您还没有登录微信，请先扫描二维码登录吧", mPlayData, 362);
                        }
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData("您还未登录微信，请先连接车机登录微信后再尝试吧", null, 28);
                    }
                }
                break;
            case "disturb_off":
                if (OutRecordingManager.isWXLogin(context)) {
                    SoundRecordManager.getSoundRecordManager().playSceneData("已关闭消息免打扰，将为您自动播报新的微信消息", null, 372);
                } else {
                    if (Configs.isConnectCar) {
                        if (!OutRecordingManager.isWXLogin(context) && Configs.isConnectCar) {
                            mPlayData = new PlayData();
                            DriveResult mDriveResult = new DriveResult();
                            mDriveResult.setIndex(196);
                            mPlayData.setDriveResult(mDriveResult);
                            SoundRecordManager.getSoundRecordManager().playSceneData("您还没有登录微信，请先扫描二维码登录吧", mPlayData, 362);
                        }
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData("您还未登录微信，请先连接车机登录微信后再尝试吧", null, 28);
                    }
                }
                break;
            default:
                // Any type other than the two disturb cases gets a random phrase from the
                // not-supported list.
                SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                break;
        }
    }


    /*微信解析*/
    private static void parseWechat(Context context, SougouBean mSougouBean) {

        // Unlike parseMessage, an empty cmd here still speaks the not-supported phrase instead of
        // returning silently.
        if (TextUtils.isEmpty(mSougouBean.getCmd())) {
            SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
            return;
        }
        PlayData mPlayData;
        DriveResult mDriveResult;
        switch (mSougouBean.getCmd()) {
            case "send":
                // The record status is set to 3 before the raw input is handed to searchProvider;
                // the same order is used in parseMessage.
                WmAitalkManager.getInstance(context).aitalkDialogue.updateRecordStatus(3);
                SoundRecordManager.getSoundRecordManager().searchProvider(mSougouBean.getInput());
                break;
            case "read":
                if (OutRecordingManager.isWXLogin(context)) {
                    // && binds tighter than ||, so this reads as "playing, or not playing with
                    // exactly one group". That case plays a single message and closes the voice
                    // dialog.
                    if (OutRecordingManager.wxPlayState(context) || !OutRecordingManager.wxPlayState(context)
                            && OutRecordingManager.getMessageCountByGroup(context) == 1) {

                        OutRecordingManager.messageVoicePlaySingle(context);
                        SoundRecordManager.getSoundRecordManager().dismiss();

                    } else if (!OutRecordingManager.wxPlayState(context) && OutRecordingManager.getMessageCountByGroup(context) >= 2) {

                        mPlayData = new PlayData();
                        mDriveResult = new DriveResult();
                        mDriveResult.setIndex(211);
                        mPlayData.setDriveResult(mDriveResult);
                        SoundRecordManager.getSoundRecordManager().playSceneData("您有多位好友发来消息，请选择感兴趣的点击播报吧", mPlayData, 361);

                    } else if (!OutRecordingManager.wxPlayState(context) && OutRecordingManager.getMessageCountByGroup(context) == 0) {

                        SoundRecordManager.getSoundRecordManager().playSceneData("您当前无未读消息，还有什么需要帮忙的？关闭语音请说再见", null, 0);

                    }
                } else {
                    // Not logged in: a connected car gets the login prompt with index 211.
                    // Otherwise the user is told to connect first, with no PlayData.
                    if (Configs.isConnectCar) {
                        mPlayData = new PlayData();
                        mDriveResult = new DriveResult();
                        mDriveResult.setIndex(211);
                        mPlayData.setDriveResult(mDriveResult);
                        SoundRecordManager.getSoundRecordManager().playSceneData("您还没有登录，请扫描二维码登录吧", mPlayData, 362);
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData("您还未登录微信，请先连接车机登录微信后再尝试吧", null, 28);
                    }
                }
                break;
            case "view":
                // The PlayData is built before the login check but goes unused on the
                // not-connected path, which passes null.
                mPlayData = new PlayData();
                mDriveResult = new DriveResult();
                mDriveResult.setIndex(210);
                mPlayData.setDriveResult(mDriveResult);
                if (OutRecordingManager.isWXLogin(context)) {
                    SoundRecordManager.getSoundRecordManager().playSceneData("已为您切换至微信界面", mPlayData, 361);
                } else {
                    if (Configs.isConnectCar) {
                        SoundRecordManager.getSoundRecordManager().playSceneData("您还没有登录微信，请先扫描二维码登录吧", mPlayData, 362);
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData("您还未登录微信，请先连接车机登录微信后再尝试吧", null, 28);
                    }
                }
                break;
            case "setting":
                mPlayData = new PlayData();
                mDriveResult = new DriveResult();
                mDriveResult.setIndex(195);
                mPlayData.setDriveResult(mDriveResult);
                SoundRecordManager.getSoundRecordManager().playSceneData("已为您打开微信消息设置", mPlayData, 363);
                break;
            case "login":
                if (OutRecordingManager.isWXLogin(context)) {
                    SoundRecordManager.getSoundRecordManager().playSceneData("您已登录微信，还有什么需要帮忙的？关闭语音请说再见", null, 0);
                } else {
                    if (Configs.isConnectCar) {
                        mPlayData = new PlayData();
                        mDriveResult = new DriveResult();
                        mDriveResult.setIndex(203);
                        mPlayData.setDriveResult(mDriveResult);
                        SoundRecordManager.getSoundRecordManager().playSceneData("您还没有登录微信，请先扫描二维码登录吧", mPlayData, 362);
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData("您还未登录微信，请先连接车机登录微信后再尝试吧", null, 28);
                    }
                }
                break;
            default:
                SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                break;
        }
    }

    //消息模块解析
    private static void parseMessage(Context context, SougouBean mSougouBean) {
        // An empty cmd returns without any reply.
        if (TextUtils.isEmpty(mSougouBean.getCmd())) {
            return;
        }
        PlayData mPlayData;
        DriveResult mDriveResult;
        switch (mSougouBean.getCmd()) {
            case "send":
                WmAitalkManager.getInstance(context).aitalkDialogue.updateRecordStatus(3);
                SoundRecordManager.getSoundRecordManager().searchProvider(mSougouBean.getInput());

                break;
            case "view":
                mPlayData = new PlayData();
                mDriveResult = new DriveResult();
                mDriveResult.setIndex(210);
                mPlayData.setDriveResult(mDriveResult);
                if (OutRecordingManager.isWXLogin(context)) {
                    SoundRecordManager.getSoundRecordManager().playSceneData("已为您切换至微信界面", mPlayData, 361);
                } else {
                    // Unlike parseWechat, this view branch does not check isConnectCar. Every
                    // not-logged-in case gets the login prompt with index 210.
                    SoundRecordManager.getSoundRecordManager().playSceneData("您还没有登录，请扫描二维码登录吧", mPlayData, 362);
                }
                break;
            case "setting":
                mPlayData = new PlayData();
                mDriveResult = new DriveResult();
                mDriveResult.setIndex(195);
                mPlayData.setDriveResult(mDriveResult);
                SoundRecordManager.getSoundRecordManager().playSceneData("已为您打开微信消息设置", mPlayData, 363);
                break;
            default:
                SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                break;
        }
    }

    private static void parseSTC(SougouBean mSougouBean) {
        // An empty answer produces no reply; otherwise the follow-up prompt is appended to the
        // answer.
        if (!TextUtils.isEmpty(mSougouBean.getAnswer())) {
            SoundRecordManager.getSoundRecordManager().playSceneData(mSougouBean.getAnswer() + "还有什么需要帮忙的？", null, 0);
        }
    }

    /**
     * 解析笑话语音
     */
    private static void parseJoke(SougouBean mSougouBean) {
        if (!TextUtils.isEmpty(mSougouBean.getResponde())) {
            try {
                JSONObject mjSONObject = new JSONObject(mSougouBean.getResponde().toString());
                String content = "";
                String title = "";
                // If result, text_jokes or the first item is missing, title and content stay empty
                // and only the trailing prompt is spoken.
                if (!mjSONObject.isNull("result")) {
                    JSONObject mResultJObject = mjSONObject.getJSONObject("result");
                    if (mResultJObject != null && !mResultJObject.isNull("text_jokes")) {
                        JSONArray mTextJokes = mResultJObject.getJSONArray("text_jokes");
                        if (mTextJokes != null && mTextJokes.length() != 0) {
                            // Only the first joke in the array is used.
                            JSONObject pTextJokesItem = (JSONObject) mTextJokes.get(0);
                            if (pTextJokesItem != null) {
                                // getString throws JSONException when content is absent, so such a
                                // joke ends in the catch and nothing is spoken.
                                content = pTextJokesItem.getString("content");
                                if (!pTextJokesItem.isNull("content")) {
                                }
                                if (!pTextJokesItem.isNull("title")) {
                                    title = pTextJokesItem.getString("title");
                                }
                            }

                        }
                    }
                }
                // Title and content are joined with no separator, e.g. "T" + "C" gives "TC"
                // followed by the prompt.
                SoundRecordManager.getSoundRecordManager().playSceneData(title + content + "还有什么需要帮忙的？", null, 0);

            } catch (JSONException e) {
                // Malformed response JSON is only logged; the user hears nothing for this turn.
                e.printStackTrace();
            }
        }
    }

    //闲聊
    private static void parseChat(Context context, SougouBean mSougouBean, int globalCmd){
        String input = mSougouBean.getInput();
        if (TextUtils.isEmpty(input)) {
            SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
            return;
        }
        // The input is matched against AitalkConstants.COMMAND_OPEN_APP_DIDI. A match with the
        // package not installed plays nothing.
        if (AitalkConstants.COMMAND_OPEN_APP_DIDI.contains(input)) {
            if(AppUtils.isAppInstalled(context, "com.sdu.didi.gsui")){
                SoundRecordManager.getSoundRecordManager().playSceneData("即将打开滴滴车主", null, 537);
            }
        } else {
            SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
        }
    }

    //    百科解析
    private static void parseBaike(Context context, SougouBean mSougouBean, int globalCmd) {
        // Only these globalCmd values parse the response; every other value gets the not-supported
        // phrase.
        switch (globalCmd) {
            case 0:
            case 27:
            case 801:
            case 803:
                String mBaikeData = mSougouBean.getResponde();
                if (!TextUtils.isEmpty(mBaikeData)) {
                    if (!TextUtils.isEmpty(mSougouBean.getResponde())) {
                        try {
                            JSONObject mjSONObject = new JSONObject(mBaikeData);
                            if (!mjSONObject.isNull("result")) {
                                JSONObject mResultJObject = mjSONObject.getJSONObject("result");
                                if (!mResultJObject.isNull("chat")) {
                                    JSONObject mChatJObject = mResultJObject.getJSONObject("chat");
                                    if (!mChatJObject.isNull("AnswerText")) {
                                        String answerText = mChatJObject.getString("AnswerText");
                                        // The reply is sent as a BAIKE Dialogue carrying both the
                                        // answer text and the whole chat object as JSON text,
                                        // played with scene 803.
                                        Dialogue mDialogue = new Dialogue();
                                        mDialogue.setType(Dialogue.Type.BAIKE);
                                        mDialogue.setMessage(answerText);
                                        mDialogue.setExpand(mChatJObject.toString());
                                        SoundRecordManager.getSoundRecordManager().playSceneData(mDialogue, null, 803);
                                    } else {
                                        // A missing result, chat or AnswerText all give the same
                                        // not-found reply with scene 801, just as an empty
                                        // response does.
                                        SoundRecordManager.getSoundRecordManager().playSceneData("没有找到相关信息，请试试其他指令吧", null, 801);
                                    }
                                } else {
                                    SoundRecordManager.getSoundRecordManager().playSceneData("没有找到相关信息，请试试其他指令吧", null, 801);
                                }
                            } else {
                                SoundRecordManager.getSoundRecordManager().playSceneData("没有找到相关信息，请试试其他指令吧", null, 801);
                            }
                        } catch (JSONException e) {
                            // A parse failure is only logged and no reply is played, unlike the
                            // not-found paths.
                            e.printStackTrace();
                        }
                    }
                } else {
                    SoundRecordManager.getSoundRecordManager().playSceneData("没有找到相关信息，请试试其他指令吧", null, 801);
                }
                break;
            default:
                SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                break;
        }
    }
}
