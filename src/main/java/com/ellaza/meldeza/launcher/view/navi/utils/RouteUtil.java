/*
 * Draws planned routes on the main navigation map and on a small overview map, and removes them
 * again, keeping every overlay in static fields shared by all calls. showAllRoute puts the chosen
 * route and each alternative on one MRouteItemizedOverlay, styling only the alternatives as
 * weaker; showRoute draws one route and also places it, with start and end markers, on the small
 * map zoomed to the route's bounding box. updataArrow and deleteArrow work on the same itemized
 * overlay, so a route must have been shown first. clearRouteOverLay removes all of these, and two
 * helpers turn coordinate numbers into values.
 */
package com.ellaza.meldeza.launcher.view.navi.utils;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.ellaza.map.ArrowOverlay;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.RouteOverlay;
import com.ellaza.map.RouteOverlayStyleLoader;
import com.ellaza.tts.mapdal.PoiFavorite;
import com.ellaza.tts.navi.ArrowInfo;
import com.ellaza.meldeza.launcher.view.navi.bean.RouteBean;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.overlay.GLAnnotIconInfo;
import com.ellaza.meldeza.launcher.view.navi.overlay.MMarker;
import com.ellaza.meldeza.launcher.view.navi.overlay.MRouteItemizedOverlay;
import com.ellaza.meldeza.launcher.view.navi.overlay.OverLayPoints;

import java.util.List;

public class RouteUtil {

    /**
     * Created lazily by the first showRoute and kept for later calls; updataArrow and deleteArrow
     * use it without a null check.
     */
    private static MRouteItemizedOverlay mRouteItemizedOverlay;
    private static RouteOverlay o_smallRoute;
    private static OverLayPoints startOverLay;
    private static OverLayPoints endOverLay;

    /**
     * Compared against the enableTmcColors argument of showRoute; only TMC_ROUTE_STYLE_WEAK
     * changes the style class.
     */
    private static final int TMC_ROUTE_STYLE_NO = 0;

    private static final int TMC_ROUTE_STYLE_STRONG = 1;

    private static final int TMC_ROUTE_STYLE_WEAK = 2;

    /**
     * 清除路径的overlay
     */
    public static void clearRouteOverLay() {

        // clean() empties the overlay but keeps the object, so the next showRoute reuses it
        // instead of creating another.
        if (mRouteItemizedOverlay != null) {
            mRouteItemizedOverlay.clean();
        }

        // 清除起终点overlay
        if (startOverLay != null) {
            startOverLay.cleanSmallMap();
            startOverLay = null;
        }
        if (endOverLay != null) {
            endOverLay.cleanSmallMap();
            endOverLay = null;

        }

        // 清除小地图路线
        if (o_smallRoute != null) {
            // The small-map route is only dropped when a small-map renderer exists; otherwise
            // o_smallRoute keeps its old value.
            MapRenderer smallMapRenderer = NaviManager.getNaviManager().getMapView().getSmallMapRenderer();
            if (smallMapRenderer != null) {
                smallMapRenderer.removeOverlay(o_smallRoute);
                o_smallRoute = null;
            }
        }

    }

    /**
     * Inserts a decimal point into the decimal digits of lonlat: 7 digits put it after 2 (1164012
     * gives 11.64012), 8 digits after 3 (12139876 gives 121.39876), any other length uses bit, and
     * a bit outside the digits inserts no point at all; a minus sign counts as one character
     * position.
     */
    public static double intToDouble (int lonlat, int bit){

        char[] chars = String.valueOf(lonlat).toCharArray();

        if(chars!=null&&chars.length==7){
            bit=2;
        }else if(chars.length==8){
            bit=3;
        }
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < chars.length; i++) {
            if(i==bit){
                builder.append('.');
            }
            builder.append(chars[i]);
        }

