package com.ellaza.meldeza.launcher.view.aitalkpage.service;

import android.content.Context;
import android.text.TextUtils;
import com.ellaza.tts.mapdal.PoiFavorite;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.OutRecordingManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.DriveResult;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.PlayData;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.SougouBean;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;

/**
 * Maps a parsed voice command to the scene sound played for it.
 */
public class AitalkParseData {

    /**
     * Plays the scene response for one parsed navigation command and returns nothing. An empty cmd
     * plays nothing at all. Under open, close and download, an empty item or an item with no
     * matching case also plays nothing. Only an unknown top-level cmd falls through to the default
     * "not supported" reply with scene 24.
     */
    private static void parseNavinstruction(Context context, SougouBean sougouBean) {
        // The isEmpty guard also keeps a null cmd out of the String switch, which would throw a
        // NullPointerException on null.
        if (!TextUtils.isEmpty(sougouBean.getCmd())) {
            switch (sougouBean.getCmd()) {
                //开启
                case "open":
                    if (!TextUtils.isEmpty(sougouBean.getItem())) {
                        switch (sougouBean.getItem()) {
                            case "head_forward"://地图模式: 车头朝上
                                String mode = sougouBean.getMode();
                                // The "2d" variant requires both page index 20001 and an active
                                // navigation. Every other mode value only requires page index
                                // 20001.
                                if (!TextUtils.isEmpty(mode) && "2d".equals(mode)) {//判断是否为2D 车头朝上
                                    if (OutRecordingManager.getCurrentPageIndex(context) == 20001 && OutCallNaviManager.isNaving()) {
                                        // Even when the page and navigation checks pass, the route
                                        // detail state still refuses the switch and plays the "not
                                        // supported" reply.
                                        if (OutCallNaviManager.isRouteDetail()) {//路线详情页面 切换2D车头朝上不支持
                                            SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                                        } else {//地图已切换为2D车头朝上
                                            SoundRecordManager.getSoundRecordManager().playSceneData("地图已切换为2D车头朝上", null, 284);
                                        }
                                    } else {
                                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                                    }
                                } else {//其他车头朝上
                                    if (OutRecordingManager.getCurrentPageIndex(context) == 20001) {
                                        if (OutCallNaviManager.isRouteDetail()) {
                                            SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                                        } else {
                                            SoundRecordManager.getSoundRecordManager().playSceneData("地图已切换为车头朝上", null, 278);
                                        }
                                    } else {
                                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                                    }
                                }
                                break;
                            case "route_condition": // 路况
                                // Page index 20001 gets a plain reply with no PlayData. Any other
                                // page attaches a DriveResult with index 67 and uses scene 203
                                // instead of 267.
                                if (OutRecordingManager.getCurrentPageIndex(context) == 20001) {
                                    SoundRecordManager.getSoundRecordManager().playSceneData("已打开路况，请查看地图", null, 267);
                                } else {
                                    PlayData playData1 = new PlayData();
                                    DriveResult driveResult = new DriveResult();
                                    driveResult.setIndex(67);
                                    playData1.setDriveResult(driveResult);
                                    SoundRecordManager.getSoundRecordManager().playSceneData("已为您刷新路况数据，请查看", playData1, 203);
                                }
                                break;
                            case "full_route": //全览路线
                                // This depends only on whether navigation is active, not on the
                                // page index. When navigation is off, it uses scene 24 with a
                                // fixed sentence rather than a random "not supported" reply.
                                if (OutCallNaviManager.isNaving()) {
                                    SoundRecordManager.getSoundRecordManager().playSceneData("已打开路线全览，请查看", null, 266);
                                } else {
                                    SoundRecordManager.getSoundRecordManager().playSceneData("您还未开启导航，请试试其他指令吧", null, 24);
                                }
                                break;
                            case "e_dog": //打开电子狗
                                SoundRecordManager.getSoundRecordManager().playSceneData("已为您打开电子眼播报", null, 280);
                                break;
                            case "mode_day": //白天模式
                                // The day, 2D north-up, night and 3D cases share one rule: page
                                // index 20001 and not in route detail. Only the text and the scene
                                // number (275, 279, 276, 277) differ.
                                if (OutRecordingManager.getCurrentPageIndex(context) == 20001) {
                                    if (!OutCallNaviManager.isRouteDetail()) {
                                        SoundRecordManager.getSoundRecordManager().playSceneData("已为您切换为白天模式", null, 275);
                                    } else {
                                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                                    }
                                } else {
                                    SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                                }
                                break;
                            case "mode_2d"://2D正北
                                if (OutRecordingManager.getCurrentPageIndex(context) == 20001) {
                                    if (!OutCallNaviManager.isRouteDetail()) {
                                        SoundRecordManager.getSoundRecordManager().playSceneData("地图已切换为2D正北模式", null, 279);
                                    } else {
                                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                                    }
                                } else {
                                    SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                                }
                                break;
                            case "mode_night": //夜间模式
                                if (OutRecordingManager.getCurrentPageIndex(context) == 20001) {
                                    if (!OutCallNaviManager.isRouteDetail()) {
                                        SoundRecordManager.getSoundRecordManager().playSceneData("已为您切换为夜间模式", null, 276);
                                    } else {
                                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                                    }
                                } else {
                                    SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                                }
                                break;
                            case "mode_3d": //3D模式
                                if (OutRecordingManager.getCurrentPageIndex(context) == 20001) {
                                    if (!OutCallNaviManager.isRouteDetail()) {
                                        SoundRecordManager.getSoundRecordManager().playSceneData("地图已切换为3D模式", null, 277);
                                    } else {
                                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                                    }
                                } else {
                                    SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                                }
                                break;
                            // Both history items fall through to the same reply, DriveResult index
                            // 173 and scene 272.
                            case "navi_history": //导航历史记录
                            case "arrival_history": //到达历史记录
                                PlayData playData2 = new PlayData();
                                DriveResult driveResult = new DriveResult();
                                driveResult.setIndex(173);
                                playData2.setDriveResult(driveResult);
                                SoundRecordManager.getSoundRecordManager().playSceneData("已为您打开导航历史记录", playData2, 272);
                                break;
                            case "navi_setting"://导航设置
                                PlayData play1 = new PlayData();
                                DriveResult drive1 = new DriveResult();
                                drive1.setIndex(176);
                                play1.setDriveResult(drive1);
                                SoundRecordManager.getSoundRecordManager().playSceneData("已为您打开导航设置", play1, 274);
                                break;
                        }
                    }
                    break;

                case "close": //关闭
                    if (!TextUtils.isEmpty(sougouBean.getItem())) {
                        switch (sougouBean.getItem()) {
                            case "e_dog":
                                SoundRecordManager.getSoundRecordManager().playSceneData("电子眼播报已关闭", null, 281);
                                break;
                            case "navi_group"://关闭群组
                                // Leaving a group is confirmed with scene 7 only while a group
                                // navigation is running.
                                if (OutRecordingManager.isWXGroupNavi()) {
                                    SoundRecordManager.getSoundRecordManager().playSceneData("即将退出群组导航", null, 7);
                                } else {
                                    SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                                }
                                break;
                        }
                    }
                    break;
                case "zoom_in": //放大地图
                    // A zoom that succeeds plays no scene. The sound record manager is dismissed
                    // before the map zooms. Only the limit case speaks, and zoom in and zoom out
                    // both use scene 269.
                    if (!OutCallNaviManager.isZoomLevelMax()) {
                        SoundRecordManager.getSoundRecordManager().dismiss();
                        OutCallNaviManager.zoomInMap();
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData("指令不支持，当前地图已为最大", null, 269);
                    }
                    break;
                case "zoom_out": //缩小地图
                    // Mirrors zoom_in, checking against the minimum level instead of the maximum.
                    if (!OutCallNaviManager.isZoomLevelMin()) {
                        SoundRecordManager.getSoundRecordManager().dismiss();
                        OutCallNaviManager.zoomOutMap();
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData("指令不支持，当前地图已为最小", null, 269);
                    }

                    break;
                case "location": //我在哪里
                    SoundRecordManager.getSoundRecordManager().playSceneData("正在查询您的位置，请查看地图", null, 260);
                    break;
                case "navigate": //导航
                    // The route detail check comes first, so it wins over the current module name.
                    // Scene 154 with DriveResult index 73 is used only when the module name equals
                    // "MeldeZaDianping".
                    if (OutCallNaviManager.isRouteDetail()) {
                        SoundRecordManager.getSoundRecordManager().playSceneData("即将开始导航", null, 285);
                    } else if (SoundRecordManager.getSoundRecordManager().getCurModuleName().equals("MeldeZaDianping")) {
                        PlayData playData = new PlayData();
                        DriveResult driveResult = new DriveResult();
                        driveResult.setIndex(73);
                        playData.setDriveResult(driveResult);
                        SoundRecordManager.getSoundRecordManager().playSceneData("即将为您导航", playData, 154);
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                    }
                    break;
                case "navigate_simulation": //模拟导航
                    // Simulated navigation is offered only from route detail. There is no
                    // module-name branch here, unlike navigate.
                    if (OutCallNaviManager.isRouteDetail()) {
                        SoundRecordManager.getSoundRecordManager().playSceneData("即将开始模拟导航", null, 286);
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                    }
                    break;
                case "route_home"://路线回家
                    // A null home favorite switches to scene 181 with no PlayData, asking the user
                    // to name a destination instead.
                    PoiFavorite homeAddress = UserMsg.getHomeAddress();
                    if (homeAddress != null) {
                        PlayData playData = new PlayData();
                        DriveResult driveResult = new DriveResult();
                        driveResult.setIndex(99);
                        playData.setDriveResult(driveResult);
                        SoundRecordManager.getSoundRecordManager().playSceneData("即将导航回家", playData, 180);
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData("抱歉，您还未设置家的位置，请直接说导航去哪儿", null, 181);
                    }
                    break;
                case "route_work": //路线公司
                    // Same pattern as route_home: index 101 and scene 182 when a company address
                    // exists, and scene 183 otherwise.
                    PoiFavorite comAddress = UserMsg.getComAddress();
                    if (comAddress != null) {
                        PlayData playData = new PlayData();
                        DriveResult driveResult = new DriveResult();
                        driveResult.setIndex(101);
                        playData.setDriveResult(driveResult);
                        SoundRecordManager.getSoundRecordManager().playSceneData("即将导航去公司", playData, 182);
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData("抱歉，您还未设置公司的位置，请直接说导航去哪儿", null, 183);
                    }
                    break;
                case "download":
                    if (!TextUtils.isEmpty(sougouBean.getItem())) {
                        switch (sougouBean.getItem()) {
                            // local_map is the only item handled under download. Any other item
                            // plays nothing.
                            case "local_map": //本地地图
                                PlayData playData = new PlayData();
                                DriveResult driveResult = new DriveResult();
                                driveResult.setIndex(171);
                                playData.setDriveResult(driveResult);
                                SoundRecordManager.getSoundRecordManager().playSceneData("已为您打开地图下载列表", playData, 270);
                                break;
                        }
                    }

                    break;
                case "view_local_map": //查看本地地图
                    // These locals sit in the outer switch's shared scope, so no later case can
                    // declare another playData or driveResult, not even inside a nested block.
                    PlayData playData = new PlayData();
                    DriveResult driveResult = new DriveResult();
                    driveResult.setIndex(170);
                    playData.setDriveResult(driveResult);
                    SoundRecordManager.getSoundRecordManager().playSceneData("已为您打开地图管理界面", playData, 290);
                    break;
                case "quit":
                case "clear_route":
                    // Scene 0 is used only when there is neither an active navigation nor a
                    // planned route. Either one of them leads to the confirmation prompt.
                    if (!OutCallNaviManager.isNaving() && !OutCallNaviManager.isRouteExist()) {
                        SoundRecordManager.getSoundRecordManager().playSceneData("您还没有规划路线，有什么需要帮忙的？关闭语音请说再见", null, 0);
                    } else {
                        // Scene 9 and isStopNaviScene are set before the prompt plays, so they are
                        // already in place when the spoken confirm or cancel reply arrives.
                        SoundRecordManager.getSoundRecordManager().setCurScene(9);
                        SoundRecordManager.getSoundRecordManager().isStopNaviScene = true;
                        SoundRecordManager.getSoundRecordManager().playSceneData("您已规划路线，确认退出吗？不需要请说取消", null, 261);
                    }
                    break;
                case "zoom_mt"://手动调节地图比例尺
                    // Manual and automatic scale both require page index 20001 and an active
                    // navigation. On top of that, route detail is refused.
                    if (OutRecordingManager.getCurrentPageIndex(context) == 20001 && OutCallNaviManager.isNaving()) {
                        if (!OutCallNaviManager.isRouteDetail()) {
                            SoundRecordManager.getSoundRecordManager().playSceneData("导航地图比例尺已切换为手动调节模式", null, 288);
                        } else {
                            SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                        }
                    } else {
                        SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
                    }
                    break;
                case "zoom_at"://自动调节地图比例尺
                    if (OutRecordingManager.getCurrentPageIndex(context) == 20001 && OutCallNaviManager.isNaving()) {
                        if (!OutCallNaviManager.isRouteDetail()) {
                            SoundRecordManager.getSoundRecordManager().playSceneData("导航地图比例尺已切换为自动调节模式", null, 289);
                        } else {
                            SoundRecordManager.getSoundRecordManager().playSceneData(AppUtils.getRandomData(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT), null, 24);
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
}
