/*
 * Shows a small overview map and a traffic progress bar during navigation, toggling both from
 * MapStatus events passed to updata. Starting navigation, or locking the map while a route exists,
 * shows them. Deleting or stopping the route, skimming it or touching the map hides them. Route,
 * traffic and navigation data updates are forwarded to MapTmcProgress. On a surface change,
 * loadNaviSmallMap places the small map's render viewport over the simMap view near the
 * bottom-right corner, and a tap on the small map skims the whole route.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.ellaza.tts.navi.NaviSessionData;
import com.ellaza.tts.navi.RouteBase;
import com.ellaza.scale.ScaleCalculator;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.utils.Tools;
import com.meldeza.welink.launcher.R;

/**
 * 模拟导航/自车位模式的小地图和路况图例
 */
public class SimMapView extends BaseView implements View.OnClickListener {

	private View simMap;
	private MapTmcProgress mapTmcProgress;
	/**
	 * Set to true only after the viewport and DPI factor are applied without an exception.
	 */
	private boolean isSimMapInited;

	public SimMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimMapView(Context context) {
		super(context);
	}

	/**
	 * The type of o depends on status: RouteBase for reRouted and routeTmcUpdated, NaviSessionData
	 * for naviDataChange, and Point or null for onSurfaceChanged. Any other type throws
	 * ClassCastException.
	 */
	@Override
	public void updata(MapStatus status, Object o) {
		switch (status) {
		case reRouted:
		case routeTmcUpdated:
			mapTmcProgress.routeTmcUpdated((RouteBase) o);
			break;
		case deletRoute:
			mapTmcProgress.setVisibility(INVISIBLE);
			// Unlike skimRoute, deleting or stopping the route also clears the driving progress,
			// since no route remains to track.
			mapTmcProgress.clearDrivingProgress();
			mNaviManager.getMapView().setSmallViewVisiable(false);
			simMap.setVisibility(INVISIBLE);
			break;
		case naviDataChange:
			// Navigation data is applied only while the bar is visible.
			if (mapTmcProgress.getVisibility() == VISIBLE) {
				NaviSessionData navidata = (NaviSessionData) o;
				mapTmcProgress.onNaviDataChange(navidata);
			}
			break;
		case stopSimNavi:
			mapTmcProgress.setVisibility(INVISIBLE);
			mapTmcProgress.clearDrivingProgress();
			mNaviManager.getMapView().setSmallViewVisiable(false);
			simMap.setVisibility(INVISIBLE);
			break;
		case skimRoute:// 显示全程
			mapTmcProgress.setVisibility(INVISIBLE);
			mNaviManager.getMapView().setSmallViewVisiable(false);
			simMap.setVisibility(INVISIBLE);
			break;
		case startNavi:// 真实导航
		case startSimNavi: {// 模拟导航
			mapTmcProgress.setVisibility(VISIBLE);
			mNaviManager.getMapView().setSmallViewVisiable(true);
			simMap.setVisibility(VISIBLE);
			break;
		}
		case onLongPressDown:
			mapTmcProgress.setVisibility(INVISIBLE);
			break;
		case lockMap:// 锁车
			// Lock and touch act only while a route exists, so the overlays stay hidden when there
			// is nothing to navigate.
			if (mNaviManager.isRouteExist()) {
				mapTmcProgress.setVisibility(VISIBLE);
				mNaviManager.getMapView().setSmallViewVisiable(true);
				simMap.setVisibility(VISIBLE);
			}
			break;
		case touchMap:// 地图移动
			if (mNaviManager.isRouteExist()) {
				mapTmcProgress.setVisibility(INVISIBLE);
				mNaviManager.getMapView().setSmallViewVisiable(false);
				simMap.setVisibility(INVISIBLE);
			}
			break;
		case onSurfaceChanged:
			loadNaviSmallMap((Point) o);
			break;
		default:
			break;
		}
	}

	@Override
	public void initView(Context context) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.navi_simmap_tmc_layout, null);
		simMap = v.findViewById(R.id.smallmap);
		simMap.setOnClickListener(this);
		mapTmcProgress = (MapTmcProgress) v.findViewById(R.id.mapTmcProgress);
		addView(v);
	}

	/* 加载小地图 */
	public void loadNaviSmallMap(Point screenSize) {
		if (mNaviManager.getMapView() != null) {
			int mapViewH = 0, mapViewW = 0;
			// Without a screen size, the map view's current measured size is used.
			if (screenSize == null) {
				mapViewH = mNaviManager.getMapView().getHeight();
				mapViewW = mNaviManager.getMapView().getWidth();
			} else {
				mapViewH = screenSize.y;
				mapViewW = screenSize.x;
			}

			Rect tmp = new Rect();
			// Inset applied on every side of the small window.
			int magin = Tools.dipTopx(getContext(), 4.0F); // 小窗口外背景四个边的长度
			try {
				int rightMagin = ScaleCalculator.getInstance().scaleWidthOrHeight(
						(int)getContext().getResources().getDimension(R.dimen.navi_simView_rightMagin));
				int bottomMagin = ScaleCalculator.getInstance().scaleWidthOrHeight(
						(int)getContext().getResources().getDimension(R.dimen.navi_simView_bottomMagin));

				// The viewport is the simMap frame shrunk by magin on each side, assuming the
				// frame sits rightMagin and bottomMagin from the edges. For example, with width
				// 1280, rightMagin 20, magin 8 and a 200-wide simMap, right = 1252 and left = 1252
				// - 200 + 16 = 1068.
				tmp.right = mapViewW - rightMagin - magin;
				tmp.left = tmp.right - simMap.getWidth() + magin * 2;
				tmp.bottom = mapViewH - bottomMagin - magin;
				tmp.top = tmp.bottom - simMap.getHeight() + magin * 2;
				mNaviManager.getMapView().setSmallViewport(tmp);
				mNaviManager.getMapView().getSmallMapRenderer()
						.setDpiFactor(Commons.DPI_SCALE / 3.0F);

				isSimMapInited = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.smallmap:// 缩略图
			mNaviManager.skimRoute(true);
			break;
		default:
			break;
		}
	}

}