        return Double.parseDouble(builder.toString());
    }

    /**
     * 获取要显示的路径中心点
     *
     * @return
     */
    public static Point getCenter(double startlat, double startlon, double endlat, double endlon) {

        int centerlat = 0;
        int centerlon = 0;

        // Returns (0,0) unless all four coordinates are positive; otherwise each midpoint is
        // scaled by 100000 and truncated, e.g. latitudes 39.9 and 40.1 give y = 4000000.
        if (startlat > 0 && startlon > 0 && endlat > 0 && endlon > 0) {

            centerlat = (int) (((startlat + endlat) / 2) * 100000);

            centerlon = (int) (((startlon + endlon) / 2) * 100000);

        }

        // Point is built as (x = longitude, y = latitude), the reverse of the parameter order.
        return new Point(centerlon, centerlat);

    }

    /**
     * 显示所有路径
     */
    public static void showAllRoute(int routeindex) {
        List<RouteBean> routeBeans = NaviManager.getNaviManager().getRoutes();
        // routeindex must be a valid index into the route list; the chosen bean is stored before
        // anything is drawn.
        NaviManager.getNaviManager().setmRouteBean(routeBeans.get(routeindex));
        // 显示选中路径
        showRoute(routeBeans.get(routeindex), true, false, RouteUtil.getRoutePaint(routeindex, true), 0, 1);

        // 显示候选路径
        for (int i = 0; i < routeBeans.size(); i++) {
            // Alternatives are drawn after the chosen route with isKeepOldRoute true and style
            // mode 2, so they get the weaker style, while the chosen route went with false and
            // mode 1.
            if (i != routeindex)
                showRoute(routeBeans.get(i), true, true, RouteUtil.getRoutePaint(i, false), 0, 2);
        }

    }

    /**
     * 显示路径
     *
     * @param routeBean
     */
    public static void showRoute(RouteBean routeBean) {
        // 显示选中路径
        showRoute(routeBean, true, false, getRoutePaint(0, true), 0, 1);
        // 显示小地图路线
        showSmallRoute(routeBean);
    }

    /**
     * Builds a new RouteOverlay from routeBean.routeBase on every call; the style class is weaker
     * only when enableTmcColors equals TMC_ROUTE_STYLE_WEAK, and DEFAULT otherwise.
     */
    private static void showRoute(RouteBean routeBean, boolean isreroute, boolean isKeepOldRoute, Paint[] paints,
            int outlineWidth, int enableTmcColors) {

        if (mRouteItemizedOverlay == null)
            mRouteItemizedOverlay = new MRouteItemizedOverlay();

        RouteOverlay polyline = new RouteOverlay(routeBean.routeBase);

        polyline.setStyleLoader(new RouteOverlayStyleLoader("route_style_sheet.json.png"));
        if (enableTmcColors == TMC_ROUTE_STYLE_WEAK) {
            polyline.selectStyleClass("weaker");
        } else {
            polyline.selectStyleClass("DEFAULT");
        }

        mRouteItemizedOverlay.setRouteLine(polyline, isKeepOldRoute);
    }

    public static void updataArrow(Object pArrowInfo) {

        if (pArrowInfo != null) {

            ArrowOverlay mArrowline = new ArrowOverlay((ArrowInfo) pArrowInfo);
            // A new ArrowOverlay is built for each non-null call and handed to the shared itemized
            // overlay; a null argument leaves the current arrow unchanged.
            mRouteItemizedOverlay.setRouteArraw(mArrowline);

        }
    }

    public static void deleteArrow() {

        mRouteItemizedOverlay.removeRouteArraw();

    }

    /**
     * The chosen route (isfor true) gets the same color for every index, alternatives 0 to 2 each
     * get their own color, and index 3 or higher share one; the result is always a one-element
     * array holding a round-ended stroke paint 6 pixels wide.
     */
    private static Paint[] getRoutePaint(int index, boolean isfor) {

        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);

        switch (index) {
            case 0:

                if (isfor)
                    mPaint.setColor(Color.parseColor("#182CD6"));
                else
                    mPaint.setColor(Color.parseColor("#d2cc72"));
                break;

            case 1:

                if (isfor)
                    mPaint.setColor(Color.parseColor("#182CD6"));
                else
                    mPaint.setColor(Color.parseColor("#6ec270"));
                break;

            case 2:

                if (isfor)
                    mPaint.setColor(Color.parseColor("#182CD6"));
                else
                    mPaint.setColor(Color.parseColor("#c36dba"));
                break;

            default:
                if (isfor)
                    mPaint.setColor(Color.parseColor("#182CD6"));
                else
                    mPaint.setColor(Color.parseColor("#E97D6D"));
                break;

        }

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(6);

        return new Paint[]{mPaint};

    }

    /**
     * 显示小地图路线
     *
     * @param route 整理后的路线
     */
    private static void showSmallRoute(RouteBean route) {

        MapRenderer smallMapRenderer = NaviManager.getNaviManager().getMapView().getSmallMapRenderer();

        if (smallMapRenderer != null) {

            // Removing the previous small route first keeps at most one route overlay on the small
            // map.
            if (o_smallRoute != null) {
                smallMapRenderer.removeOverlay(o_smallRoute);
                o_smallRoute = null;
            }
            Rect rect = NaviManager.getNaviManager().getRouteBoundingBox();

            // 调节号最小地图的显示比例尺(最大值是145，最小时是与整个路线空间对等)
            if (rect.right - rect.left > rect.bottom - rect.top) {
                int w = ((rect.right - rect.left) * 145 / 100 - (rect.right - rect.left)) / 2;
                rect.left -= w;
                rect.right += w;
            } else {
                int w = ((rect.bottom - rect.top) * 145 / 100 - (rect.bottom - rect.top)) / 2;
                rect.top -= w;
                rect.bottom += w;
            }

            o_smallRoute = new RouteOverlay(route.routeBase);
            o_smallRoute.setStyleLoader(new RouteOverlayStyleLoader("route_style_sheet.json.png"));
            smallMapRenderer.addOverlay(o_smallRoute);
            // Added to the renderer before its style class is set and before the view is fitted to
            // the padded box.
            o_smallRoute.selectStyleClass("fly");
            smallMapRenderer.fitWorldArea(rect);

            // Markers come after the route and the zoom, so they sit over the newly fitted small
            // map.
            setSmallMapRouteStartAndEndOverLay();
        }
    }

    /**
     * 小地图路线起终点
     */
    private static void setSmallMapRouteStartAndEndOverLay() {

        // 终点
        if (endOverLay == null)
            endOverLay = new OverLayPoints(null);
        // The end marker gets icon id 2005 and the start marker 2004; each OverLayPoints object is
        // created once and then reused.
        endOverLay.clean();
        addOverlay(endOverLay, NaviManager.getNaviManager().getRouteEndPoi(), 2005);

        // 起点
        if (startOverLay == null)
            startOverLay = new OverLayPoints(null);
        startOverLay.clean();
        addOverlay(startOverLay, NaviManager.getNaviManager().getPoiStart(), 2004);
    }

    /**
     * 添加覆盖物标记
     */
    private static void addOverlay(OverLayPoints OverLayPoints, PoiFavorite poi, int iconID) {
        GLAnnotIconInfo iconInfo = new GLAnnotIconInfo();
        iconInfo.iconId = iconID;
        iconInfo.iconPvoit = new PointF(0.4f, 1);
        MMarker marker = new MMarker(poi, iconInfo);
        // cleanSmallMap runs before the add, so each OverLayPoints carries just one marker on the
        // small map.
        OverLayPoints.cleanSmallMap();
        OverLayPoints.addSmallMapOverlay(marker);

    }

}
