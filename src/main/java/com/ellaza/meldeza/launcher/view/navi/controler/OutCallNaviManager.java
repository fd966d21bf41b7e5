/*
 * Static helpers that drive the navigation map, its route and guidance state, and the search, trip
 * and data-update pages, on behalf of callers that hold only a Context or an ActivityInterface.
 * Map operations go through the NaviManager singleton and are mostly skipped until
 * isMapInitFinish() is true. Page requests follow one pattern: read the current page's view
 * position, hand a FilterObj straight to the page via setFilterObj if it is already the target,
 * otherwise ask MainActivity.showPage to open it with that filter. Every Context parameter is cast
 * to MainActivity. Two static flags and the shared Configs.NAV_ROUTE_EXIST_CONTENT text are the
 * only state kept between calls.
 */
package com.ellaza.meldeza.launcher.view.navi.controler;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.CommandInfo;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.android.model.PageObject;
import com.ellaza.tts.mapdal.PoiFavorite;
import com.ellaza.tts.navi.CameraData;
import com.ellaza.tts.navi.NaviSessionData;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.model.NaviGuidInfo;
import com.ellaza.meldeza.launcher.view.DataUpdatePage;
import com.ellaza.meldeza.launcher.view.MyTripPage;
import com.ellaza.meldeza.launcher.view.SearchPage;
import com.ellaza.meldeza.launcher.view.SettingPage;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.Poi;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;
import com.ellaza.meldeza.launcher.view.setting.SettingPageNaviView;
import com.meldeza.android.welink.wechat.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutCallNaviManager {

    /**
     * Set just before showDestHistory opens page 102 and recurses. The recursive pass clears it
     * once that page is current; while it stays true, the recursion cannot call showPage a second
     * time.
     */
    private static boolean isDestInit = false;
    /**
     * Same role as isDestInit, but used by showFavoriteView.
     */
    private static boolean isFavInit = false;

    /**
     * Returns null until the map has finished initialising, so callers can test it before touching
     * map views; replyMeg and exitWxGroupNavi act only when it is non-null.
     */
    public static ContactInfo getWxGroupNaviContactInfo() {
        return NaviManager.getNaviManager().isMapInitFinish() ?
                NaviManager.getNaviManager().getmapPage().getRightView().getContactInfo() :
                null;
    }

    //回复微信消息
    public static void replyMeg(){
        if(getWxGroupNaviContactInfo() != null) {
            // Opens the message view on the left panel of the map page; nothing happens when no
            // contact info is held.
            NaviManager.getNaviManager().getmapPage().getLeftView().openMsg();
        }
    }

    //退出微信组队导航
    public static void exitWxGroupNavi(){
        if(getWxGroupNaviContactInfo() != null) {
            // Notifies NaviManager's observers with MapStatus.wxGroupNavi and no payload; the
            // observers decide what exiting means.
            NaviManager.getNaviManager().notifyObservers(MapStatus.wxGroupNavi, null);
        }
    }

    /**
     * 从微聊组队分享 发起组队信息进入导航
     * @param context MainActivity
     */
    public static void wxGroupNavi(Context context, Poi poi, ContactInfo contactInfo) {
        // The click event is recorded before any page work, so it is logged even if opening the
        // page fails later.
        StatisticsManager.onEvent_View_OnClick(context,"Launcher_GroupNavigation_GoNow");
        // The filter carries the contact as its tag with flag 20006. A destination is added only
        // when poi is non-null, as a one-element object list with type 20007.
        FilterObj filterObj = new FilterObj();
        filterObj.setTag(contactInfo);
        filterObj.setFlag(20006);

        if(poi!=null){
            // Degrees are scaled to integer units of 1/100000 degree and truncated by the int
            // cast, e.g. lon 116.397128 becomes 11639712. The Point takes longitude as x and
            // latitude as y.
            PoiFavorite poiFavorite = new PoiFavorite(new Point((int) (poi.getLon() * 100000), (int) (poi.getLat() * 100000)));
            poiFavorite.name = poi.getName();
            poiFavorite.address = poi.getAddress();
            ArrayList<Object> pois = new ArrayList<>();
            pois.add(poiFavorite);

            filterObj.setObjs(pois);
            filterObj.setType(20007);
        }


        // If page 20001 is already current, it receives the filter directly. Otherwise, and also
        // when there is no current page object, showPage opens 20001 with the filter and a first
        // argument of 1.
        PageObject pObj = ((MainActivity) context).getCurrentPageObj();
        if (pObj != null) {
            BasePage mPage = pObj.getPage();
            int myPageIndex = mPage == null ? -1 : mPage.getMyViewPosition();
            if (myPageIndex == 20001) {
                pObj.getPage().setFilterObj(20001, filterObj);
            } else {
                ((MainActivity) context).showPage(1, 20001, filterObj, false, null, null);
            }

        } else {
            ((MainActivity) context).showPage(1, 20001, filterObj, false, null, null);
        }
        StatisticsManager.onEvent_ModuleOpen(context,"Group_Navigation");
        // Both module timers are started with the same call pattern as gotoNavi, so navigation
        // time is counted for group navigation too.
        StatisticsManager.onEvent_ModuleTime(context,"Module_Navigation_Time", true, System.currentTimeMillis());
        StatisticsManager.onEvent_ModuleTime(context,"Module_GroupNavigation_Time",true,System.currentTimeMillis());
    }

    public static boolean isMapPage(ActivityInterface ai) {
        // True only when the activity reports 20001 as its current page index; it does not check
        // whether the map has initialised.
        return ai.getCurrentPageIndex() == 20001;
    }

    public static boolean isMapPageNoRouteDetail(ActivityInterface ai) {
        // Adds the isRouteDetail check, which reads page state from NaviManager's MainActivity
        // rather than from ai.
        return ai.getCurrentPageIndex() == 20001 && !isRouteDetail();
    }

    /**
     * Both the overlay and the saved preference receive the inverse of isAutoZoom, e.g. true gives
     * setAutoZoomMap(false) and saves false. Nothing is saved while the map is not initialised.
     */
    public static void changNaviAutoZoom(boolean isAutoZoom) {
        if (NaviManager.getNaviManager().isMapInitFinish()) {
            NaviManager.getNaviManager().getMCarItemizedOverlay().setAutoZoomMap(!isAutoZoom);
            UserMsg.saveHandMapZoomEnable(isAutoZoom ? false : true);
        }
    }

    /**
     * Night maps to mode 2 and day to mode 1. The navigation-specific setter is used while a route
     * exists, the plain map setter otherwise.
     */
    public static void changMapNightMode(boolean isNight) {
        if (NaviManager.getNaviManager().isMapInitFinish()) {
            if (NaviManager.getNaviManager().isRouteExist()) {
                NaviManager.getNaviManager().setMapNaviNightMode(!isNight ? 1 : 2);
            } else {
                NaviManager.getNaviManager().setMapNightMode(!isNight ? 1 : 2);
            }
        }
    }

    /**
     * While navigating the overlay gets nav type 1, the same value changMap2DHeadUpMode sets;
     * otherwise it gets 2, the value changMap3DMode sets.
     */
    public static void changMapHeadUpMode() {
        if (NaviManager.getNaviManager().isMapInitFinish()) {
            if (isNaving()) {
                NaviManager.getNaviManager().getMCarItemizedOverlay().setNaviType(1);
            } else {
                NaviManager.getNaviManager().getMCarItemizedOverlay().setNaviType(2);
            }
        }
    }

    /**
     * Does nothing unless the map is initialised and isNaving() is true.
     */
    public static void changMap2DHeadUpMode() {
        if (NaviManager.getNaviManager().isMapInitFinish() && isNaving()) {
            NaviManager.getNaviManager().getMCarItemizedOverlay().setNaviType(1);
        }
    }

    public static void changMap3DMode() {
        if (NaviManager.getNaviManager().isMapInitFinish()) {
            NaviManager.getNaviManager().getMCarItemizedOverlay().setNaviType(2);
        }
    }

    public static void changMapNorthUpMode() {
        if (NaviManager.getNaviManager().isMapInitFinish()) {
            NaviManager.getNaviManager().getMCarItemizedOverlay().setNaviType(0);
        }
    }

    /**
     * The preference is saved even before the map is initialised, while the live setting is
     * applied only once it is. The settings view is then refreshed so it shows the new value.
     */
    public static void openCameraBroadcast() {
        if (NaviManager.getNaviManager().isMapInitFinish()) {
            NaviManager.getNaviManager().setEyeSpeker(true);
        }
        UserMsg.saveEyeSpekerEnable(true);
        updataOutNaviSetingView();
    }

    /**
     * Mirror of openCameraBroadcast with false.
     */
    public static void closeCameraBroadcast() {
        if (NaviManager.getNaviManager().isMapInitFinish()) {
            NaviManager.getNaviManager().setEyeSpeker(false);
        }
        UserMsg.saveEyeSpekerEnable(false);
        updataOutNaviSetingView();
    }

    /**
     * Same pattern as the camera broadcast, applied to the traffic (Tmc) speaker setting.
     */
    public static void openTrafficBroadcast() {
        if (NaviManager.getNaviManager().isMapInitFinish()) {
            NaviManager.getNaviManager().setTmcSpeker(true);
        }
        UserMsg.saveTmcSpekerEnable(true);
        updataOutNaviSetingView();
    }

    /**
     * Mirror of openTrafficBroadcast with false.
     */
    public static void closeTrafficBroadcast() {
        if (NaviManager.getNaviManager().isMapInitFinish()) {
            NaviManager.getNaviManager().setTmcSpeker(false);
        }
        UserMsg.saveTmcSpekerEnable(false);
        updataOutNaviSetingView();
    }

    /**
     * Refreshes the settings view only if the current page is a SettingPage and it has a
     * navigation settings view; in every other case it does nothing.
     */
    private static void updataOutNaviSetingView() {
        PageObject pageObj = NaviManager.getNaviManager().getMainActivity().getCurrentPageObj();
        if (pageObj != null) {
            BasePage page = pageObj.getPage();
            if (page instanceof SettingPage) {
                SettingPageNaviView spnv = (SettingPageNaviView) ((SettingPage) page).getSettingPageNaviView();
                if (spnv != null) {
                    spnv.setData();
                }
            }
        }
    }

    /**
     * True only when the map is initialised, the current page's view position is 20001, and the
     * map page reports its route detail view as visible.
     */
    public static boolean isRouteDetail() {
        if (NaviManager.getNaviManager().isMapInitFinish()) {
            PageObject pObj = NaviManager.getNaviManager().getMainActivity().getCurrentPageObj();
            if (pObj != null) {
                BasePage mPage = pObj.getPage();
                int myPageIndex = mPage == null ? -1 : mPage.getMyViewPosition();
                if (myPageIndex == 20001 && NaviManager.getNaviManager().getmapPage().isRouteDetailViewVisiable()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the same conditions as isRouteDetail. The start click is posted 200 ms later on a
     * Handler bound to the calling thread's Looper, so this must run on a thread that has one,
     * normally the main thread.
     */
    public static void startNavi() {
        if (NaviManager.getNaviManager().isMapInitFinish()) {
            PageObject pObj = NaviManager.getNaviManager().getMainActivity().getCurrentPageObj();
            if (pObj != null) {
                BasePage mPage = pObj.getPage();
                int myPageIndex = mPage == null ? -1 : mPage.getMyViewPosition();
                if (myPageIndex == 20001 && NaviManager.getNaviManager().getmapPage().isRouteDetailViewVisiable()) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NaviManager.getNaviManager().getmapPage().getRouteDetailView().onClickStartNavi();
                        }
                    },200);

                }
            }
        }
    }

    /**
     * Same checks as startNavi, but the simulated start is triggered at once with no delay.
     */
    public static void startSimNavi() {
        if (NaviManager.getNaviManager().isMapInitFinish()) {
            PageObject pObj = NaviManager.getNaviManager().getMainActivity().getCurrentPageObj();
            if (pObj != null) {
                BasePage mPage = pObj.getPage();
                int myPageIndex = mPage == null ? -1 : mPage.getMyViewPosition();
                if (myPageIndex == 20001 && NaviManager.getNaviManager().getmapPage().isRouteDetailViewVisiable()) {
                    NaviManager.getNaviManager().getmapPage().getRouteDetailView().onClickStartSimNavi();
                }
            }
        }
    }

    /**
     * Opens or updates page 20001 with action 12 and the category name as the key.
     */
    public static void nearBySerach(Context context, int index, String typeName) {
        FilterObj f = new FilterObj();
        f.setKey(typeName);
        f.setAction(12);
        trunMapPage(context, f, index);
    }

    /**
     * Shared routing for navigation filters: a current 20001 page gets the filter directly,
     * otherwise showPage is called with the current position as its first argument. When there is
     * no current page object nothing happens, unlike wxGroupNavi.
     */
    private static void trunMapPage(Context context, FilterObj filterObj, int index) {
        PageObject pObj = ((MainActivity) context).getCurrentPageObj();
        if (pObj != null) {
            BasePage mPage = pObj.getPage();
            int myPageIndex = mPage == null ? -1 : mPage.getMyViewPosition();
            if (myPageIndex == 20001) {
                pObj.getPage().setFilterObj(20001, filterObj);
            } else {
                ((MainActivity) context).showPage(myPageIndex, 20001, filterObj, false, null, null);
            }
        }
    }

    /**
     * Starts the navigation module timer, then sends the destination as the filter's tag. Unlike
     * wxGroupNavi, no flag or type is set.
     */
    private static void gotoNavi(Context context, int index, PoiFavorite poi) {
        StatisticsManager.onEvent_ModuleTime(context,"Module_Navigation_Time", true, System.currentTimeMillis());
        FilterObj f = new FilterObj();
        f.setTag(poi);
        trunMapPage(context, f, index);

    }

    /**
     * Does nothing when no home address is saved; goHome(Context) is the variant that checks
     * distance and route state and falls back to editing.
     */
    public static void goHome(Context context, int index) {
        PoiFavorite poi = UserMsg.getHomeAddress();
        if (poi != null) {
            gotoNavi(context, index, poi);
        }

    }

    /**
     * Company counterpart of goHome(Context, int); silent when no address is saved.
     */
    public static void goCom(Context context, int index) {
        PoiFavorite poi = UserMsg.getComAddress();
        if (poi != null) {
            gotoNavi(context, index, poi);
        }
    }

    /**
     * Uses the same 1/100000-degree scaling as wxGroupNavi, e.g. lat 39.9 becomes 3990000.
     */
    public static void goNaviByPoi(Context context, Poi poi, int index) {
        if (poi != null) {
            Point p = new Point();
            p.set((int) (poi.getLon() * 100000), (int) (poi.getLat() * 100000));
            PoiFavorite poiFavorite = new PoiFavorite(p);
            poiFavorite.name = poi.getName();
            poiFavorite.address = poi.getAddress();
            gotoNavi(context, index, poiFavorite);
        }
    }

    /**
     * Same as goNaviByPoi but reads the Sougou coordinate getters and the brief alias as the name.
     */
    public static void goAitalkNaviByPoi(Context context, Poi poi, int index) {
        if (poi != null) {
            Point p = new Point();
            p.set((int) (poi.getSougouLon() * 100000), (int) (poi.getSougouLat() * 100000));
            PoiFavorite poiFavorite = new PoiFavorite(p);
            poiFavorite.name = poi.getBriefalias();
            poiFavorite.address = poi.getAddress();
            gotoNavi(context, index, poiFavorite);
        }
    }

    /**
     * Reads the "login" preference, which defaults to false when it is absent.
     */
    public static boolean isRegistManNavi(Context context) {
        return MyPreferenceManager.getInstance(context).getBoolean("login", false);
    }

    /**
     * Opens page 20005 with filter flag 1 when that preference is true and 0 otherwise.
     */
    public static void openManNavi(Context context, int index) {
        FilterObj f = new FilterObj();
        if (isRegistManNavi(context)) {//已经注册
            f.setFlag(1);
        } else {
            f.setFlag(0);
        }
        ((MainActivity) context).showPage(index, 20005, f, false, null, null);

    }

    public static void zoomInMap() {
        if (NaviManager.getNaviManager().isMapInitFinish()) {
            NaviManager.getNaviManager().getMapController().zoomIn();
        }
    }

    public static void zoomOutMap() {
        if (NaviManager.getNaviManager().isMapInitFinish()) {
            NaviManager.getNaviManager().getMapController().zoomOut();
        }
    }

    /**
     * stopNavi runs first, then the top view's exitNavi; neither runs while the map is
     * uninitialised.
     */
    public static void exitNavi() {
        if (NaviManager.getNaviManager().isMapInitFinish()) {
            stopNavi();
            NaviManager.getNaviManager().getmapPage().getTopView().exitNavi();
        }
    }

    public static boolean isRouteExist() {
        return NaviManager.getNaviManager().isRouteExist();
    }

    /**
     * Stops only when a route exists, so calling it with no route is a no-op.
     */
    public static void stopNavi() {
        if (NaviManager.getNaviManager().isRouteExist()) {
            NaviManager.getNaviManager().stopNavi();
        }
    }

    /**
     * Posts message 7 with no payload through sendToPage with target 1.
     */
    public static void sendStopNavi(Context context) {
        ((MainActivity) context).sendToPage(1, 7, null);
    }

    /**
     * Requires a route plus either simulated or real navigation, so a planned but unstarted route
     * counts as not navigating.
     */
    public static boolean isNaving() {
        return NaviManager.getNaviManager().isRouteExist() && (NaviManager.getNaviManager()
                .isSimNavi() || NaviManager.getNaviManager().isRealNaving());
    }

    /**
     * Toggles the traffic layer through the map page's right view once the map is ready.
     */
    public static void openTmc() {

        if (NaviManager.getNaviManager().isMapInitFinish()) {
            NaviManager.getNaviManager().getmapPage().getRightView().openTmc();
        }
    }

    public static void closeTmc() {

        if (NaviManager.getNaviManager().isMapInitFinish()) {
            NaviManager.getNaviManager().getmapPage().getRightView().closeTmc();
        }
    }

    /**
     * Shows the route overview only when the map is ready and a route exists.
     */
    public static void skimRoute() {
        if (NaviManager.getNaviManager().isMapInitFinish() && NaviManager.getNaviManager().isRouteExist()) {
            NaviManager.getNaviManager().skimRoute(true);
        }
    }

    /**
     * Locks the map to the car position; skipped until the map is initialised.
     */
    public static void goMyPosition() {
        if (NaviManager.getNaviManager().isMapInitFinish()) {
            NaviManager.getNaviManager().LockMap(true);
        }
    }

    /**
     * If 20001 is current the map is locked straight away. Otherwise page 20001 is shown first,
     * and the lock is applied only if the map is already initialised at that moment; a map that is
     * not yet ready is shown without the lock.
     */
    public static void goMyPosition(Context context) {
        PageObject pObj = ((MainActivity) context).getCurrentPageObj();
        if (pObj != null) {
            BasePage mPage = pObj.getPage();
            int myPageIndex = mPage == null ? -1 : mPage.getMyViewPosition();
            if (myPageIndex == 20001) {
                NaviManager.getNaviManager().LockMap(true);
            } else {
                ((MainActivity) context).showPage(1, 20001, null, false, null, null);
                if (NaviManager.getNaviManager().isMapInitFinish()) {
                    NaviManager.getNaviManager().LockMap(true);
                }
            }
        } else {
            ((MainActivity) context).showPage(1, 20001, null, false, null, null);
            if (NaviManager.getNaviManager().isMapInitFinish()) {
                NaviManager.getNaviManager().LockMap(true);
            }
        }
    }

    /**
     * Strict comparison: level 15.0 itself does not count as max, and an uninitialised map gives
     * false.
     */
    public static boolean isZoomLevelMax() {
        return NaviManager.getNaviManager().isMapInitFinish() && NaviManager.getNaviManager()
                .getMapController().getZoomLevel() > 15.0f;
    }

    /**
     * Strict comparison against 1.0; an uninitialised map gives false.
     */
    public static boolean isZoomLevelMin() {
        return NaviManager.getNaviManager().isMapInitFinish() && NaviManager.getNaviManager()
                .getMapController().getZoomLevel() < 1.0f;
    }

    /**
     * Picks the list to count in a fixed priority order: the results of a SearchPage at position
     * 100, then the near-by search view if visible, then the bottom view's POI list; 0 if none
     * applies or the map is not ready. The near-by and bottom-view checks run even when page 20001
     * is not current.
     */
    public static int getAninationCount() {
        if (NaviManager.getNaviManager().isMapInitFinish()) {
            PageObject pObj = NaviManager.getNaviManager().getMainActivity().getCurrentPageObj();
            if (pObj != null) {
                BasePage mPage = pObj.getPage();
                int myPageIndex = mPage == null ? -1 : mPage.getMyViewPosition();
                if (myPageIndex == 100) {
                    return ((SearchPage) mPage).fromOutGetResultNum();
                }
            }
            if (NaviManager.getNaviManager().getmapPage().getNearBySearchView().getVisibility() == View.VISIBLE) {
                return NaviManager.getNaviManager().getmapPage().getNearBySearchView().getDataCount();
            }
            List<PoiObj> list = NaviManager.getNaviManager().getmapPage().getBottomView().getPoisFilterObj();
            if (list != null && list.size() > 0) {
                return list.size();
            }
        }
        return 0;
    }

    /**
     * Follows the same priority order as getAninationCount, so an index counted there refers to
     * the same list here. The bottom view is used only when its list is non-empty.
     */
    public static void selectPoisByIndex(int index) {
        if (NaviManager.getNaviManager().isMapInitFinish()) {
            PageObject pObj = NaviManager.getNaviManager().getMainActivity().getCurrentPageObj();
            if (pObj != null) {
                BasePage mPage = pObj.getPage();
                int myPageIndex = mPage == null ? -1 : mPage.getMyViewPosition();
                if (myPageIndex == 100) {
                    ((SearchPage) mPage).fromOutItemNavClick(index);
                    return;
                }
            }
            if (NaviManager.getNaviManager().getmapPage().getNearBySearchView().getVisibility() == View.VISIBLE) {
                NaviManager.getNaviManager().getmapPage().getNearBySearchView().selectDataByIndex(index);
            } else {
                List<PoiObj> list = NaviManager.getNaviManager().getmapPage().getBottomView().getPoisFilterObj();
                if (list != null && list.size() > 0) {
                    NaviManager.getNaviManager().getmapPage().getBottomView().selectPoiByIndex(index);
                }
            }
        }
    }

    /**
     * Same priority order as selectPoisByIndex, but starts navigation to the indexed item instead
     * of selecting it.
     */
    public static void naviPoiByIndex(int index) {
        if (NaviManager.getNaviManager().isMapInitFinish()) {
            PageObject pObj = NaviManager.getNaviManager().getMainActivity().getCurrentPageObj();
            if (pObj != null) {
                BasePage mPage = pObj.getPage();
                int myPageIndex = mPage == null ? -1 : mPage.getMyViewPosition();
                if (myPageIndex == 100) {
                    ((SearchPage) mPage).fromOutBtnNavClick(index);
                    return;
                }
            }
            if (NaviManager.getNaviManager().getmapPage().getNearBySearchView().getVisibility() == View.VISIBLE) {
                NaviManager.getNaviManager().getmapPage().getNearBySearchView().naviDataByIndex(index);
            } else {
                List<PoiObj> list = NaviManager.getNaviManager().getmapPage().getBottomView().getPoisFilterObj();
                if (list != null && list.size() > 0) {
                    NaviManager.getNaviManager().getmapPage().getBottomView().naviDataByIndex(index);
                }
            }
        }
    }

    /**
     * False while the map is uninitialised, so the map page is never touched before it exists.
     */
    public static boolean isNearBySearchView() {
        return NaviManager.getNaviManager().isMapInitFinish() && NaviManager.getNaviManager().getmapPage()
                .getNearBySearchView().getVisibility() == View.VISIBLE;
    }

    /**
     * Calls enableSound only when the requested state differs from the session's current one, so
     * repeated requests do nothing.
     */
    public static void naviSoundEnable(boolean enable) {
        if (NaviManager.getNaviManager().isMapInitFinish()) {
            if (enable != NaviManager.getNaviManager().getmNaviSession().isSoundEnabled()) {
                NaviManager.getNaviManager().enableSound(enable);
            }
        }
    }

    /**
     * Wraps the method name in a CommandInfo for module "MapbarNavi" and hands it to the
     * application's voice command entry point.
     */
    public static void sendCommadData(Context context, String method) {

        final CommandInfo data = new CommandInfo();
        data.setModuleName("MapbarNavi");
        data.setMethod(method);

        MainApplication.getInstance().onCommandReceiveVoice(context, data);
    }

    /**
     * Builds a NaviGuidInfo from the session and camera data and posts it as message 19 to target
     * 1.
     */
    public static void sendNaviData(Context context, NaviSessionData naviSessionData, CameraData[] cameraData) {
        ((MainActivity) context).sendToPage(1, 19, creatNaviGuidInfo(naviSessionData, cameraData));
    }

    /**
     * Fills guidance fields from one session snapshot. Fields that get no value here keep whatever
     * default NaviGuidInfo gives them.
     */
    private static NaviGuidInfo creatNaviGuidInfo(NaviSessionData naviSessionData, CameraData[] cameraData) {
        NaviGuidInfo naviGuidInfo = new NaviGuidInfo();
        naviGuidInfo.setName(naviSessionData.roadName);
        // A blank next road name, including whitespace-only, falls back to the current road name.
        if (naviSessionData.nextRoadName.trim().length() == 0) {
            naviGuidInfo.setNextName(naviSessionData.roadName);
        } else {
            naviGuidInfo.setNextName(naviSessionData.nextRoadName);
        }
        naviGuidInfo.setDistanceToCurrPoint(Utils.getTurnDis(naviSessionData.distanceToTurn));
        // The orientation is turned into 180 - carOri before formatting, e.g. carOri 30 gives 150.
        naviGuidInfo.setDirection(Utils.getHeading(90 - naviSessionData.carOri + 90));
        naviGuidInfo.setIcon(naviSessionData.turnIcon);
        // Remaining distance is the route length minus the distance travelled, e.g. 12000 - 4500 =
        // 7500, in the session's units.
        naviGuidInfo.setRemainDistance(Utils.getTurnDis(naviSessionData.routeLength - naviSessionData.travelledDistance));
        // The remaining time is converted to a string by concatenation with an empty string.
        String remainTime = NaviManager.getNaviManager().getEta().getRemainingTime() + "";
        naviGuidInfo.setRemainTime(remainTime);
        naviGuidInfo.setCurrSpeed(Utils.formatKMH(naviSessionData.speed));
        CameraData cdata = getCamera(cameraData);
        if (cdata != null) {
            // Non-positive limits are stored as 0. Limit and camera distance are set only when
            // getCamera finds a camera-type entry.
            if (cdata.speedLimit > 0) {
                naviGuidInfo.setLimitSpeed(cdata.speedLimit);
            } else {
                naviGuidInfo.setLimitSpeed(0);
            }
            naviGuidInfo.setCameraDistance(Utils.formatKMen(cdata.distance));
        }
        // Progress through the current maneuver as an integer percent, e.g. length 500 and 200
        // still to turn gives 300 * 100 / 500 = 60. It is left unset when nothing has been covered
        // or the length is not positive.
        int pro = naviSessionData.curManeuverLength - naviSessionData.distanceToTurn;
        if (pro > 0 && naviSessionData.curManeuverLength > 0) {
            pro = pro * 100 / naviSessionData.curManeuverLength;
            naviGuidInfo.setPercentToCurrPoint(pro);
        }

        return naviGuidInfo;
    }

    /**
     * Returns null for a null or empty array. Otherwise it scans all entries, keeping a
     * camera-type entry whenever none is held yet (m == 0) or its distance is smaller than m, e.g.
     * distances 300 (type 1), 120 (type 3), 80 (type 2) end with the 80 entry, since type 3 is
     * skipped.
     */
    private static CameraData getCamera(CameraData[] cds) {
        CameraData camera = null;
        if (cds != null && cds.length > 0) {
            int m = 0;
            int count = 0;
            for (int i = 0; i < cds.length; i++) {
                CameraData cameraData = cds[i];
                if (m == 0 && isCamera(cameraData.type)) {
                    m = cameraData.distance;
                    count++;
                    camera = cameraData;
                } else {
                    if (m > cameraData.distance && isCamera(cameraData.type)) {
                        m = cameraData.distance;
                        count++;
                        camera = cameraData;
                    }
                }
            }
            if (count == 0) {
                camera = null;
            }


        }
        return camera;
    }

    // camera data types that count as a camera for the guidance info
    private static boolean isCamera(int type) {
        switch (type) {
            case 1:
            case 2:
            case 4:
            case 6:
            case 8:
            case 10:
            case 11:
            case 12:
            case 15:
            case 16:
            case 51:
            case 128:
            case 132:
                return true;
            default:
                return false;
        }
    }

    /**
     * If page 101 is current it is switched to widget page 0; otherwise page 101 is opened with
     * the current position as the first argument. Nothing happens when there is no current page
     * object.
     */
    public static void showDataUpdatePage(Context context) {

        PageObject pObj = ((MainActivity) context).getCurrentPageObj();
        if (pObj != null) {
            BasePage mPage = pObj.getPage();
            int myPageIndex = mPage == null ? -1 : mPage.getMyViewPosition();
            if (myPageIndex == 101) {
                ((DataUpdatePage) mPage).setWidgetPage(0);
            } else {
                ((MainActivity) context).showPage(myPageIndex, 101, null);
            }
        }
    }

    /**
     * On page 101 it switches to widget page 0 only from widget page 1; otherwise it opens page
     * 101.
     */
    public static void openDataUpdatePageCityList(Context context) {
        PageObject pObj = ((MainActivity) context).getCurrentPageObj();
        if (pObj != null) {
            BasePage mPage = pObj.getPage();
            int myPageIndex = mPage == null ? -1 : mPage.getMyViewPosition();
            if (myPageIndex == 101) {
                if (((DataUpdatePage) mPage).getPosition() == 1) {
                    ((DataUpdatePage) mPage).setWidgetPage(0);
                }
            } else {
                ((MainActivity) context).showPage(myPageIndex, 101, null);
            }
        }
    }

    /**
     * On page 101 it switches from widget page 0 to 1. Otherwise it opens page 101 and calls
     * itself once more, relying on showPage having made 101 current so that the second pass takes
     * the first branch.
     */
    public static void openDataUpdatePageDownList(Context context) {

        PageObject pObj = ((MainActivity) context).getCurrentPageObj();
        if (pObj != null) {
            BasePage mPage = pObj.getPage();
            int myPageIndex = mPage == null ? -1 : mPage.getMyViewPosition();
            if (myPageIndex == 101) {
                if (((DataUpdatePage) mPage).getPosition() == 0) {
                    ((DataUpdatePage) mPage).setWidgetPage(1);
                }
            } else {
                ((MainActivity) context).showPage(myPageIndex, 101, null);
                // No flag limits this recursion, unlike showDestHistory, so it depends on showPage
                // changing the current page at once.
                openDataUpdatePageDownList(context);
            }
        }
    }

    /**
     * Page 102 (a MyTripPage) shows content view 2 if its history view is gone. Page 100 (a
     * SearchPage) shows content view 1 if needed, then its history. Any other page opens 102 and
     * recurses once, guarded by isDestInit.
     */
    public static void showDestHistory(final Context context) {

        PageObject pObj = ((MainActivity) context).getCurrentPageObj();
        if (pObj != null) {
            BasePage mPage = pObj.getPage();
            int myPageIndex = mPage == null ? -1 : mPage.getMyViewPosition();
            if (myPageIndex == 102) {
                if (((MyTripPage) mPage).getHistDestView().getVisibility() == View.GONE) {
                    ((MyTripPage) mPage).showContentView(2, true);
                }
                // Only the pass that follows the page switch sees the flag set, so
                // setFromOutPage(true) is applied just for pages opened by this method.
                if (isDestInit) {
                    isDestInit = false;
                    ((MyTripPage) mPage).setFromOutPage(true);
                }
            } else if (myPageIndex == 100) {
                if (((SearchPage) mPage).getSearchView().getVisibility() == View.GONE) {
                    ((SearchPage) mPage).showContentView(1);
                }
                ((SearchPage) mPage).getSearchView().showHistoryViewFromOutTag();
            } else if (!isDestInit) {
                isDestInit = true;
                ((MainActivity) context).showPage(myPageIndex, 102, null);
                showDestHistory(context);
            }
        }
    }

    /**
     * Same flow as showDestHistory with isFavInit. Page 102 uses content view 3, and page 100
     * shows content view 5 with no further step.
     */
    public static void showFavoriteView(final Context context) {

        PageObject pObj = ((MainActivity) context).getCurrentPageObj();
        if (pObj != null) {
            BasePage mPage = pObj.getPage();
            int myPageIndex = mPage == null ? -1 : mPage.getMyViewPosition();
            if (myPageIndex == 102) {
                if (((MyTripPage) mPage).getFavoriteView().getVisibility() == View.GONE) {
                    ((MyTripPage) mPage).showContentView(3, true);
                }
                if (isFavInit) {
                    isFavInit = false;
                    ((MyTripPage) mPage).setFromOutPage(true);
                }
            } else if (myPageIndex == 100) {
                if (((SearchPage) mPage).getFavoriteView().getVisibility() == View.GONE) {
                    ((SearchPage) mPage).showContentView(5);
                }
            } else if (!isFavInit) {
                isFavInit = true;
                ((MainActivity) context).showPage(myPageIndex, 102, null);
                showFavoriteView(context);
            }
        }
    }


    /**
     * True only when page 102 or page 100 is current and its favourite view is VISIBLE; any other
     * page, or a null page object, gives false.
     */
    public static boolean favViewShow(Context context) {

        PageObject pObj = ((MainActivity) context).getCurrentPageObj();
        if (pObj != null) {
            BasePage mPage = pObj.getPage();
            int myPageIndex = mPage == null ? -1 : mPage.getMyViewPosition();
            if (myPageIndex == 102) {

                if (((MyTripPage) mPage).getFavoriteView().getVisibility() == View.VISIBLE) {
                    return true;
                }
            } else if (myPageIndex == 100) {
                if (((SearchPage) mPage).getFavoriteView().getVisibility() == View.VISIBLE) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For page 100, all three must hold: the search view and its history view are visible, and the
     * history tab position is 1.
     */
    public static boolean hisDestShow(Context context) {

        PageObject pObj = ((MainActivity) context).getCurrentPageObj();
        if (pObj != null) {
            BasePage mPage = pObj.getPage();
            int myPageIndex = mPage == null ? -1 : mPage.getMyViewPosition();
            if (myPageIndex == 102) {
                if (((MyTripPage) mPage).getHistDestView().getVisibility() == View.VISIBLE) {
                    return true;
                }
            } else if (myPageIndex == 100) {
                if (((SearchPage) mPage).getSearchView().getVisibility() == View.VISIBLE
                        && ((SearchPage) mPage).getSearchView().getHistorySearchView().getVisibility() == View.VISIBLE
                        && ((SearchPage) mPage).getSearchView().getHistorySearchView().getTabPosition() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts from the car's current point. With no saved home address it goes to the edit flow
     * instead of doing nothing.
     */
    public static void goHome(Context context) {
        PoiFavorite home = UserMsg.getHomeAddress();
        if (home != null) {
            PoiFavorite start = new PoiFavorite(NaviManager.getNaviManager().getCarPoint());
            checkHomeNav(context, start, home);
        } else {
            editHome(context);
        }
    }

    /**
     * Company counterpart of goHome(Context).
     */
    public static void goCom(Context context) {
        PoiFavorite com = UserMsg.getComAddress();
        if (com != null) {
            PoiFavorite start = new PoiFavorite(NaviManager.getNaviManager().getCarPoint());
            checkComNav(context, start, com);
        } else {
            editCom(context);
        }
    }

    /**
     * Shows an alert and stops when getDistance is 50 or less. Otherwise an active real or
     * simulated navigation triggers a confirm dialog of type 0, and every other case, including an
     * uninitialised map, navigates directly.
     */
    private static void checkHomeNav(Context context, PoiFavorite start, PoiFavorite home) {
        NaviManager nm = NaviManager.getNaviManager();

        if (nm.getDistance(start, home) <= 50) {
            ((MainActivity) context).showAlert("起终点距离太近啦！");
        } else {
            if (nm.isMapInitFinish()) {
                if (nm.isRouteExist()) {
                    // Real navigation is tested before simulated, so if both report true the
                    // real-navigation wording is used.
                    if (nm.isRealNaving()) {
                        reRouteDailog(context, home, false, 0);
                    } else if (nm.isSimNavi()) {
                        reRouteDailog(context, home, true, 0);
                    } else {
                        gotoNavi(context, 0, home);
                    }
                } else {
                    gotoNavi(context, 0, home);
                }
            } else {
                gotoNavi(context, 0, home);
            }
        }
    }

    /**
     * Same decisions as checkHomeNav, with dialog type 1.
     */
    private static void checkComNav(Context context, PoiFavorite start, PoiFavorite com) {
        NaviManager nm = NaviManager.getNaviManager();

        if (nm.getDistance(start, com) <= 50) {
            ((MainActivity) context).showAlert("起终点距离太近啦！");
        } else {
            if (nm.isMapInitFinish()) {
                if (nm.isRouteExist()) {
                    if (nm.isRealNaving()) {
                        reRouteDailog(context, com, false, 1);
                    } else if (nm.isSimNavi()) {
                        reRouteDailog(context, com, true, 1);
                    } else {
                        gotoNavi(context, 0, com);
                    }
                } else {
                    gotoNavi(context, 0, com);
                }
            } else {
                gotoNavi(context, 0, com);
            }
        }
    }

    /**
     * Unlike checkHomeNav this does not test isMapInitFinish; while navigating it asks for
     * confirmation (type 2), otherwise it opens the home edit page.
     */
    private static void editHome(Context context) {
        NaviManager nm = NaviManager.getNaviManager();
        if (nm.isRouteExist()) {
            if (nm.isRealNaving()) {
                reRouteDailog(context, null, false, 2);
            } else if (nm.isSimNavi()) {
                reRouteDailog(context, null, true, 2);
            } else {
                editHomeToMapPage(context);
            }
        } else {
            editHomeToMapPage(context);
        }
    }


    /**
     * Company counterpart of editHome, with dialog type 3.
     */
    private static void editCom(Context context) {
        NaviManager nm = NaviManager.getNaviManager();
        if (nm.isRouteExist()) {
            if (nm.isRealNaving()) {
                reRouteDailog(context, null, false, 3);
            } else if (nm.isSimNavi()) {
                reRouteDailog(context, null, true, 3);
            } else {
                setComToMapPage(context);
            }
        } else {
            setComToMapPage(context);
        }
    }

    /**
     * Sends action 1 with type -100 to page 20001, directly if current or through showPage
     * otherwise. The navigation timer is started only when a current page object exists.
     */
    private static void editHomeToMapPage(Context context) {
        PageObject pObj = ((MainActivity) context).getCurrentPageObj();
        if (pObj != null) {
            StatisticsManager.onEvent_ModuleTime(context, "Module_Navigation_Time", true, System.currentTimeMillis());
            BasePage mPage = pObj.getPage();
            int myPageIndex = mPage == null ? -1 : mPage.getMyViewPosition();
            FilterObj f = new FilterObj();
            f.setAction(1);
            f.setType(-100);
            if (myPageIndex == 20001) {
                pObj.getPage().setFilterObj(20001, f);
            } else {
                ((MainActivity) context).showPage(myPageIndex, 20001, f, false, null, null);
            }
        }
    }

    /**
     * Same as editHomeToMapPage but with action 2.
     */
    private static void setComToMapPage(Context context) {
        PageObject pObj = ((MainActivity) context).getCurrentPageObj();
        if (pObj != null) {
            StatisticsManager.onEvent_ModuleTime(context, "Module_Navigation_Time", true, System.currentTimeMillis());
            BasePage mPage = pObj.getPage();
            int myPageIndex = mPage == null ? -1 : mPage.getMyViewPosition();
            FilterObj f = new FilterObj();
            f.setAction(2);
            f.setType(-100);
            if (myPageIndex == 20001) {
                pObj.getPage().setFilterObj(20001, f);
            } else {
                ((MainActivity) context).showPage(myPageIndex, 20001, f, false, null, null);
            }
        }
    }

    // type: 0 = navigate home, 1 = navigate to company, 2 = set home, 3 = set company
    private static void reRouteDailog(final Context context, final PoiFavorite endPoi, boolean isSimNav, final int type) {
        Log.e("message", "reRouteDailog");
        // onOk and okToNav run the same switch, so either confirm path does the same work;
        // cancelling does nothing. Types 0 and 1 both navigate to endPoi, which is null for types
        // 2 and 3 and unused there.
        PopDialogManager.getInstance(context).setNavDialogDialogListener(new OnDialogListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onOk() {
                switch (type) {
                    case 0:
                    case 1:
                        gotoNavi(context, 0, endPoi);
                        break;
                    case 2:
                        editHomeToMapPage(context);
                        break;
                    case 3:
                        setComToMapPage(context);
                        break;
                }
            }
        }, null, new MainActivity.NavOkClickListener() {
            @Override
            public void okToNav() {
                switch (type) {
                    case 0:
                    case 1:
                        gotoNavi(context, 0, endPoi);
                        break;
                    case 2:
                        editHomeToMapPage(context);
                        break;
                    case 3:
                        setComToMapPage(context);
                        break;
                }
            }
        });
        // The wording goes into a shared static field before the dialog ID is queued, so it holds
        // the text of the most recent call. Simulated or real navigation and edit or new route
        // give four variants.
        if (isSimNav) {
            if (type == 2 || type == 3) {
                Configs.NAV_ROUTE_EXIST_CONTENT = ("主人，正在模拟导航，" + "此操作将" + "结束" + "模拟导航，是否继续？");
            } else {
                Configs.NAV_ROUTE_EXIST_CONTENT = ("主人，正在模拟导航，" + "是否立即" + "结束" + "并启动新的路线规划？");
            }
        } else {
            if (type == 2 || type == 3) {
                Configs.NAV_ROUTE_EXIST_CONTENT = ("主人，正在导航中，" + "此操作将" + "结束" + "导航，是否继续？");
            } else {
                Configs.NAV_ROUTE_EXIST_CONTENT = ("主人，正在导航中，" + "是否立即" + "结束" + "并启动新的路线规划？");
            }
        }
        // Edit requests (types 2 and 3) queue dialog 42, and navigation requests queue 26.
        if (type == 2 || type == 3) {
            PopDialogManager.getInstance(context).addDialogID(42);
        } else {
            PopDialogManager.getInstance(context).addDialogID(26);
        }
    }

    /**
     * Assumes getCurrentPageObj() is non-null. On a MyTripPage it goes back only if the favourite
     * or history view is visible and otherwise leaves the page alone; on any other page it opens
     * 102.
     */
    public static void openMyTripPage(ActivityInterface ai) {
        BasePage basePage = ai.getCurrentPageObj().getPage();
        if (basePage != null && basePage instanceof MyTripPage) {
            MyTripPage myTripPage = (MyTripPage) ai.getCurrentPageObj().getPage();
            if (myTripPage != null && (myTripPage.getFavoriteView().getVisibility() == View.VISIBLE ||
                    myTripPage.getHistDestView().getVisibility() == View.VISIBLE)) {
                myTripPage.onBack();
            }
        } else {
            ai.showPage(ai.getCurrentPageIndex(), 102, null);
        }
    }


    /**
     * Saves the exit flag as true, so getLastHistoryDes returns null until something saves it as
     * false.
     */
    public static void cancleLastHistoryDes() {
        UserMsg.saveExitNaviRoute(true);
    }

    /**
     * Returns the last element of the saved history JSON array as a Poi, or null when the exit
     * flag is set, the array is empty, or parsing fails.
     */
    public static Poi getLastHistoryDes(){
        if(!UserMsg.isExitNaviRoute()){
            try {
                String hiss = UserMsg.getHisDest();
                JSONArray jsonArray = new JSONArray(hiss);
                if(jsonArray.length() > 0){
                    JSONObject obj = jsonArray.getJSONObject(jsonArray.length() - 1);
                    Poi poi = new Poi();
                    // optString yields an empty string for a missing name or address, while getInt
                    // below throws for a missing x or y, which the catch turns into a null result.
                    poi.setName(obj.optString("name"));
                    poi.setAddress(obj.optString("address"));
                    // Reverses the 1/100000-degree scaling, e.g. x 11639712 gives 116.39712, and
                    // the location string is written as "x,y".
                    double x = obj.getInt("x") / 100000d;
                    double y = obj.getInt("y") / 100000d;
                    poi.setNaviLocation(x + "," + y);
                    return poi;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

}
