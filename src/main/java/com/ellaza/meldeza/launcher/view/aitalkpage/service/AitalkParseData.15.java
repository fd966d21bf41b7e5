package com.ellaza.meldeza.launcher.view.aitalkpage.service;

import android.content.Context;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.PlayData;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.Poi;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.SougouBean;
import java.util.Iterator;
import java.util.List;
import org.json.JSONObject;

/**
 * Turns a parsed voice result and the shared POI list into spoken prompts and on-screen choices.
 */
public class AitalkParseData {
    /**
     * Shared by every method here and read on every call. Only dealNaviScene treats null as an
     * empty result; the other paths let it throw into their catch.
     */
    private static List<Poi> vPois = null;

    /**
     *************************** 导航语意 **********************************
     */

    /**
     * 按 option 中的第一个条件（距离、价格、评分）处理POI场景
     */
    private static boolean dealNaviPoiScene(Context context, SougouBean result) {
        // Any parse failure or missing key is swallowed here, and the user hears no prompt.
        try {
            JSONObject jsonObject = new JSONObject(result.getDetail());
            JSONObject option = jsonObject.getJSONObject("option");
            String key = "";
            Iterator<String> keys = option.keys();
            // Only the first key the iterator yields is used, and any others are ignored. If
            // option is empty, key stays "" and getJSONObject("") throws, so nothing is played.
            if (keys.hasNext()) {
                key = keys.next();
            }
            option = option.getJSONObject(key);
            if ("distance".equals(key)) {
                dealPoiSceneByDistance(context, option);
            } else if ("price".equals(key)) {
                dealPoiSceneByPrice(context, option);
            } else if ("rate".equals(key)) {
                dealPoiSceneByRate(context, option);
            }
        } catch (Exception e) {
        }
        // Every path returns false, including the one that catches an exception.
        return false;
    }

