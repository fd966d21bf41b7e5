package com.ellaza.meldeza.launcher.view.aitalkpage.service;

import android.content.Context;
import android.text.TextUtils;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.DriveResult;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.PlayData;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.SougouBean;
import com.ellaza.meldeza.launcher.view.qplaypage.QPlayUtil;

/**
 * These are static helpers that turn a parsed voice result into spoken prompts and playback
 * requests.
 */
public class AitalkParseData  {

    /**
     * 音乐语音指令处理
     *
     * @param context
     * @param sougouBean
     */
    private static void parseMusicData(Context context,
                                       SougouBean sougouBean,
                                       String mModuleName,
                                       String mPackageName) {
        // A null or empty music command does nothing at all, with no spoken reply.
        if (!TextUtils.isEmpty(sougouBean.getMusicCmd())) {
            switch (sougouBean.getMusicCmd()) {
                case "play":
                    if (!TextUtils.isEmpty(sougouBean.getSource())) {
                        PlayData playData = new PlayData();
                        DriveResult driveResult = new DriveResult();
                        // Only "online" and "local" are handled. Any other source value speaks
                        // nothing, and the objects built above go unused.
                        switch (sougouBean.getSource()) {
                            case "online":
                                // When nothing has been played and no local music exists, only a
                                // prompt is spoken and no play data is passed.
                                if (QPlayUtil.recordMusicPlay == 0 && !QPlayUtil.isLocalMusic(context)) {
                                    SoundRecordManager.getSoundRecordManager().playSceneData("\u5f53\u524d\u65e0\u53ef\u64ad\u653e\u7684\u5185\u5bb9\uff0c\u60a8\u53ef\u4ee5\u8bf4\u64ad\u653e\u738b\u83f2\u7684\u6b4c\uff0c\u5173\u95ed\u8bed\u97f3\u8bf7\u8bf4\u518d\u89c1", null, 0);
                                } else {
                                    driveResult.setIndex(8);
                                    playData.setDriveResult(driveResult);
                                    SoundRecordManager.getSoundRecordManager().playSceneData("\u597d\u7684\u8bf7\u7a0d\u7b49", playData, 105);
                                    // The exit broadcast is skipped when the music or home module
                                    // is in front. mModuleName must not be null, or equals throws.
                                    if (!mModuleName.equals("MeldeZaMusic") && !mModuleName.equals("MeldeZaHome")) {
                                        WmAitalkManager.getInstance(context).sendCommandBroadCast("com.meldeza.action.COMMAND_SEND",
                                                "WeLink",
                                                "onExitCurrentApp",
                                                mPackageName
                                        );
                                    }
                                }
                                break;
                            case "local":
                                driveResult.setIndex(21);
                                playData.setDriveResult(driveResult);
                                SoundRecordManager.getSoundRecordManager().playSceneData("\u5df2\u4e3a\u60a8\u5207\u6362\u4e3a\u672c\u5730\u97f3\u4e50", playData, 119);
                                break;
                        }
                    } else {
                        String musician = sougouBean.getMusician();
                        String music = sougouBean.getMusic();
                        String keyword = sougouBean.getKeyword();
                        String style = sougouBean.getStyle();
                        String instrument = sougouBean.getInstrument();
                        String scene = sougouBean.getScene();
                        String language = sougouBean.getLanguage();
                        String mood = sougouBean.getMood();
                        String toptype = sougouBean.getToptype();
                        String key = sougouBean.getKey();
                        DriveResult driveResult = new DriveResult();
                        // Index 23 is replaced by 8 only when no search term is present and
                        // something can be played.
                        driveResult.setIndex(23);
                        // Search terms are tried in a fixed priority and only the first non-empty
                        // one is used. Singer or song comes first, then keyword, style,
                        // instrument, scene, language, mood, top type and key. Singer and song are
                        // set together, so one of them may be empty.
                        if (!TextUtils.isEmpty(musician) || !TextUtils.isEmpty(music)) {
                            driveResult.setSinger(musician);
                            driveResult.setSong(music);
                            searchMusic(context, driveResult, sougouBean);
                        } else if (!TextUtils.isEmpty(keyword)) {
                            driveResult.setKeywords(keyword);
                            searchMusic(context, driveResult, sougouBean);
                        } else if (!TextUtils.isEmpty(style)) {
                            driveResult.setKeywords(style);
                            searchMusic(context, driveResult, sougouBean);
                        } else if (!TextUtils.isEmpty(instrument)) {
                            driveResult.setKeywords(instrument);
                            searchMusic(context, driveResult, sougouBean);
                        } else if (!TextUtils.isEmpty(scene)) {
                            driveResult.setKeywords(scene);
                            searchMusic(context, driveResult, sougouBean);
                        } else if (!TextUtils.isEmpty(language)) {
                            driveResult.setKeywords(language);
                            searchMusic(context, driveResult, sougouBean);
                        } else if (!TextUtils.isEmpty(mood)) {
                            driveResult.setKeywords(mood);
                            searchMusic(context, driveResult, sougouBean);
                        } else if (!TextUtils.isEmpty(toptype)) {
                            driveResult.setKeywords(toptype);
                            searchMusic(context, driveResult, sougouBean);
                        } else if (!TextUtils.isEmpty(key)) {
                            driveResult.setKeywords(key);
                            searchMusic(context, driveResult, sougouBean);
                        } else {
                            // This is the same fallback as the online branch above, so the two
                            // must be kept in step.
                            if (QPlayUtil.recordMusicPlay == 0 && !QPlayUtil.isLocalMusic(context)) {
                                SoundRecordManager.getSoundRecordManager().playSceneData("\u5f53\u524d\u65e0\u53ef\u64ad\u653e\u7684\u5185\u5bb9\uff0c\u60a8\u53ef\u4ee5\u8bf4\u64ad\u653e\u738b\u83f2\u7684\u6b4c\uff0c\u5173\u95ed\u8bed\u97f3\u8bf7\u8bf4\u518d\u89c1", null, 0);
                            } else {
                                PlayData playData = new PlayData();
                                driveResult.setIndex(8);
                                playData.setDriveResult(driveResult);
                                SoundRecordManager.getSoundRecordManager().playSceneData("\u597d\u7684\u8bf7\u7a0d\u7b49", playData, 105);
                                if (!mModuleName.equals("MeldeZaMusic") && !mModuleName.equals("MeldeZaHome")) {
                                    WmAitalkManager.getInstance(context).sendCommandBroadCast("com.meldeza.action.COMMAND_SEND",
                                            "WeLink",
                                            "onExitCurrentApp",
                                            mPackageName
                                    );
                                }

                            }
                        }
                    }
                    break;
                default:
                    // Any command other than "play" gets a reply picked at random from the
                    // no-support list.
                    SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                    break;
            }
        }
    }

