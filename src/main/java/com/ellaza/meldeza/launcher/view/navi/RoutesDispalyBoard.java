/*
 * Shows up to three planned routes as selectable rows, each with distance, estimated time and a
 * line of traffic-light and toll information. The navigation manager supplies the routes and
 * broadcasts status changes; updata reacts to them by rebuilding rows, restoring the selection or
 * switching into a detail mode. In detail mode the settings button is hidden and the info line
 * shows only the toll. Selecting a row stores its index, highlights it, redraws the routes on the
 * map and, while the detail view is open, pushes that route's details. Back, from the button or
 * the hardware key, either leaves detail mode or drops the route and returns to the previous
 * screen.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.tts.navi.RouteBase;
import com.ellaza.meldeza.launcher.view.navi.bean.RouteBean;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.utils.RouteUtil;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;
import com.meldeza.welink.launcher.R;

import java.util.List;

public class RoutesDispalyBoard extends BaseView implements View.OnClickListener {
	/**
	 * Divider lines around the rows; each one is highlighted when it borders the selected row.
	 */
	private View line01, line02, line03,line04;
	/**
	 * Index of the selected row, 0 to 2, reused when the list is rebuilt or a check or simulation
	 * ends.
	 */
	private int routeIndex;
	private TextView route_dis01, route_dis02, route_dis03;
	private TextView route_time01, route_time02, route_time03;
	private TextView lights_count01, lights_count02, lights_count03;
	private View routeLayout01, routeLayout02, routeLayout03, route_plan_seting;

	public RoutesDispalyBoard(Context context) {
		super(context);
	}

	public RoutesDispalyBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initView(Context context) {
		final View v = LayoutInflater.from(context).inflate(R.layout.navi_route_select_layout, null);
		addView(v, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		v.findViewById(R.id.back_route).setOnClickListener(this);
		route_plan_seting = v.findViewById(R.id.route_plan_seting);
		route_plan_seting.setOnClickListener(this);

		line01 = v.findViewById(R.id.route_line01);
		line02 = v.findViewById(R.id.route_line02);
		line03 = v.findViewById(R.id.route_line03);
		line04 = v.findViewById(R.id.route_line04);

		route_dis01 = (TextView) v.findViewById(R.id.route_dis01);
		route_dis02 = (TextView) v.findViewById(R.id.route_dis02);
		route_dis03 = (TextView) v.findViewById(R.id.route_dis03);

		route_time01 = (TextView) v.findViewById(R.id.route_time01);
		route_time02 = (TextView) v.findViewById(R.id.route_time02);
		route_time03 = (TextView) v.findViewById(R.id.route_time03);

		lights_count01 = (TextView) v.findViewById(R.id.lights_count01);
		lights_count02 = (TextView) v.findViewById(R.id.lights_count02);
		lights_count03 = (TextView) v.findViewById(R.id.lights_count03);
		routeLayout01 = v.findViewById(R.id.routeLayout01);
		routeLayout02 = v.findViewById(R.id.routeLayout02);
		routeLayout03 = v.findViewById(R.id.routeLayout03);
		routeLayout01.setOnClickListener(this);
		routeLayout02.setOnClickListener(this);
		routeLayout03.setOnClickListener(this);
	}

	/**
	 * Shows a single row for the supplied route and leaves its info line unchanged.
	 */
	private void creatTmcNewRouteView(RouteBase routeBase) {
		routeLayout01.setVisibility(View.VISIBLE);
		routeLayout02.setVisibility(View.GONE);
		routeLayout03.setVisibility(View.GONE);
		line03.setVisibility(View.GONE);
		line04.setVisibility(View.GONE);
		route_dis01.setText(Utils.formatKMen(routeBase.getLength()));
		route_time01.setText(Utils.formatTimeCN(routeBase.getEstimatedTime()));
	}

	/**
	 * Row and divider visibility follows the route count: two routes show rows 1 and 2 and
	 * dividers 1 to 3. Routes beyond the third are not shown. Selection is applied before the
	 * texts are filled.
	 */
	private void creatRouteItemView(int index) {
		List<RouteBean> routeBeans = NaviManager.getNaviManager().getRoutes();
		routeLayout01.setVisibility(routeBeans.size() > 0 ? View.VISIBLE : View.GONE);
		routeLayout02.setVisibility(routeBeans.size() > 1 ? View.VISIBLE : View.GONE);
		routeLayout03.setVisibility(routeBeans.size() > 2 ? View.VISIBLE : View.GONE);
		line01.setVisibility(View.VISIBLE);
		line02.setVisibility(View.VISIBLE);
		line03.setVisibility(routeBeans.size() > 1 ? View.VISIBLE : View.GONE);
		line04.setVisibility(routeBeans.size() > 2 ? View.VISIBLE : View.GONE);
		selectRoute(index);
		for (int i = 0;i<routeBeans.size();i++) {
			RouteBean info = routeBeans.get(i);
			if (i==0) {
				route_dis01.setText(Utils.formatKMen(info.routeBase.getLength()));
				route_time01.setText(Utils.formatTimeCN(info.routeBase.getEstimatedTime()));
			} else if (i==1) {
				route_dis02.setText(Utils.formatKMen(info.routeBase.getLength()));
				route_time02.setText(Utils.formatTimeCN(info.routeBase.getEstimatedTime()));
			} else if (i==2) {
				route_dis03.setText(Utils.formatKMen(info.routeBase.getLength()));
				route_time03.setText(Utils.formatTimeCN(info.routeBase.getEstimatedTime()));
			}
		}
		setlightsText(false);
	}

	/**
	 * Builds each row's info line. In summary mode a route with 12 lights and a toll of 35 gives
	 * "红绿灯12个 过路费约35元", and with no toll only the light part. In detail mode only the toll part is
	 * written, so a toll of 0 leaves the text empty and the line is hidden.
	 */
	private void setlightsText(boolean isDetail) {
		List<RouteBean> routeBeans = NaviManager.getNaviManager().getRoutes();
		for (int i=0; i<routeBeans.size();i++) {
			RouteBean info = routeBeans.get(i);
			StringBuilder lightStr = new StringBuilder();
			if(isDetail){
				int toolCharge = info.routeBase.getToolCharge();
				if(toolCharge>0){
					lightStr.append("过路费约");
					lightStr.append(toolCharge);
					lightStr.append("元");
				}
			}else {
				lightStr.append("红绿灯");
				lightStr.append(info.routeBase.getTrafficLightNumber());
				lightStr.append("个");
				int toolCharge = info.routeBase.getToolCharge();
				if (toolCharge > 0) {
					lightStr.append(" 过路费约");
					lightStr.append(toolCharge);
					lightStr.append("元");
				}
			}
			if (i==0) {
				if(lightStr.length()>0) {
					lights_count01.setText(lightStr.toString());
					lights_count01.setVisibility(View.VISIBLE);
				}else{
					lights_count01.setVisibility(View.GONE);
				}
			} else if (i==1) {
				if(lightStr.length()>0) {
					lights_count02.setText(lightStr.toString());
					lights_count02.setVisibility(View.VISIBLE);
				}else{
					lights_count02.setVisibility(View.GONE);
				}
			} else if (i==2) {
				if(lightStr.length()>0) {
					lights_count03.setText(lightStr.toString());
					lights_count03.setVisibility(View.VISIBLE);
				}else{
					lights_count03.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * RouteUtil gets the index so the map can mark the chosen route. While the detail view is
	 * open, the manager's current route bean is sent as the new detail content.
	 */
	private void selectRoute(int index) {
		routeIndex = index;
		RouteUtil.showAllRoute(index);
		setRoutesSyle(index);
		if(mNaviManager.getmapPage().isRouteDetailViewVisiable()){
			RouteBean routeBean = mNaviManager.getmRouteBean();
			mNaviManager.notifyObservers(MapStatus.routeDetail, routeBean.routeBase);
		}
	}

	private void setRoutesSyle(int index) {
		line01.setSelected(index == 0);
		// A middle divider is shared by two rows, so it lights up for either of them: index 1
		// highlights line02 and line03.
		line02.setSelected(index == 0 || index == 1);
		line03.setSelected(index == 1 || index == 2);
		line04.setSelected(index == 2);
		route_dis01.setSelected(index == 0);
		route_dis02.setSelected(index == 1);
		route_dis03.setSelected(index == 2);
		route_time01.setSelected(index == 0);
		route_time02.setSelected(index == 1);
		route_time03.setSelected(index == 2);
		lights_count01.setSelected(index == 0);
		lights_count02.setSelected(index == 1);
		lights_count03.setSelected(index == 2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_route:
			// With details open, back only returns to the list: it closes the detail view, shows
			// the settings button again and rebuilds the rows with the last selection.
			if (mNaviManager.getmapPage().isRouteDetailViewVisiable()) {
				mNaviManager.notifyObservers(MapStatus.routeDetail, false);
				route_plan_seting.setVisibility(View.VISIBLE);
				creatRouteItemView(routeIndex);
			} else {
				mNaviManager.removeRoute();
				if (!mNaviManager.isFromMapRoutePlan()) {
					mNaviManager.getActivityInterface().showPrevious();
				} else {//地图规划路径
					if(mNaviManager.isRouteBoardBackToPioBorad()){//需回退至PoiBoard时重新检查POI列表
						mNaviManager.getmapPage().getBottomView().reCheckPoiList();
					}
				}
				// The map-plan flag is reset on every full exit, whichever way the screen was
				// left.
				mNaviManager.setFromMapRoutePlan(false);
			}
			break;
		case R.id.route_plan_seting:
			// Observers are told the settings panel is opening before it is shown.
			mNaviManager.notifyObservers(MapStatus.routeSeting, true);
			mNaviManager.getmapPage().getRouteSetingView().openRouteSeting();
			break;
		case R.id.routeLayout01:
			selectRoute(0);
			// Each row selects its route locally first, then tells observers the selection
			// changed.
			mNaviManager.notifyObservers(MapStatus.selectRoute, null);
			break;
		case R.id.routeLayout02:
			selectRoute(1);
			mNaviManager.notifyObservers(MapStatus.selectRoute, null);
			break;
		case R.id.routeLayout03:
			selectRoute(2);
			mNaviManager.notifyObservers(MapStatus.selectRoute, null);
			break;
		default:
			break;
		}
	}

	@Override
	public void updata(MapStatus status, Object data) {
		switch (status) {
		case checkNewTmcRoute:
			creatTmcNewRouteView((RouteBase) data);
			break;
		case routed:
			// A hidden settings button means the board was in detail mode, so a fresh plan
			// restores the button and closes the detail view. A new plan always starts with the
			// first route selected.
			if(route_plan_seting.getVisibility()==View.GONE){
				route_plan_seting.setVisibility(View.VISIBLE);
				mNaviManager.getmapPage().setRouteDetailView(View.GONE);
			}
			creatRouteItemView(0);
			break;
		case exitCheckRoute:
		case stopSimNavi:
			selectRoute(routeIndex);
			mNaviManager.setLockMap(false);
			mNaviManager.skimRoute(false);
			break;
		case routeDetail:
			// Any payload other than Boolean false enters detail mode, so a null or a RouteBase
			// counts as true. False, which the back button sends, changes nothing here. Counts
			// outside 1 to 3 leave the dividers as they were.
			if (!(data instanceof Boolean) || (Boolean) data) {
				setlightsText(true);
				route_plan_seting.setVisibility(View.GONE);
				List<RouteBean> routeBeans = NaviManager.getNaviManager().getRoutes();
				if (routeBeans.size() == 1) {
					line01.setVisibility(View.GONE);
					line02.setVisibility(View.GONE);
					line03.setVisibility(View.GONE);
					line04.setVisibility(View.GONE);
				} else if (routeBeans.size() == 2) {
					line01.setVisibility(View.VISIBLE);
					line02.setVisibility(View.VISIBLE);
					line03.setVisibility(View.GONE);
					line04.setVisibility(View.GONE);
				} else if (routeBeans.size() == 3) {
					line01.setVisibility(View.VISIBLE);
					line02.setVisibility(View.VISIBLE);
					line03.setVisibility(View.VISIBLE);
					line04.setVisibility(View.GONE);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key takes the same path as the on-screen back button and is always
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onClick(findViewById(R.id.back_route));
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