    /**
     * 有 option 时按条件处理POI场景，否则按当前场景处理导航
     */
    private static void dealNaviPoiScene(Context context, SougouBean result, int currentSceneType) {
        try {
            JSONObject jsonObject = new JSONObject(result.getDetail());
            JSONObject option = null;
            // Without an "option" object, the request is handled by scene type in dealNaviScene.
            // With one, the scene type is not consulted at all.
            if (jsonObject.has("option")) {
                option = jsonObject.getJSONObject("option");
                String key = "";
                Iterator<String> keys = option.keys();
                if (keys.hasNext()) {
                    key = keys.next();
                }
                option = option.getJSONObject(key);
                if ("distance".equals(key)) {
                    dealPoiSceneByDistance(context, option);
                } else if ("price".equals(key)) {
                    dealPoiSceneByPrice(context, option);
                } else if ("rate".equals(key)) {
                    dealPoiSceneByRate(context, option);
                }
            } else {
                dealNaviScene(context, result, currentSceneType);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Picks a prompt from the current scene type and the number of POIs in vPois.
     */
    private static void dealNaviScene(Context context, SougouBean result, int currentSceneType) {
        int size = 0;
        Poi[] poiBeans = null;
        // These scene types all share the same three outcomes, chosen only by how many results
        // vPois holds.
        switch (currentSceneType) {
        case 0:
        case 164:
        case 169:
        case 171:
        case 172:
        case 175:
        case 176:
        case 179:
            // This check runs first so that a single result asks for confirmation with a null
            // PlayData, while two or more results show a choice list.
            if (vPois != null && vPois.size() == 1) {
                WmAitalkManager.getInstance(context).aitalkDialogue.loadDialogue(null);
                SoundRecordManager.getSoundRecordManager().setCurScene(2);
                SoundRecordManager.getSoundRecordManager().isNaviScene=true;
                Poi poi = vPois.get(0);
                SoundRecordManager.getSoundRecordManager().playSceneData(
                        "\u627e\u52301\u4e2a\u7ed3\u679c" + poi.getBriefalias()
                        + "\uff0c\u60a8\u786e\u8ba4\u8981\u5bfc\u822a\u5230\u8be5\u5730\u5417\uff1f\u4e0d\u9700\u8981\u8bf7\u8bf4\u53d6\u6d88"
                        , null,
                        169);
                return;
            } else if (vPois != null && vPois.size() > 0) {
                SoundRecordManager.getSoundRecordManager().setCurScene(3);
                SoundRecordManager.getSoundRecordManager().isNaviScene=true;
                size = vPois.size();
                // The array is sized to the list, so it holds exactly the current results in list
                // order.
                poiBeans = vPois.toArray(new Poi[size]);
                WmAitalkManager.getInstance(context).aitalkDialogue
                        .loadNaviChoice("找到" + vPois.size()
                                + "个结果，请选择第几个", poiBeans);
                SoundRecordManager.getSoundRecordManager().playSceneData(
                        "为您找到" + vPois.size() + "个结果，选择请说第几个，不需要请说取消"
                        , null,
                        172);
                return;

            } else {
                SoundRecordManager.getSoundRecordManager().setCurScene(1);
                SoundRecordManager.getSoundRecordManager().playSceneData(
                        "\u6ca1\u6709\u627e\u5230\u7ed3\u679c\uff0c\u8bf7\u91cd\u65b0\u8bf4\u5bfc\u822a\u53bb\u54ea\u513f\u3001\u641c\u7d22\u54ea\u513f\uff0c\u4e0d\u9700\u8981\u8bf7\u8bf4\u53d6\u6d88"
                        ,null,
                        164);
                return;
            }
        // Every branch of the group above ends in return. If a return is dropped, control falls
        // through into this case and plays a second prompt.
        case 165:
            // 没有查找到
            if (vPois != null && vPois.size() == 0) {
                SoundRecordManager.getSoundRecordManager().playSceneData(
                        "\u5b9e\u5728\u627e\u4e0d\u5230\u60a8\u8981\u7684\u5730\u5740\uff0c\u8fd8\u6709\u4ec0\u4e48\u9700\u8981\u5c0f\u65b0\u5e2e\u5fd9\u7684\uff1f"
                        , null,
                        167);
                return;
            }
            // 找到一个
            else if (vPois != null && vPois.size() == 1) {
                WmAitalkManager.getInstance(context).aitalkDialogue.loadDialogue(null);
                PlayData playData = new PlayData();
                // Unlike the single-result branch of the first group, this prompt carries the POI
                // in a PlayData instead of null.
                playData.setPoi(vPois.get(0));
                SoundRecordManager.getSoundRecordManager().playSceneData(
                        "\u627e\u52301\u4e2a\u7ed3\u679c" + vPois.get(0).getBriefalias()
                        + "\uff0c\u5373\u5c06\u4e3a\u60a8\u5bfc\u822a"
                        ,playData,
                        169);
                return;
            }
            // 找到多个
            else {
                // A null vPois also reaches this branch and throws on size(). That exception is
                // not caught here; when called from dealNaviPoiScene, its catch swallows it and
                // nothing is played.
                size = vPois.size();
                poiBeans = vPois.toArray(new Poi[size]);
                WmAitalkManager.getInstance(context).aitalkDialogue.loadNaviChoice("找到"
                        + vPois.size()
                        + "个结果，请选择第几个", poiBeans);
                SoundRecordManager.getSoundRecordManager().playSceneData(
                        "为您找到" + vPois.size() + "个结果，选择请说第几个，不需要请说取消"
                        , null,
                        172);
                return;
            }
        // Any scene type not listed above plays a randomly chosen unsupported-command phrase.
        default:
            SoundRecordManager.getSoundRecordManager().playSceneData(
                    AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null,
                    24);
            break;
        }
    }

    /**
     * 按评分处理POI场景
     */
    private static void dealPoiSceneByRate(Context context, JSONObject option) {
        try {
            // A missing "type" throws before the POI is read, so the call ends silently.
            String type = option.getString("type");
            // Every rating decision looks only at the first POI, even when the list holds many. If
            // vPois is null or empty this throws, and the catch ends the call silently.
            Poi poi = vPois.get(0);
            if (poi.isHasRating()) {
                // "top" and "low" both speak the first POI as it stands; nothing is sorted or
                // compared in this method.
                if ("top".equals(type)) {
                    PlayData playData = new PlayData();
                    playData.setPoi(poi);
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "\u5df2\u4e3a\u60a8\u627e\u5230\u4eba\u6c14\u6700\u9ad8\u7684\u5730\u70b9\uff0c" + poi.getBriefalias()
                                    + "\u4eba\u5747\u6d88\u8d39" + poi.getPrice()
                                    + "\u5143\u8bc4\u4ef7" + poi.getRating() + "\u9897\u661f,\u5373\u5c06\u4e3a\u60a8\u5bfc\u822a",
                            playData, 174);
                } else if ("low".equals(type)) {
                    PlayData playData = new PlayData();
                    playData.setPoi(poi);
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "\u5df2\u4e3a\u60a8\u627e\u5230\u4eba\u6c14\u6700\u5e95\u7684\u5730\u70b9\uff0c" + poi.getBriefalias()
                                    + "\u4eba\u5747\u6d88\u8d39" + poi.getPrice()
                                    + "\u5143\u8bc4\u4ef7" + poi.getRating() + "\u9897\u661f,\u5373\u5c06\u4e3a\u60a8\u5bfc\u822a",
                            playData, 174);
                } else if ("sort".equals(type)) {
                    // "sort" shows the whole list in its existing order; no reordering happens
                    // here.
                    int size = vPois.size();
                    Poi[] poiBeans = vPois.toArray(new Poi[size]);

                    WmAitalkManager.getInstance(context).aitalkDialogue.loadNaviChoice(
                            "\u4e3a\u60a8\u627e\u5230" + vPois.size() + "\u6761\u7ed3\u679c", poiBeans);
                    SoundRecordManager.getSoundRecordManager().playSceneData(
                            "\u5df2\u4e3a\u60a8\u6309\u6c14\u9ad8\u4f4e\u6392\u5e8f\uff0c\u60a8\u8981\u9009\u62e9\u53bb\u54ea\u4e2a\uff1f\u4e0d\u9700\u8981\u8bf7\u8bf4\u53d6\u6d88",
                            null, 172);
                } else if ("around".equals(type)) {
                    int center = option.getInt("center");
                    int rating = poi.getRating();
                    // rating and center are both ints, so this window of plus or minus 0.5 matches
                    // only an exact star count. With center 4 the accepted range is 3.5 to 4.5,
                    // which only a rating of 4 satisfies.
                    if (rating >= center - 0.5 && rating <= center + 0.5) {
                        if (vPois.size() == 1) {
                            SoundRecordManager.getSoundRecordManager().setCurScene(2);
                            WmAitalkManager.getInstance(context).aitalkDialogue.loadDialogue(null);
                            String playStr = "\u4e3a\u60a8\u627e\u5230\u4eba\u6c14\u5728" + center
                                    + "\u661f\u5de6\u53f3\u76841\u4e2a\u7ed3\u679c"
                                    + poi.getBriefalias()
                                    + "\uff0c\u786e\u8ba4\u5bfc\u822a\u5230\u8be5\u5730\u5417\uff1f\u4e0d\u9700\u8981\u8bf7\u8bf4\u53d6\u6d88";
                            SoundRecordManager.getSoundRecordManager().playSceneData(
                                    playStr,
                                    null, 169);
                        } else {
                            int size = vPois.size();
                            Poi[] poiBeans = vPois.toArray(new Poi[size]);
                            WmAitalkManager.getInstance(context).aitalkDialogue.loadNaviChoice(
                                    "找到" + vPois.size() + "个结果，请选择第几个", poiBeans);
                            SoundRecordManager.getSoundRecordManager().playSceneData(
                                    "\u5df2\u4e3a\u60a8\u627e\u5230\u4eba\u6c14\u5728" + center
                                            + "\u9897\u661f\u5de6\u53f3\u7684\u591a\u4e2a\u7ed3\u679c\uff0c\u60a8\u8981\u9009\u62e9\u53bb\u54ea\u4e2a\uff1f\u4e0d\u9700\u8981\u8bf7\u8bf4\u53d6\u6d88",
                                    null, 172);
                        }
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData(
                                "\u6ca1\u6709\u627e\u5230\u4eba\u6c14\u5728" + center
                                        + "\u661f\u5de6\u53f3\u7684\u7ed3\u679c\uff0c\u82e5\u60f3\u7ee7\u7eed\u9009\u62e9\u8bf7\u8bf4\u7b2c\u51e0\u4e2a\uff0c\u4e0d\u9700\u8981\u8bf7\u8bf4\u53d6\u6d88",
                                null, 172);
                    }
                } else if ("range".equals(type)) {
                    // The length includes the "type" key, so 3 means type plus two bounds. If the
                    // two extra keys are not floor and cap, getInt throws and the catch below ends
                    // the call without a prompt.
                    int len = option.length();
                    int rating = poi.getRating();
                    if (len == 3) {
                        int floor = option.getInt("floor");
                        int cap = option.getInt("cap");
                        // Both bounds are inclusive. With floor 3 and cap 4, ratings 3 and 4 pass
                        // and 5 does not.
                        if (rating >= floor && rating <= cap) {
                            if (vPois.size() == 1) {
                                SoundRecordManager.getSoundRecordManager().setCurScene(2);
                                WmAitalkManager.getInstance(context).aitalkDialogue.loadDialogue(null);
                                String playStr = "\u4e3a\u60a8\u627e\u5230\u4eba\u6c14\u5728" + floor + "\u661f\u5230" + cap
                                        + "\u661f\u4e4b\u95f4\u76841\u4e2a\u7ed3\u679c" + poi.getBriefalias()
                                        + "\uff0c\u786e\u8ba4\u5bfc\u822a\u5230\u8be5\u5730\u5417\uff1f\u4e0d\u9700\u8981\u8bf7\u8bf4\u53d6\u6d88";
                                SoundRecordManager.getSoundRecordManager().playSceneData(
                                        playStr, null, 169);
                            } else {
                                int size = vPois.size();
                                Poi[] poiBeans = vPois.toArray(new Poi[size]);
                                WmAitalkManager.getInstance(context).aitalkDialogue.loadNaviChoice(
                                        "找到" + vPois.size() + "个结果，请选择第几个", poiBeans);
                                SoundRecordManager.getSoundRecordManager().playSceneData(
                                        "\u5df2\u4e3a\u60a8\u627e\u5230\u4eba\u6c14\u5728" + floor + "\u5230" + cap
                                                + "\u9897\u661f\u4e4b\u95f4\u7684\u591a\u4e2a\u7ed3\u679c\uff0c\u60a8\u8981\u9009\u62e9\u53bb\u54ea\u4e2a\uff1f\u4e0d\u9700\u8981\u8bf7\u8bf4\u53d6\u6d88",
                                        null, 172);
                            }
                        } else {
                            SoundRecordManager.getSoundRecordManager().playSceneData(
                                    "\u6ca1\u6709\u627e\u5230\u4eba\u6c14\u5728" + floor + "\u5230" + cap
                                            + "\u4e4b\u95f4\u7684\u7ed3\u679c\uff0c\u82e5\u60f3\u7ee7\u7eed\u9009\u62e9\u8bf7\u8bf4\u7b2c\u51e0\u4e2a\uff0c\u4e0d\u9700\u8981\u8bf7\u8bf4\u53d6\u6d88",
                                    null, 172);
                        }
                    } else {
                        // The floor and cap checks are independent. An option with floor, cap and
                        // one more key lands here and runs both blocks, so two prompts are played
                        // one after the other. An option with neither key plays nothing.
                        if (option.has("floor")) {
                            int floor = option.getInt("floor");
                            if (rating >= floor) {
                                if (vPois.size() == 1) {
                                    SoundRecordManager.getSoundRecordManager().setCurScene(2);
                                    WmAitalkManager.getInstance(context).aitalkDialogue.loadDialogue(null);
                                    String playStr = "\u4e3a\u60a8\u627e\u5230\u4eba\u6c14\u8d85\u8fc7" + floor
                                            + "\u661f\u76841\u4e2a\u7ed3\u679c" + poi.getBriefalias()
                                            + "\uff0c\u786e\u8ba4\u5bfc\u822a\u5230\u8be5\u5730\u5417\uff1f\u4e0d\u9700\u8981\u8bf7\u8bf4\u53d6\u6d88";
                                    SoundRecordManager.getSoundRecordManager().playSceneData(
                                            playStr, null, 169);
                                } else {
                                    int size = vPois.size();
                                    Poi[] poiBeans = vPois.toArray(new Poi[size]);
                                    WmAitalkManager.getInstance(context).aitalkDialogue.loadNaviChoice(
                                            "找到" + vPois.size() + "个结果，请选择第几个", poiBeans);
                                    SoundRecordManager.getSoundRecordManager().playSceneData(
                                            "\u5df2\u4e3a\u60a8\u627e\u5230\u4eba\u6c14\u8d85\u8fc7" + floor
                                                    + "\u9897\u661f\u7684\u591a\u4e2a\u7ed3\u679c\uff0c\u60a8\u8981\u9009\u62e9\u53bb\u54ea\u4e2a\uff1f\u4e0d\u9700\u8981\u8bf7\u8bf4\u53d6\u6d88",
                                            null, 172);
                                }
                            } else {
                                SoundRecordManager.getSoundRecordManager().playSceneData(
                                        "\u6ca1\u6709\u627e\u5230\u4eba\u6c14\u8d85\u8fc7" + floor
                                                + "\u7684\u7ed3\u679c\uff0c\u82e5\u60f3\u7ee7\u7eed\u9009\u62e9\u8bf7\u8bf4\u7b2c\u51e0\u4e2a\uff0c\u4e0d\u9700\u8981\u8bf7\u8bf4\u53d6\u6d88",
                                        null, 172);
                            }
                        }
                        // Runs even if the floor block above has already played a prompt.
                        if (option.has("cap")) {
                            int cap = option.getInt("cap");
                            if (rating <= cap) {
                                if (vPois.size() == 1) {
                                    SoundRecordManager.getSoundRecordManager().setCurScene(2);
                                    WmAitalkManager.getInstance(context).aitalkDialogue.loadDialogue(null);
                                    String playStr = "\u4e3a\u60a8\u627e\u5230\u4eba\u6c14\u5728" + cap
                                            + "\u661f\u4ee5\u5185\u76841\u4e2a\u7ed3\u679c" + poi.getBriefalias()
                                            + "\uff0c\u786e\u8ba4\u5bfc\u822a\u5230\u8be5\u5730\u5417\uff1f\u4e0d\u9700\u8981\u8bf7\u8bf4\u53d6\u6d88";
                                    SoundRecordManager.getSoundRecordManager().playSceneData(
                                            playStr, null, 169);
                                } else {
                                    int size = vPois.size();
                                    Poi[] poiBeans = vPois.toArray(new Poi[size]);
                                    WmAitalkManager.getInstance(context).aitalkDialogue.loadNaviChoice(
                                            "找到" + vPois.size() + "个结果，请选择第几个", poiBeans);
                                    SoundRecordManager.getSoundRecordManager().playSceneData(
                                            "\u5df2\u4e3a\u60a8\u627e\u5230\u4eba\u6c14\u5728" + cap
                                                    + "\u9897\u661f\u4ee5\u5185\u7684\u591a\u4e2a\u7ed3\u679c\uff0c\u60a8\u8981\u9009\u62e9\u53bb\u54ea\u4e2a\uff1f\u4e0d\u9700\u8981\u8bf7\u8bf4\u53d6\u6d88",
                                            null, 172);
                                }
                            } else {
                                SoundRecordManager.getSoundRecordManager().playSceneData(
                                        "\u6ca1\u6709\u627e\u5230\u4eba\u6c14\u5728" + cap
                                                + "\u4ee5\u5185\u7684\u7ed3\u679c\uff0c\u82e5\u60f3\u7ee7\u7eed\u9009\u62e9\u8bf7\u8bf4\u7b2c\u51e0\u4e2a\uff0c\u4e0d\u9700\u8981\u8bf7\u8bf4\u53d6\u6d88",
                                        null, 172);
                            }
                        }
                    }
                }
            } else {
                SoundRecordManager.getSoundRecordManager().playSceneData(
                        "\u65e0\u8bc4\u4ef7\u4fe1\u606f\uff0c\u82e5\u60f3\u7ee7\u7eed\u9009\u62e9\u8bf7\u8bf4\u7b2c\u51e0\u4e2a\uff0c\u4e0d\u9700\u8981\u8bf7\u8bf4\u53d6\u6d88",
                        null, 172);
            }
        } catch (Exception e) {
        }
    }
}