    /**
     * 搜索本地音乐，找不到时交给QQ音乐
     *
     * @param context
     * @param driveResult
     * @param sougouBean
     */
    private static void searchMusic(Context context, DriveResult driveResult, SougouBean sougouBean) {
        // The local lookup always uses the bean's song and singer, even when the result carries
        // only keywords.
        if (QPlayUtil.getSearchLocalMusicListPosition(sougouBean.getMusic(), sougouBean.getMusician(), context) == -1) {
            // With no local match, the result is handed on only if QQ Music is installed.
            // Otherwise the user is asked whether to download it.
            if (AppUtils.isAppInstalled(context, "com.tencent.qqmusic")){
                PlayData playData = new PlayData();
                playData.setDriveResult(driveResult);
                SoundRecordManager.getSoundRecordManager().playSceneData("\u597d\u7684\u8bf7\u7a0d\u7b49", playData, 105);
            }else {
                // The current scene is set before the prompt is played, and this call passes no
                // play data.
                SoundRecordManager.getSoundRecordManager().setCurScene(10);
                SoundRecordManager.getSoundRecordManager().playSceneData("\u627e\u4e0d\u5230\u60a8\u60f3\u542c\u7684\u97f3\u4e50\uff0c\u60a8\u53ef\u4ee5\u4e0b\u8f7dQQ\u97f3\u4e50\u8fdb\u884c\u641c\u7d22\uff0c\u9700\u8981\u4e0b\u8f7dQQ\u97f3\u4e50\u5417\uff1f", null, 114);
            }
        } else {
            // A local match plays the same prompt with the same scene code as the QQ Music path,
            // so the two outcomes differ only in where playback resolves.
            PlayData playData = new PlayData();
            playData.setDriveResult(driveResult);
            SoundRecordManager.getSoundRecordManager().playSceneData("\u597d\u7684\u8bf7\u7a0d\u7b49", playData, 105);
        }
    }

}
