/*
 * Shows a route summary panel: a title with the traffic-light count and route description above a
 * RouteDetailMap, with buttons to start real or simulated navigation. updata is driven by
 * MapStatus events: routeDetail or checkNewTmcRoute with a RouteBase builds the layout on first
 * use and fills it, while a Boolean payload hides and tears it down; other statuses only show,
 * hide or close the panel. The buttons and the two public onClick wrappers share onClick.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ellaza.tts.navi.RouteBase;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.utils.RouteUtil;
import com.meldeza.welink.launcher.R;

public class RouteDetailView extends BaseView implements View.OnClickListener{

    private View mView;
    private TextView routeTitle;
    private TextView startNavi;
    private TextView startSimNavi;
    private MapStatus mapStatus;
    private RouteDetailMap routeDetailMap;
    private RouteBase mRouteBase;

    public RouteDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RouteDetailView(Context context) {
        super(context);
    }

    /**
     * Left empty; the layout is built by init from updata when the panel has no children.
     */
    @Override
    public void initView(Context context) {
    }

    /**
     * After addView the panel has one child, which is what updata checks before building again.
     */
    private void init() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.navi_route_detail_layout, null);
        routeTitle = (TextView) mView.findViewById(R.id.routeTitle);
        startNavi = (TextView) mView.findViewById(R.id.startNavi);
        startNavi.setOnClickListener(this);
        startSimNavi = (TextView) mView.findViewById(R.id.startSimNavi);
        startSimNavi.setOnClickListener(this);
        
        routeDetailMap = (RouteDetailMap) mView.findViewById(R.id.routeDetailMap);
        addView(mView);
    }

    @Override
    public void updata(MapStatus mapStatus, Object obj) {
        switch (mapStatus) {
        case checkNewTmcRoute:
        case routeDetail:
            this.mapStatus = mapStatus;
            // A Boolean payload, whatever its value, closes the panel; removing the children makes
            // the next show inflate a fresh layout.
            if (obj != null && obj instanceof Boolean) {
                setVisibility(View.GONE);
                if (routeDetailMap != null) {
                    routeDetailMap.clear();
                }
                removeAllViews();
            } else {
                if (getChildCount() == 0) {
                    init();
                }
                setVisibility(View.VISIBLE);
                // Here obj must be a non-null RouteBase.
                mRouteBase = (RouteBase) obj;
                StringBuffer sb = new StringBuffer();
                sb.append("红绿灯").append(mRouteBase.getTrafficLightNumber()).append("个").append("   ").append("途径").append(":").append(mRouteBase.getDescription());
                routeTitle.setText(sb.toString());
                routeDetailMap.updataRouteBase(mRouteBase);
            }
            break;
        // Falls through, so real and simulated navigation both hide the panel.
        case startNavi:
            //开始gps导航了
        case startSimNavi:
            //开始模拟导航了
            setVisibility(View.GONE);
            break;
        case stopSimNavi:
            //停止模拟导航了，继续显示
            setVisibility(View.VISIBLE);
            break;
        case routed:
            this.mapStatus = mapStatus;
            setVisibility(View.GONE);
            break;
        case checkRouteDetail:
            setVisibility(View.GONE);
            break;
        case exitCheckRoute:
            setVisibility(View.VISIBLE);
            break;
        case deletRoute:
            setVisibility(View.GONE);
            break;
        case outCallNearBySearch:
            // While the panel is shown, a non-null search result sends a back key to the map page.
            if (obj != null && getVisibility()==View.VISIBLE) {
                mNaviManager.getmapPage().onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
            break;

        default:
            break;
        }
        
    }
    
    /**外部调用开始导航按钮**/
    public void onClickStartNavi(){
        // Same path as tapping the button; updata must have built the layout first, or startNavi
        // is null.
        onClick(startNavi);
    }
    
    /**外部调用开始模拟导航按钮**/
    public void onClickStartSimNavi(){
        onClick(startSimNavi);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.startNavi:
            NaviManager.getNaviManager().startNavi();
            break;
        case R.id.startSimNavi:
            //展示全路线
            RouteUtil.showRoute(mNaviManager.getmRouteBean());
            //开始模拟导航
            mNaviManager.getmNaviSession().takeRoute(mNaviManager.getmRouteBean().routeBase);
            mNaviManager.getmNaviSession().startSimulation();
            mNaviManager.LockMap(true);
            break;

        default:
            break;
        }
    }
    

}
