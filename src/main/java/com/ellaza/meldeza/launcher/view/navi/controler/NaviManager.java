/*
 * Keeps one shared navigation controller that connects the navigation session, the map controller,
 * the overlays, the location feeds and the phone-call state. init wires everything in a fixed
 * order. Route requests start from starRoutPlan, startHomeRoutePlan or startWalkRoute. Their
 * results come back through onNaviSessionEvent, which updates the route beans and the start and
 * end markers and then broadcasts a MapStatus to the registered observers. State such as
 * mCarPoint, mRouteBean, poiStart, poiEnd, isLockMap and the home or company plan flags is shared
 * across these paths. Nearly every method assumes init has already run.
 */
package com.ellaza.meldeza.launcher.view.navi.controler;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.map.Overlay;
import com.ellaza.tts.mapdal.DateTime;
import com.ellaza.tts.mapdal.GpsTracker;
import com.ellaza.tts.mapdal.Logger;
import com.ellaza.tts.mapdal.NaviCore;
import com.ellaza.tts.mapdal.NaviCoreUtil;
import com.ellaza.tts.mapdal.PoiFavorite;
import com.ellaza.tts.mapdal.TTSManager;
import com.ellaza.tts.mapdal.WorldManager;
import com.ellaza.tts.navi.CameraSystem;
import com.ellaza.tts.navi.Eta;
import com.ellaza.tts.navi.ExpandView3;
import com.ellaza.tts.navi.FourServices;
import com.ellaza.tts.navi.NaviSession;
import com.ellaza.tts.navi.NaviSessionData;
import com.ellaza.tts.navi.NaviSessionParams;
import com.ellaza.tts.navi.NaviSpeaker;
import com.ellaza.tts.navi.RouteBase;
import com.ellaza.tts.navi.RoutePlan;
import com.ellaza.tts.navi.RouterErrorInfo;
import com.ellaza.tts.navi.TmcOptions;
import com.ellaza.tts.navi.TmcReporter;
import com.ellaza.poiquery.PoiEnv;
import com.ellaza.poiquery.PoiEnvInitParams;
import com.ellaza.poiquery.PoiQuery;
import com.ellaza.poiquery.PoiQueryInitParams;
import com.ellaza.scale.ScaleCalculator;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.view.MapPage;
import com.ellaza.meldeza.launcher.view.navi.MyMapView;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.bean.RouteBean;
import com.ellaza.meldeza.launcher.view.navi.overlay.CursorLineOverlay;
import com.ellaza.meldeza.launcher.view.navi.overlay.GLAnnotIconInfo;
import com.ellaza.meldeza.launcher.view.navi.overlay.MCarItemizedOverlay;
import com.ellaza.meldeza.launcher.view.navi.overlay.MElectronicEyeOverlay;
import com.ellaza.meldeza.launcher.view.navi.overlay.MMarker;
import com.ellaza.meldeza.launcher.view.navi.overlay.OverLayPoints;
import com.ellaza.meldeza.launcher.view.navi.utils.RouteUtil;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NaviManager implements NaviSession.EventHandler, MapObservable,
		PhoneReceiver.DoTelePhonyWorkListener {
	/**
	 * Created eagerly and reached only through getNaviManager, because the constructor is private.
	 */
	private static NaviManager mNaviManager = new NaviManager();
	private NaviSession mNaviSession;
	private Eta eta;
	private RoutePlan mRoutePlan;// 规划对象
	private RouteBean mRouteBean;// 默认路线

	// 汽车的位置
	private Point mCarPoint;
	private Point mSimNaviPoint;// 模拟导航的模拟点
	private Context mContext;
	private OverLayPoints pointsOverLay;
	private List<RouteBean> mRouteBeans;
	private MapPage mapPage;
	private CursorLineOverlay cursorLine;
	private boolean isLockMap = true;

	private boolean isGpsConnected;
	private Location mLocation;
	private ActivityInterface mAif;
	private float locationAccuracy;
	private PoiObj posPoi;
	private MCarItemizedOverlay mMCarItemizedOverlay;
	private MapController mMapRenderer;
	private MyMapView mMapView;
	// 起点和终点的图层
	private OverLayPoints overlStart;
	private OverLayPoints overlEnd;
	private MElectronicEyeOverlay mElectronicEyeOverlay;
	private boolean isHomeRoutePlan;
	private boolean isFromMapRoutePlan;
	private boolean isComRoutePlan;
	private boolean isRouteBoardBackToPioBorad;
	private PoiFavorite poiStart;
	private PoiFavorite poiEnd;
	// 当前速度是否大于三米每秒
	private boolean hasSpeed;
	// 展示路线的区域
	private Rect mRect;
	private Rect wxGroupRect;
	// 当前是否走在实际导航的道路上
	private boolean isRealNaving;
	private boolean isMapInitFinish;
	private boolean isPlaying;
	private boolean isWxGroupNaviNeedLocation;

	public boolean isMapInitFinish() {
		return isMapInitFinish;
	}

	private NaviManager() {
	}

	private NaviLocation naviLocation;

	public void setMapPage(MapPage mapPage) {
		this.mapPage = mapPage;
	}

	public MapPage getmapPage() {
		return mapPage;
	}

	public boolean isRealNaving() {
		return isRealNaving;
	}

	// 是否从地图上规划的终点
	public boolean isFromMapRoutePlan() {
		return isFromMapRoutePlan;
	}

	public void setFromMapRoutePlan(boolean isFromMapRoutePlan) {
		this.isFromMapRoutePlan = isFromMapRoutePlan;
	}

	// 路线图页面是否返回给poi搜索板页面
	public boolean isRouteBoardBackToPioBorad() {
		return isRouteBoardBackToPioBorad;
	}

	public void setRouteBoardBackToPioBorad(boolean isToPoi) {
		isRouteBoardBackToPioBorad = isToPoi;
	}

	public MainActivity getMainActivity() {
		return (MainActivity) mContext;
	}

	public void setMainActivity(Context mContext) {
		this.mContext = mContext;
	}

	public static NaviManager getNaviManager() {
		return mNaviManager;
	}

	/**
	 * Before init creates naviLocation, the fix is stored directly into mCarPoint in fixed-point
	 * units of 1e-5 degree. For example, longitude 116.39741 becomes 11639741. An existing Point
	 * is updated in place rather than replaced.
	 */
	public void setLocation(Location location) {
		if (naviLocation != null) {
			naviLocation.onLocationChanged(location);
		} else {
			if (mCarPoint == null) {
				mCarPoint = new Point(
						(int) (location.getLongitude() * 100000.0),
						(int) (location.getLatitude() * 100000.0));
			} else {
				mCarPoint.set(
						(int) (location.getLongitude() * 100000.0),
						(int) (location.getLatitude() * 100000.0));
			}
		}
	}

	public MapController getMapController() {
		return mMapRenderer;
	}

	/**
	 * mMapView and mMapRenderer must be set before initNaviSession, because that method loads
	 * style sheets through them. initMapParam must follow initNaviSession, because it toggles
	 * session modules.
	 */
	public void init(Context context, MyMapView mapView, ActivityInterface aif) {
		mMapView = mapView;
		mAif = aif;
		mMapRenderer = mapView.getController();
		mContext = context;
		initNaviSession(context);
		initSearch();
		initSearch2();
		initFourServicesSearch();
		initExpandView();
		initMapParam();
		initRoutePlan();
		naviLocation = new NaviLocation(context);
		cursorLine = new CursorLineOverlay(context);
		mElectronicEyeOverlay = new MElectronicEyeOverlay(mMapRenderer);
		GpsTracker.getInstance().registerGpsTrackerListener(mGPSEventHandler,
				null);
		isMapInitFinish = true;
		Logger.setPackage(63);

		// Registers for phone-state broadcasts so that the callStateIdle, callStateRinging and
		// callStateOffHook callbacks below keep CALL_STATE current for the voice-volume logic.
		IntentFilter intentFilterPhone = new IntentFilter();
		intentFilterPhone.addAction("android.intent.action.PHONE_STATE");
		PhoneReceiver phoneReceiver = new PhoneReceiver();
		phoneReceiver.setTelePhonyWorkListener(this);
		mContext.registerReceiver(phoneReceiver, intentFilterPhone);

	}

	public void setRouteRect(int left, int top, int right, int bottom) {
		mRect = new Rect(left, top, right, bottom);
	}

	private void initRoutePlan() {
		mRoutePlan = new RoutePlan();
		mRouteBeans = new ArrayList<RouteBean>();
		overlStart = new OverLayPoints(null);
		overlEnd = new OverLayPoints(null);
	}

	private void initNaviSession(Context context) {
		mNaviSession = NaviSession.getInstance();
		NaviSessionParams params = new NaviSessionParams();
		params.autoTakeRoute = false;
		params.enableOnlineJunctionView = true;
		params.allowTunnelGpsPredicting = true;
		params.modules = 621;
		params.useNaviCoreGPS = false;
		// A failed session init is only printed. Setup then continues on the same session
		// instance.
		try {
			mNaviSession.init(context, this, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		eta = new Eta();
		TmcReporter.setMode(1);
		mNaviSession.enableModule(params.modules, true);
		mNaviSession.setSignalLostDelay(15000);
		TmcOptions tmcOptions = mNaviSession.getTmcOptions();
		// Rebuilds the TMC options with the first flag set to true, while keeping the session's
		// current reroute-check and colour-update intervals.
		mNaviSession.setTmcOptions(new TmcOptions(true,
				tmcOptions.rerouteCheckInterval,
				tmcOptions.routeColorUpdateInterval));
		setDataPreference();
		mNaviSession.setSimulationInterval(250);
		// If any call in this block throws, the calls after it in the block are skipped. The TMC
		// refresh and the small-map style would then stay unapplied.
		try {
			mMapRenderer.loadStyleSheet("map4_style_sheet.json.png");
			mMapRenderer.setTmcRefreshInterval(300000);
			mMapRenderer.enableTmc(UserMsg.getEnableTmc());
			mMapView.getSmallMapRenderer().loadStyleSheet(
					"map4_style_sheet.json.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
		NaviCore.setLanguage(0);
		// mAudioManager is assigned only here. setPlayVoies and the focus listener depend on it.
		mAudioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		TTSManager.enableRequestAudioFocus(false);
		TTSManager.setOnAudioFocusChangeListener(null);
	}

	/**
	 * The user's offline setting picks preference 2, otherwise preference 3. Before the session
	 * exists, the call does nothing.
	 */
	public void setDataPreference() {
		if (mNaviSession != null) {
			if (UserMsg.getSearchRouteOffline()) {
				mNaviSession.setDataPreference(2);
			} else {
				mNaviSession.setDataPreference(3);
			}
		}
	}

	private void initSearch() {
		PoiQueryInitParams poiParam = new PoiQueryInitParams();
		// Results come in pages of 10, with at most 200 results in total.
		poiParam.pageSize = 10;
		poiParam.maxResultNumber = 200;
		poiParam.mode = 1;
		try {
			PoiQuery.getInstance().init(poiParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int leftDisPlayBoradWidth;

	private void initExpandView() {
		ExpandView3.init();
		// Both sizes start from dimension resources and are then scaled. If scaling throws partway
		// through, any value not yet scaled keeps its raw resource size. The panel spans from the
		// left edge to this width, and from the scaled top to the current map view height.
		leftDisPlayBoradWidth = (int) mContext.getResources().getDimension(
				R.dimen.navi_expandview_width);
		int top = (int) mContext.getResources().getDimension(
				R.dimen.navi_expandview_top);

		try {
			leftDisPlayBoradWidth = ScaleCalculator.getInstance()
					.scaleWidthOrHeight(leftDisPlayBoradWidth);
			top = ScaleCalculator.getInstance().scaleWidthOrHeight(top);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Rect rect = new Rect(0, top, leftDisPlayBoradWidth,
				mMapView.getHeight());
		ExpandView3.resizeScreen(rect);
		ExpandView3.loadStyleSheet("ev/v3/expand_view.json.png");
		Log.e("LLL", "initExpandView--000->" + rect);
	}

	private void initSearch2() {
		PoiEnvInitParams params = new PoiEnvInitParams();

		try {
			PoiEnv.getInstance().init(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initFourServicesSearch() {
		try {
			FourServices.getInstance().init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ActivityInterface getActivityInterface() {
		return mAif;
	}

	public Eta getEta() {
		return eta;
	}

	/**
	 * 获取展示路线的区域rect
	 * 
	 * @return
	 */
	public Rect getRouteRect() {
		return mRect;
	}

	public RouteBean getmRouteBean() {
		return mRouteBean;
	}

	public void setmRouteBean(RouteBean mRouteBean) {
		this.mRouteBean = mRouteBean;
	}

	public void clearElectronicEyeOverlay() {
		mElectronicEyeOverlay.clear();
	}

	public MElectronicEyeOverlay getElectronicEyeOverlay() {
		return mElectronicEyeOverlay;
	}

	/**
	 * Places the start marker (icon 2002) and the end marker (icon 2003). When either POI is null,
	 * that overlay is left as it was.
	 */
	public void drawRouteLine() {
		addOverlay(overlStart, poiStart, 2002);
		addOverlay(overlEnd, poiEnd, 2003);
	}

	/**
	 * The overlay is cleaned before adding, so each start or end overlay holds at most one marker.
	 * The pivot anchors the icon at 40% of its width and at its bottom edge.
	 */
	private void addOverlay(OverLayPoints overlay, PoiFavorite poi, int icon) {
		if (poi != null) {
			GLAnnotIconInfo iconInfo = new GLAnnotIconInfo();
			iconInfo.iconId = icon;
			iconInfo.iconPvoit = new PointF(0.4f, 1f);
			MMarker marker = new MMarker(poi, iconInfo);
			overlay.clean();
			overlay.addOverlay(marker);
		}
	}

	private AudioManager mAudioManager;
	/**
	 * On a transient loss outside a call, the voice is unmuted only while a prompt is playing.
	 * During a call it is muted. On regaining focus, focus is abandoned again if nothing is
	 * playing.
	 */
	private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				if (CALL_STATE == TelephonyManager.CALL_STATE_IDLE) {// 电话恢复初始状态时处理以前的一个状态
					if (isPlaying) {
						setPlayerVolume(false);
					}
				} else {
					setPlayerVolume(true);
				}
				break;
			case AudioManager.AUDIOFOCUS_GAIN:
				if (!isPlaying) {
					mAudioManager
							.abandonAudioFocus(mOnAudioFocusChangeListener);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Updated only by the phone-state callbacks. It starts as idle.
	 */
	private int CALL_STATE = TelephonyManager.CALL_STATE_IDLE;

	@Override
	public void onNaviSessionEvent(int eventType, Object data) {
		switch (eventType) {
		case 1:
			// The body is empty, so this event currently has no effect.
			if (!isHomeRoutePlan && isComRoutePlan) {
			}
			break;
		case 3:
			// A finished route calculation unlocks the map, drops any route still held by the
			// session and requests a TMC update. Home and company plans are then handed to
			// planRouteResult. Only ordinary plans notify routed, record the destination in
			// history and clear the saved exit flag.
			isLockMap = false;
			mapPage.hideMapProgress();
			if (mNaviSession.getRoute() != null) {
				mNaviSession.removeRoute();
			}
			mNaviSession.requestTmcUpdate(1);
			if (!this.planRouteResult(data)) {
				notifyObservers(MapStatus.routed, data);
				insertHistoryDest();
				UserMsg.saveExitNaviRoute(false);
			}

			break;
		case 4:
			// The replacement route, also fed in by takeNewTmcRoute, becomes the only bean. The
			// start POI is moved to the route's first shape point, so poiStart must already be
			// non-null here. The session then takes the route and observers get reRouted.
			mNaviSession.requestTmcUpdate(1);
			mRouteBeans.clear();
			RouteBean routeBean = new RouteBean();
			routeBean.routeBase = (RouteBase) data;
			mRouteBeans.add(routeBean);
			overlStart.clean();
			overlEnd.clean();
			poiStart.pos = routeBean.routeBase.getFirstShapePoint();
			drawRouteLine();
			mNaviSession.takeRoute(routeBean.routeBase);
			mRouteBean = mRouteBeans.get(0);
			RouteUtil.showRoute(routeBean);
			notifyObservers(MapStatus.reRouted, data);
			break;
		case 5:
			// Home and company plans consume the failure with null data. For any other plan, the
			// progress bar is hidden and a toast asks the user to check the network or city data.
			if (!this.planRouteResult(null)) {
				Log.e("LLL",
						"算路失败--errCode->"
								+ ((RouterErrorInfo) data).errCode);
				mapPage.hideMapProgress();
				mapPage.showMapPageToast("主人，算路失败，请检查网络\n或下载起终点位置相关的所有城市数据进行重试");
			}
			break;
		case 7:
			notifyObservers(MapStatus.destArrived, poiEnd);
			break;
		case 8:
			// Tracking data is used only while the car overlay runs on GPS. Real and simulated
			// positions are kept apart, so LockMap can follow the simulated point during a
			// simulation.
			if (mMCarItemizedOverlay.isRunCarGPS()) {
				NaviSessionData trackingData = (NaviSessionData) data;
				if (!mNaviSession.isInSimulation()) {
					mCarPoint = trackingData.carPos;
				} else {
					mSimNaviPoint = trackingData.carPos;
				}
				notifyObservers(MapStatus.naviDataChange, trackingData);
			}
			break;
		case 16:
			notifyObservers(MapStatus.startSimNavi, null);
			break;
		case 17:
			// At the end of a simulation, the map is recentred on the real car, navigation is
			// paused and the route is dropped. When the page does not want the UI restored, only
			// the flag is reset, so the next stop notifies again.
			mMapRenderer.setMapCenter(mCarPoint);
			if (!mNaviSession.isNaviPaused()) {
				mNaviSession.pauseNavi();
			}
			mNaviSession.removeRoute();
			if (mapPage.isStopSimRecoveryUI()) {
				notifyObservers(MapStatus.stopSimNavi, null);
			} else {
				mapPage.setIsStopSimRecoveryUI(true);
			}
			OutCallNaviManager.sendStopNavi(mContext);
			break;

		case 21:
			// isPlaying is read by the audio-focus listener to decide whether to unmute or to
			// abandon focus.
			isPlaying = true;
			setPlayVoies(true);
			OutCallNaviManager.sendCommadData(mContext,
					"naviPlaySoundBegin");
			break;
		case 22:
			isPlaying = false;
			setPlayVoies(false);
			OutCallNaviManager.sendCommadData(mContext,
					"naviPlaySoundEnd");
			break;
		case 23:
			notifyObservers(MapStatus.newTmcRoute, data);
			break;
		case 27:
			RouteUtil.updataArrow(data);
			break;
		case 28:
			RouteUtil.deleteArrow();
			break;
		case 31:
			notifyObservers(MapStatus.naviLaneShow, data);
			break;
		case 32:
			notifyObservers(MapStatus.naviLaneClose, data);
			break;
		case 33:
			notifyObservers(MapStatus.routeTmcUpdated, data);
			break;
		default:
			break;
		}
	}

	public MyMapView getMapView() {
		return mMapView;
	}

	public boolean isLockMap() {
		return isLockMap;
	}

	public void setLockMap(boolean isLockMap) {
		this.isLockMap = isLockMap;
	}

	public boolean isRouteExist() {
		return mRouteBean != null;
	}

	public boolean isGpsLocationed() {
		return isGpsConnected;
	}

	public Location getmLocation() {
		return mLocation;
	}

	public void setmLocation(Location mLocation) {
		this.mLocation = mLocation;
	}

	/**
	 * @用途：计算两个POI的直线距离
	 * @param poi1
	 * @param poi2
	 * @return 单位：米
	 */
	public int getDistance(PoiFavorite poi1, PoiFavorite poi2) {
		return getDistance(poi1.pos, poi2.pos);
	}

	public boolean isPlanRouting() {
		return mNaviSession.isRouting();
	}

	/**
	 * 取消正在规划的路线
	 */
	public void canclePlanRouting() {
		mNaviSession.cancelRouting();
	}

	/**
	 * @用途：计算两个点的直线距离
	 * @param pt1
	 * @param pt2
	 * @return 单位：米
	 */
	public int getDistance(Point pt1, Point pt2) {
		return NaviCoreUtil.distance(pt1, pt2);
	}

	/**
	 * 设置自动日夜模式，根据当前位置的经纬度和时间，切换日夜模式。
	 */
	public void setAutoMapNightMode() {
		// hm is the number of minutes since local midnight. Worked example: sunrise hours 22 and
		// minutes 30 give rt = (22+8-24)*60+30 = 390. Sunset hours 10 and minutes 15 give st =
		// 18*60+15 = 1095. Night applies when hm <= 390 or hm >= 1095.
		long time = System.currentTimeMillis();
		Date date = new Date(time);
		int hm = date.getHours() * 60 + date.getMinutes();
		DateTime[] datas = getSunriseSunsetTimeOfDay(mCarPoint);
		int rt = (datas[0].hours + 8 - 24) * 60 + datas[0].minutes;
		int st = (datas[1].hours + 8) * 60 + datas[1].minutes;
		// An existing route selects the navigation style pair, otherwise the plain map style pair.
		// The style is set only when it differs from the current class, which avoids redundant
		// reloads.
		if (isRouteExist()) {
			if (hm <= rt || hm >= st) {
				if (!mMapRenderer.getStyleClass().equals("night_navigation")) {
					setMapNaviNightMode(2);
				}
			} else {
				if (!mMapRenderer.getStyleClass().equals("navigation")) {
					setMapNaviNightMode(1);
				}
			}
		} else {
			if (hm <= rt || hm >= st) {
				if (!mMapRenderer.getStyleClass().equals("night")) {
					setMapNightMode(2);
				}
			} else {
				if (!mMapRenderer.getStyleClass().equals("DEFAULT")) {
					setMapNightMode(1);
				}
			}
		}
	}

	/**
	 * 设置地图为日夜模式
	 * 
	 * @param nightMode
	 */
	public void setMapNightMode(int nightMode) {
		// 1 selects day and 2 selects night. Any other value leaves the style unchanged.
		switch (nightMode) {
		case 1:
			mMapRenderer.setStyleClass("DEFAULT");
			break;
		case 2:
			mMapRenderer.setStyleClass("night");
			break;
		}
	}

	/**
	 * 设置地图为导航日夜模式
	 * 
	 * @param nightMode
	 */
	public void setMapNaviNightMode(int nightMode) {
		// Switches the main map, the small map and the junction expand view together, so all three
		// match the same day or night mode.
		switch (nightMode) {
		case 1:
			mMapRenderer.setStyleClass("navigation");
			mMapView.getSmallMapRenderer().setStyleClass("route_browse");
			ExpandView3.selectClass("expandviewDay");
			break;
		case 2:
			mMapRenderer.setStyleClass("night_navigation");
			mMapView.getSmallMapRenderer().setStyleClass("night_route_browse");
			ExpandView3.selectClass("expandviewNight");
			break;
		}
	}

	public void initMapParam() {
		// A stored zoom above 0 is clamped to the range 11–13: 15 becomes 13, 12 stays 12 and 5
		// becomes 11. A stored value of 0 or less starts at level 10.
		int mapZoomLevel = UserMsg.getMapZoomLevel();
		if (mapZoomLevel > 0) {
			if (mapZoomLevel >= 13) {
				mMapRenderer.setZoomLevel(13);
			} else if (mapZoomLevel < 13 && mapZoomLevel >= 11) {
				mMapRenderer.setZoomLevel(mapZoomLevel);
			} else {
				mMapRenderer.setZoomLevel(11);
			}
		} else {
			mMapRenderer.setZoomLevel(10);
		}
		mMapRenderer.setOffCenterRatio(0f, 0f);
		// 地图中心点
		if (mCarPoint == null) {
			mCarPoint = UserMsg.getMyCarPosition();
		}
		mMapRenderer.setMapCenter(mCarPoint);
		mMCarItemizedOverlay = new MCarItemizedOverlay(mContext);
		mMCarItemizedOverlay.setCarImage(false);
		setEyeSpeker(UserMsg.getEyeSpekerEnable());
		setTmcSpeker(UserMsg.getTmcSpekerEnable());
		// Stored mode 3 means automatic. The other stored values go straight to setMapNightMode.
		if (UserMsg.getMapNightMode() == 3) {
			setAutoMapNightMode();
		} else {
			setMapNightMode(UserMsg.getMapNightMode());
		}
		setSpeakMode(UserMsg.getSpekerMode());
		mMCarItemizedOverlay.setNaviType(0);
		mMapView.setSmallViewVisiable(false);
		Drawable drawable = mContext.getResources().getDrawable(
				R.drawable.navi_map_bubble);
		// Shifting the bounds up by the drawable's height puts its bottom edge on the anchored
		// point.
		drawable.setBounds(0, -drawable.getIntrinsicHeight(),
				drawable.getIntrinsicWidth(), 0);
		pointsOverLay = new OverLayPoints(drawable);
	}

	public OverLayPoints getPointsOverLay() {
		return pointsOverLay;
	}

	/**
	 * 地图锁定到车标
	 */
	public void LockMap(boolean isNotifyLockMap) {
		isLockMap = true;
		// During a simulation the map follows the simulated point once one is known; otherwise it
		// follows the real car. drawCursorLine then clears the cursor line, because the map is now
		// locked.
		if (mNaviSession.isInSimulation() && mSimNaviPoint != null) {
			mMapRenderer.setMapCenter(mSimNaviPoint);
		} else {
			mMapRenderer.setMapCenter(mCarPoint);
		}
		drawCursorLine();
		if (isNotifyLockMap) {
			notifyObservers(MapStatus.lockMap, true);
		}
	}

	public void addOverlay(Overlay overlay) {
		mMapRenderer.addOverlay(overlay);
	}

	public void removeOverlay(Overlay overlay) {
		mMapRenderer.removeOverlay(overlay);
	}

	public int getCityCodeByPoint(Point pt) {
		return WorldManager.getInstance().getPedIdByPosition(pt);
	}

	public String getRegionByPoint(Point pt) {
		return WorldManager.getInstance().getRegionNameByPosition(pt, 8);
	}

	/**
	 * 开始规划路线
	 * 
	 * @param endPoiFavorite
	 */
	public void starRoutPlan(final PoiFavorite endPoiFavorite) {
		// The start point is always the current car position.
		poiStart = new PoiFavorite(mCarPoint);
		poiEnd = endPoiFavorite;
		mRoutePlan.setStartPoint(poiStart);
		mRoutePlan.setEndPoint(endPoiFavorite);
		// Turning on congestion avoidance forces data preference 3. Otherwise the offline setting
		// decides.
		if (UserMsg.getCongestion()) {
			mNaviSession.setDataPreference(3);
		} else {
			setDataPreference();
		}
		mRoutePlan.setUseTmc(UserMsg.getCongestion());
		mRoutePlan.setRule(UserMsg.getRule());
		setRouteRule(UserMsg.getHighSpeed(), UserMsg.getFerry());
		// Cancelling also clears the home and company flags, so the result of this new plan is
		// handled as an ordinary route by the event handler.
		if (mNaviSession.isRouting()) {
			isHomeRoutePlan = false;
			isComRoutePlan = false;
			mNaviSession.cancelRouting();
		}
		mapPage.showMapProgress("路线计算中,请稍候...");
		// The result arrives later as event 3 on success or event 5 on failure.
		mNaviSession.startRoute(mRoutePlan, 2);
	}

	public void setRoutePlanStartP(PoiFavorite poiStart, PoiFavorite poiEnd) {
		this.poiStart = poiStart;
		this.poiEnd = poiEnd;
	}

	public PoiFavorite getPoiStart() {
		return poiStart;
	}

	public PoiFavorite getRouteEndPoi() {
		return poiEnd;
	}

	public NaviSession getmNaviSession() {
		return mNaviSession;
	}

	public void onLocationChanged(Location location) {
		mLocation = location;
		// Network fixes carry city and address extras. These are copied only while GPS is not
		// connected, and a GPS fix blanks the name and address.
		boolean isGpsLoc = LocationManager.GPS_PROVIDER
				.equalsIgnoreCase(location.getProvider());

		boolean bFirstLocation = false;
		if (posPoi == null) {
			posPoi = new PoiObj();
			bFirstLocation = true;
		}
		locationAccuracy = location.getAccuracy();
		Point p = new Point((int) (location.getLongitude() * 100000.0),
				(int) (location.getLatitude() * 100000.0));
		// The shown position is taken from every GPS fix. It also follows network fixes, but only
		// while GPS is not connected.
		if (isGpsLoc || !isGpsLocationed()) {
			posPoi.setShowPoint(p);
		}
		if (!isGpsLoc && !isGpsLocationed()) {
			posPoi.setCity(location.getExtras().getString("city"));
			posPoi.setName(location.getExtras().getString("address"));
			posPoi.setAddress(location.getExtras().getString("address"));
		}
		if (isGpsLoc) {
			posPoi.setName("");
			posPoi.setAddress("");
		}
		// Only the first fix, and only when no route exists, moves the car marker and notifies
		// firstLocation. After that, the car position comes from session tracking data.
		if (bFirstLocation && !isRouteExist()) {
			mCarPoint = p;
			mMCarItemizedOverlay.setCarPoint(mCarPoint);
			notifyObservers(MapStatus.firstLocation, null);
		}
		if (!isLockMap() && !isRouteExist()) {
			drawCursorLine();
		}
		// hasSpeed is reset on every fix and set only when the fix reports a speed above 3
		// (Android reports speed in metres per second).
		hasSpeed = false;

		if (!hasSpeed && location.hasSpeed() && location.getSpeed() > 3) {
			hasSpeed = true;
		}
		/**
		 * 当设置为自动模式时，根据时间切换夜间模式
		 */
		if (UserMsg.getMapNightMode() == 3) {
			setAutoMapNightMode();
		}
		if(isWxGroupNaviNeedLocation){
			notifyObservers(MapStatus.wxGroupNavi, location);
		}
	}

	public void setWxGroupNaviNeedLocation(boolean isNeed) {
		this.isWxGroupNaviNeedLocation = isNeed;
	}

	public DateTime[] getSunriseSunsetTimeOfDay(Point pos) {
		return NaviCoreUtil.getSunriseSunsetTimeOfDay(new DateTime(), pos);
	}

	/**
	 * 屏蔽偏移
	 * 
	 * @param pt
	 * @return
	 */
	public Point getMapPoint(Point pt) {
		return NaviCoreUtil.encryptPoint(pt);
	}

	public MCarItemizedOverlay getMCarItemizedOverlay() {
		return mMCarItemizedOverlay;
	}

	/**
	 * enable:语音播报开关，高速电子眼语音播报，TMC拥堵播报开关等语音
	 * 
	 * @param enable
	 */
	public void enableSound(boolean enable) {
		mNaviSession.enableSound(enable);
	}

	public List<RouteBean> getRoutes() {
		return mRouteBeans;
	}

	public void drawCursorLine() {
		if (cursorLine != null) {
			if (isLockMap) {
				cursorLine.clean();
			} else {
				cursorLine.drawLine();
			}
		}
	}

	public float getLocationAccuracy() {
		return locationAccuracy;
	}

	public void setCarPoint(Point point) {
		mCarPoint = point;
	}

	public Point getCarPoint() {
		if (mCarPoint == null) {
			mCarPoint = UserMsg.getMyCarPosition();
		}
		return mCarPoint;
	}

	public Point getCarSimPoint() {
		return mSimNaviPoint;
	}

	/**
	 * Simulation is paused first. Everything route-related is then cleared. A paused navigation is
	 * resumed after removal, so the session is not left paused for the next route. Finally
	 * observers get deletRoute and the exit flag is saved as true.
	 */
	public void removeRoute() {
		if (mNaviSession.isInSimulation()) {
			mNaviSession.pauseSimulation();
		}
		overlStart.clean();
		overlEnd.clean();
		poiStart = null;
		poiEnd = null;
		mNaviSession.removeRoute();
		mRoutePlan.removeAllWayPoint();
		mRouteBean = null;
		RouteUtil.clearRouteOverLay();
		isRealNaving = false;
		if (mNaviSession.isNaviPaused()) {
			mNaviSession.resumeNavi();
		}
		OutCallNaviManager.sendStopNavi(mContext);
		getNaviManager().notifyObservers(MapStatus.deletRoute, null);
		UserMsg.saveExitNaviRoute(true);
	}

	/**
	 * 停止导航，存在路线时删除路线
	 */
	public void stopNavi() {
		// The navigation time statistic is recorded only when a route exists.
		if (isRouteExist()) {
			StatisticsManager.onEvent_ModuleTime(mContext,
					"Module_Navigation_Time", false,
					System.currentTimeMillis());
			removeRoute();
		}
	}

	public boolean isSimNavi() {
		return mNaviSession == null ? false : mNaviSession.isInSimulation();
	}

	/**
	 * 开始真实导航
	 */
	public void startNavi() {
		// A paused session is resumed and its old route dropped before the stored route is taken
		// again. mRouteBean must be non-null here.
		if (mNaviSession.isNaviPaused()) {
			mNaviSession.resumeNavi();
			mNaviSession.removeRoute();
		}
		mAif.popCurrentPage();
		isRealNaving = true;
		notifyObservers(MapStatus.startNavi, null);
		RouteUtil.showRoute(mRouteBean);
		mNaviSession.takeRoute(mRouteBean.routeBase);
		mRouteBean.routeBase.enableTmcColors(true);
		LockMap(true);
		isFromMapRoutePlan = false;
		isRouteBoardBackToPioBorad = false;
	}

	public void setTmcSpeker(boolean enable) {
		// Toggles session module flag 64 on or off.
		mNaviSession.enableModule(64, enable);
	}

	public void setEyeSpeker(boolean enable) {
		// Toggles session module flag 1 on or off.
		mNaviSession.enableModule(1, enable);
	}

	public void setSpeakMode(int mode) {
		mNaviSession.setGuidanceMode(mode);
		// Guidance modes 0, 1 and 2 are mirrored to the camera filter mode. Any other mode only
		// changes the guidance mode.
		if (mode == 2) {
			CameraSystem.setFilterMode(2);
		}
		if (mode == 1) {
			CameraSystem.setFilterMode(1);
		}
		if (mode == 0) {
			CameraSystem.setFilterMode(0);
		}
	}

	public void setNaviSpeaker(String content) {
		NaviSpeaker.enqueue(content);
	}

	/**
	 * 步行导航规划
	 * 
	 * @param endPoi
	 */
	public void startWalkRoute(PoiFavorite endPoi) {
		poiStart = new PoiFavorite(mCarPoint);
		poiEnd = endPoi;
		mRoutePlan.setStartPoint(poiStart);
		mRoutePlan.setEndPoint(poiEnd);
		// Rule 4 is the value that isWalkRoute tests for.
		mRoutePlan.setRule(4);
		mNaviSession.startRoute(mRoutePlan, 2);
	}

	public boolean isWalkRoute() {
		return mRoutePlan.getRule() == 4;
	}

	/**
	 * 以新的TMC路线替换当前路线
	 * 
	 */
	public void takeNewTmcRoute(RouteBase mTmcRoute) {
		// Reuses the handler for event 4, so a TMC route replaces the current one exactly like a
		// reroute does.
		onNaviSessionEvent(4, mTmcRoute);
	}

	private boolean isRecordHeading;
	public float skimPreHeading;

	public void resetMapHeading() {
		// Restores the heading only once per skim. isRecordHeading stops a second call from
		// restoring a stale value.
		if (isRecordHeading) {
			mMapRenderer.setHeading(skimPreHeading);
			isRecordHeading = false;
		}
	}

	public void skimRoute(boolean isNotify) {
		if (mRouteBean != null && mRouteBean.routeBase != null) {
			isLockMap = false;
			// The pre-skim heading is saved so that resetMapHeading can bring it back. The view is
			// then turned north-up and top-down, and shifted off-centre horizontally.
			skimPreHeading = mMapRenderer.getHeading();
			isRecordHeading = true;
			mMapRenderer.setHeading(0f);
			mMapRenderer.setElevation(90f);
			mMapRenderer.setOffCenterRatio(0.18f, 0f);
			mMCarItemizedOverlay.setNeedRecordZoomLevel(true);
			Rect box;
			// An area set by setSkimWxGroupRoute takes priority over the route's own bounding box.
			if (wxGroupRect != null) {
				box = wxGroupRect;
			} else {
				box = getRouteBoundingBox();
			}
			mMapRenderer.fitWorldAreaToRect(box, mRect);
			Point centerPoint = getRouteCenter(box);
			mMapView.setNotifyMapCenterChang(false);
			mMapRenderer.setMapCenter(centerPoint);
			// Without notification, the zoom-level recording enabled above is turned off again
			// straight away.
			if (isNotify) {
				notifyObservers(MapStatus.skimRoute, null);
			} else {
				mMCarItemizedOverlay.setNeedRecordZoomLevel(false);
			}

		}
	}

	/**
	 * 获取展示路线的矩形
	 * 
	 * @return
	 */
	public Rect getRouteBoundingBox() {
		return mRouteBean != null && mRouteBean.routeBase != null ? mRouteBean.routeBase
				.getBoundingBox() : null;
	}

	/**
	 * 获取展示路线的中心点
	 * 
	 * @param rect
	 * @return
	 */
	public Point getRouteCenter(Rect rect) {
		Point centerPoint = null;
		// Returns null when no route exists, even if a rectangle is passed. The right and left
		// edges are converted with argument 3, and the bottom and top edges with argument 2.
		if (mRouteBean != null && mRouteBean.routeBase != null) {
			double maxLon = RouteUtil.intToDouble(rect.right, 3);
			double maxLat = RouteUtil.intToDouble(rect.bottom, 2);
			double minLon = RouteUtil.intToDouble(rect.left, 3);
			double minLat = RouteUtil.intToDouble(rect.top, 2);
			centerPoint = RouteUtil.getCenter(minLat, minLon, maxLat, maxLon);
		}
		return centerPoint;
	}

	public void setSkimWxGroupRoute(Rect box) {
		this.wxGroupRect = box;
	}

	public void setRouteRule(boolean isHighSpeed, boolean isFerry) {
		// The avoid mask is rebuilt from 0 on each call. For example, avoiding both gives 1 | 4 =
		// 5, while avoiding neither gives 0.
		mRoutePlan.setAvoidRoadType(0);
		if (isHighSpeed) {
			mRoutePlan.setAvoidRoadType(mRoutePlan.getAvoidRoadType() | 1);
		}
		if (isFerry) {
			mRoutePlan.setAvoidRoadType(mRoutePlan.getAvoidRoadType() | 4);
		}
	}

	/**
	 * 开始规划回家或去公司的路线
	 * 
	 * @param endPoiFavorite
	 */
	public void startHomeRoutePlan(PoiFavorite endPoiFavorite, boolean isHome) {
		// 只有在规划的过程中才取消规划
		if (mNaviSession.isRouting()) {
			mNaviSession.cancelRouting();
		}
		// Exactly one of the two flags is set. planRouteResult uses it to route the result to
		// planRouteHome or to planRouteCom.
		if (isHome) {
			isHomeRoutePlan = true;
			isComRoutePlan = false;
		} else {
			isHomeRoutePlan = false;
			isComRoutePlan = true;
		}
		PoiFavorite poiStart = new PoiFavorite(getCarPoint());
		mRoutePlan.setStartPoint(poiStart);
		mRoutePlan.setEndPoint(endPoiFavorite);
		// Home and company plans always use TMC and data preference 3, whatever the user's
		// settings are.
		mRoutePlan.setUseTmc(true);
		mNaviSession.setDataPreference(3);
		mNaviSession.startRoute(mRoutePlan, 2);
	}

	/**
	 * 回家或去公司路线的规划结果处理，已处理时返回true
	 * 
	 * @return
	 */
	private boolean planRouteResult(Object data) {
		boolean planned = false;
		// The result counts only when the session is no longer routing. The matching flag is
		// cleared, so each plan result is handled once.
		if (!mNaviSession.isRouting()) {
			if (isHomeRoutePlan) {
				isHomeRoutePlan = false;
				notifyObservers(MapStatus.planRouteHome, data);
				planned = true;
			} else if (isComRoutePlan) {
				isComRoutePlan = false;
				notifyObservers(MapStatus.planRouteCom, data);
				planned = true;
			}
		}
		return planned;
	}

	/**
	 * 在地图上加点标记
	 * 
	 * @param p
	 */
	public void addPointOverLay(Point p) {
		GLAnnotIconInfo mIconInfo = new GLAnnotIconInfo();
		mIconInfo.iconId = 2001;
		PoiFavorite poi = new PoiFavorite(p);
		poi.name = "";
		MMarker marker = new MMarker(poi, mIconInfo);
		marker.mIsDetailTip = false;
		// mNaviManager is this same singleton. Cleaning first leaves a single marker, icon 2001,
		// on the points overlay.
		mNaviManager.getPointsOverLay().clean();
		mNaviManager.getPointsOverLay().addOverlay(marker);
	}

	public void addPointOverLays(List<PoiObj> counts) {
		// Replaces all point markers with one per POI. An empty list just clears the overlay.
		mNaviManager.getPointsOverLay().clean();
		for (int i = 0; i < counts.size(); i++) {
			GLAnnotIconInfo mIconInfo = new GLAnnotIconInfo();
			mIconInfo.iconId = 2001;
			PoiFavorite poi = new PoiFavorite(counts.get(i).getShowPoint());
			poi.name = "";
			MMarker marker = new MMarker(poi, mIconInfo);
			marker.mIsDetailTip = false;
			mNaviManager.getPointsOverLay().addOverlay(marker);
		}
	}

	/**
	 * 插入历史目的地
	 */
	private void insertHistoryDest() {
		if (poiEnd != null) {
			// Existing history entries are updated instead of duplicated.
			if (UserMsg.hasHisDestByPoi(poiEnd)) {
				UserMsg.updateDestPoi(poiEnd);
			} else {
				UserMsg.addHisDest(poiEnd);
			}
		}
	}

	/**
	 * 请求音频焦点
	 * 
	 * @param flag
	 */
	public void setPlayVoies(boolean flag) {
		if (flag) {
			// Requests transient, duckable focus on the music stream. During a call (any state
			// other than idle) the prompt is muted immediately.
			mAudioManager
					.requestAudioFocus(mOnAudioFocusChangeListener,
							AudioManager.STREAM_MUSIC,
							AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
			if (CALL_STATE != 0) {// 在通话的状态下做处理
				setPlayerVolume(true);
			}
		} else {
			mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
		}
	}

	/**
	 * 静音或恢复语音播报的音量
	 */
	private synchronized void setPlayerVolume(boolean isMute) {
		if (isMute) {
			TTSManager.setPlayerVolume(0f, 0f);
		} else {
			TTSManager.setPlayerVolume(1f, 1f);
		}

	}

	/*
	 * ****观察者模式*****
	 */
	private List<MapObserver> mMapObserver = new ArrayList<MapObserver>();

	@Override
	public void notifyObservers(MapStatus mapStatus, Object data) {
		// Observers are called in registration order. The list returned by getObserverContener is
		// this same list, so it is shared with callers.
		for (int i = 0; i < mMapObserver.size(); i++) {
			mMapObserver.get(i).updata(mapStatus, data);
		}
	}

	public List<MapObserver> getObserverContener() {
		return mMapObserver;
	}

	@Override
	public void addObserver(MapObserver mapObserver) {
		// The same observer is never registered twice.
		if (mMapObserver.contains(mapObserver))
			return;
		mMapObserver.add(mapObserver);
	}

	@Override
	public void deleteObserver(MapObserver mapObserver) {
		mMapObserver.remove(mapObserver);
	}

	private GpsTracker.GPSEventHandler mGPSEventHandler = new GpsTracker.GPSEventHandler() {

		@Override
		public void onGPSEvent(int eventType, Object data) {
			switch (eventType) {
			// Event 0 marks GPS as connected and event 1 as disconnected. onLocationChanged reads
			// isGpsConnected to decide whether network fixes may move the shown position.
			case 0:
				isGpsConnected = true;
				notifyObservers(MapStatus.gpsConnected, null);
				break;
			case 1:
				isGpsConnected = false;
				notifyObservers(MapStatus.gpsDisConnected, null);
				break;
			}
		}
	};

	public void appEndSaveNaviData() {
		// The saved position is read back by getCarPoint and initMapParam when no fix is
		// available.
		if (mCarPoint != null) {
			UserMsg.saveMyCarPosition(mCarPoint);
		}
	}

	@Override
	public void callStateIdle() {
		CALL_STATE = TelephonyManager.CALL_STATE_IDLE;
		// Returning to idle restores the voice volume to full.
		setPlayerVolume(false);
	}

	@Override
	public void callStateRinging() {
		CALL_STATE = TelephonyManager.CALL_STATE_RINGING;
		// Ringing or an active call keeps the voice prompts muted.
		setPlayerVolume(true);
	}

	@Override
	public void callStateOffHook() {
		CALL_STATE = TelephonyManager.CALL_STATE_OFFHOOK;
		setPlayerVolume(true);
	}

}
