/*
 * Shows one navigation side panel at a time inside a single board, picked by the map events passed
 * to updata. initView inflates six child panels: GPS state, routes, POI, navigation, route detail
 * and junction expand view. updata maps each MapStatus to one of the type constants and calls
 * setContentView, which hides the other panels and forwards the same status and data to the chosen
 * panel. The child fields are assigned only in initView, so updata, onBackKey, checkGPSenable and
 * the GPS handler all depend on it having run first. A settings observer registered in the
 * constructor feeds a Handler that shows or hides the GPS panel during real navigation.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.android.model.OnDialogListener;
import com.ellaza.tts.mapdal.PoiFavorite;
import com.ellaza.tts.navi.ExpandView3;
import com.ellaza.tts.navi.RouteBase;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.meldeza.welink.launcher.R;

public class LeftDisplayBoard extends BaseView {

	/**
	 * Panel selectors for setContentView; only their distinctness matters, since they are compared
	 * in a switch and never stored.
	 */
	private static final int naviType = 2;
	private static final int poiType = 1;
	private static final int routeType = 3;
	private static final int expandViewType = 5;
	private static final int skimRouteType = 4;
	private static final int gpsViewType = 6;
	private PoiDisplayBoardView poiDisplayBoardView;
	private RoutesDispalyBoard routesDispalyBoard;
	private NaviDisplayBoard naviDisplayBoard;
	private LocationManager mLocationManager;
	private CheckRouteDetailView checkRouteDetailView;
	private ExpandRouteView expandRouteView;
	/**
	 * Set true when navigation starts and false on route deletion or when the walk guidance offer
	 * is shown on arrival.
	 */
	private boolean isShowWalkRouteDailog;
	
	private GpsStateDisplayBoard gpsStateDisplayBoard;
	
	public LeftDisplayBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Kept for GPS provider checks in checkGPSenable, the startNavi branch of updata and the
		// settings handler.
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);  
		// Listens to the allowed location providers setting, with notifyForDescendants false, so
		// toggling GPS in system settings reaches mGpsMonitor.
		context.getContentResolver()  
				.registerContentObserver(Settings.Secure.getUriFor(  
						Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false,  
						mGpsMonitor);  
	} 

	/**
	 * GPS未开启时弹出提示
	 */
	public void checkGPSenable(){
		boolean permit = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);  
		if(!permit){
			gpsStateDisplayBoard.gpsDailog();
		}
	}
	
	@Override
	public void setVisibility(int visibility) {
		// Compared before calling super, because afterwards getVisibility would already equal the
		// new value; observers hear leftDisplayBoardChang only on a real change, so repeated calls
		// with the same value stay silent.
		boolean isChange = getVisibility() != visibility;
		super.setVisibility(visibility);
		if(isChange){
			mNaviManager.notifyObservers(MapStatus.leftDisplayBoardChang, null);
		}
	}
	
	@Override
	public void updata(MapStatus status, Object data) {
		switch (status) {
		case routed:
		case checkNewTmcRoute:
			// Clears the point markers before the route panel replaces whatever was shown.
			mNaviManager.getPointsOverLay().clean();
			setContentView(routeType, status, data);
			setVisibility(View.VISIBLE);
			break;
		case deletRoute:
			isShowWalkRouteDailog = false;
			this.setVisibility(View.GONE);
			mNaviManager.clearElectronicEyeOverlay();
			break;
		case startNavi:
		case startSimNavi:
			boolean isS =  mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			// Only real navigation checks GPS: startNavi with GPS off picks gpsViewType
			// (navigation plus GPS panel), while startSimNavi always picks naviType.
			if(status == MapStatus.startNavi && !isS){
					setContentView(gpsViewType, status, data);
			}else{
					setContentView(naviType, status, data);
			}
			isShowWalkRouteDailog = true;
			break;
		case stopSimNavi:
			setContentView(routeType, status, data);
			setVisibility(View.VISIBLE);
			mNaviManager.clearElectronicEyeOverlay();
			break;
		case lockMap:
			// Locking the map shows the POI panel only when no route exists, so an active route
			// panel is not replaced.
			if(!NaviManager.getNaviManager().isRouteExist()){
				setContentView(poiType, status, data);
				setVisibility(View.VISIBLE);
			}
			break;
		case checkRouteDetail:
		case checkPreRoute:
		case checkNextRoute:
			setContentView(skimRouteType, status, data);
			this.setVisibility(View.VISIBLE);
			break;
		case exitCheckRoute:
			setContentView(routeType, status, data);
			break;
		case setHome:
		case setFav:
		case setCom:
		case checkPoiList:
		case onPoiClicked:
		case onLongPressDown:
		case checkPrePoi:
		case checkNextPoi:
			setContentView(poiType, status, data);
			this.setVisibility(View.VISIBLE);
			break;
		case touchMap:
		case centerChang:
			// Acts only with no route and the POI panel visible; if that panel reports
			// isTouchMapGone, a touchMap hides the whole board, while centerChang then does
			// nothing.
			if (!mNaviManager.isRouteExist()) {
				if(poiDisplayBoardView.getVisibility() == View.VISIBLE){
					if(!poiDisplayBoardView.isTouchMapGone()){
						poiDisplayBoardView.updata(status, data);
					}else{
						if (status == MapStatus.touchMap) {
							this.setVisibility(View.GONE);
						}
					}
				}
			}
			break;
		case naviDataChange:
			if (mNaviManager.isRouteExist()) {
				// The expand view takes precedence; if it should not display and neither simulated
				// nor real navigation is running, the current panel stays unchanged.
				if(ExpandView3.shouldDisplay()){
					setContentView(expandViewType, status, data);
				}else if (mNaviManager.isSimNavi()||mNaviManager.isRealNaving()) {
					setContentView(naviType, status, data);
				}
			}
			break;
		case naviToHome:
		case naviToCom:
			setContentView(routeType, status, data);
			break;
		case destArrived:
			this.setVisibility(View.GONE);
			// data must be a PoiFavorite here; the route is removed first, then walk guidance is
			// offered only when the car is more than 20 away from the destination by getDistance
			// and the finished route was not already a walk route.
			PoiFavorite endPoi = (PoiFavorite) data;
			mNaviManager.removeRoute();
			if (mNaviManager.getDistance(mNaviManager.getCarPoint(),
					endPoi.pos) > 20 && !mNaviManager.isWalkRoute()) {
				isShowWalkRouteDailog = false;
				walkRoutePopWindow(endPoi);
			}
			break;
		case cancleSet:
			setContentView(poiType, status, data);
			// The POI panel still receives cancleSet before being hidden, then the whole board is
			// hidden and both return-page flags on the map page are cleared.
			poiDisplayBoardView.setVisibility(View.GONE);
			this.setVisibility(View.GONE);
			mNaviManager.getmapPage().setNeedBackMyTripPage(false);
			mNaviManager.getmapPage().setNeedBackLightNaviPage(false);
			break;
		case newTmcRoute:
			// data must be a RouteBase for this event.
			newTmcRoutePopWindow((RouteBase) data);
			break;
		case cancleColloct:
			if(poiDisplayBoardView.getVisibility() == View.VISIBLE){
				poiDisplayBoardView.updata(status, data);
			}
			break;
		case naviCloseMap:
			if(getVisibility() != View.GONE){
				this.setVisibility(View.GONE);
			}
			break;
		}
	}
	
	/**
	 * Back key goes to the first visible of the POI, routes and route detail panels, in that
	 * order; false means none of them consumed it.
	 */
	public boolean onBackKey(int keyCode, KeyEvent event) {
		if(poiDisplayBoardView.getVisibility() == View.VISIBLE) {
			return poiDisplayBoardView.onKeyDown(keyCode, event);
		}else if(routesDispalyBoard.getVisibility() == View.VISIBLE) {
			return routesDispalyBoard.onKeyDown(keyCode, event);
		}else if(checkRouteDetailView.getVisibility() == View.VISIBLE) {
			return checkRouteDetailView.onKeyDown(keyCode, event);
		}
		return false;
	}

	// 检测GPS状态
	private final ContentObserver mGpsMonitor = new ContentObserver(null) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			mhandler.sendEmptyMessage(0);
		}

	};

	/**
	 * Created with no looper argument, so it binds to the thread that constructs this view and
	 * runs view updates there.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
				// Simulated navigation is left alone; only real navigation shows or hides the GPS
				// panel as the provider toggles.
				if (mNaviManager.isRealNaving()) {
					boolean isS = mLocationManager
							.isProviderEnabled(LocationManager.GPS_PROVIDER);
					if (isS) {
						gpsStateDisplayBoard.setVisibility(View.GONE);
					} else {
						gpsStateDisplayBoard.setVisibility(View.VISIBLE);
					}
				}
		}
	};

	/**
	 * Speaks the prompt, registers the ok and cancel actions, then requests dialog 33; the
	 * listener is set before addDialogID so it is in place when the dialog appears.
	 */
	private void walkRoutePopWindow(final PoiFavorite endPoi) {
		mNaviManager.setNaviSpeaker("已到达目的地附近，您要使用步行引导吗？");
		PopDialogManager.getInstance(getContext()).setNavDialogDialogListener(
				new OnDialogListener() {
					@Override
					public void onOk() {
						NaviManager.getNaviManager().startWalkRoute(endPoi);
						mNaviManager.setNaviSpeaker("即将开始步行引导");
					}

					@Override
					public void onCancel() {
						mNaviManager.setNaviSpeaker("您已取消步行引导");
					}
				}, null);
		PopDialogManager.getInstance(getContext()).addDialogID(33);
	}
	
	/**
	 * Besides ok and cancel, a click listener re-broadcasts newTmcRoute with the same route, which
	 * comes back through updata and opens this dialog again.
	 */
	private void newTmcRoutePopWindow(final RouteBase routeBase){
		PopDialogManager.getInstance(getContext()).setNavDialogDialogListener(new OnDialogListener() {

					@Override
					public void onOk() {
						NaviManager.getNaviManager().takeNewTmcRoute(routeBase);
						mNaviManager.setNaviSpeaker("您已选择使用优化路线进行导航，请按路线方案行驶");
					}
					
					@Override
					public void onCancel() {
						mNaviManager.setNaviSpeaker("您已取消使用优化路线进行导航，请按之前的规划路线行驶");
					}
				}, new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NaviManager.getNaviManager().notifyObservers(
								MapStatus.newTmcRoute, routeBase);
					}
				});
		// The spoken prompt follows the request for dialog 25, the reverse of the order in
		// walkRoutePopWindow.
		PopDialogManager.getInstance(getContext()).addDialogID(25);
		mNaviManager.setNaviSpeaker("检测到有新的优化路线，您要使用该路线进行导航吗？");
	}

	@Override
	public void initView(Context context) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		View view = mInflater.inflate(R.layout.navi_left_display_borad_layout, null);
		// Consuming every touch on the board keeps touches from reaching views behind it.
		view.findViewById(R.id.leftBoradParent).setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		gpsStateDisplayBoard = (GpsStateDisplayBoard) view.findViewById(R.id.gpsStateDisplayBoard);
		routesDispalyBoard = (RoutesDispalyBoard) view.findViewById(R.id.routesDispalyBoard);
		poiDisplayBoardView = (PoiDisplayBoardView) view.findViewById(R.id.poiDisplayBoardView);
		naviDisplayBoard = (NaviDisplayBoard) view.findViewById(R.id.naviDisplayBoard);
		checkRouteDetailView = (CheckRouteDetailView) view.findViewById(R.id.checkRouteDetailView);
		expandRouteView = (ExpandRouteView) view.findViewById(R.id.expandViewLayout);
		// Both -1 values mean MATCH_PARENT, so the inflated layout fills the board.
		addView(view,-1,-1);
	}

	/**
	 * Each branch sets the visibility of all six panels and then updates the chosen one; an
	 * unknown type changes nothing. gpsViewType is the only case with two visible panels, updating
	 * navigation first and then the GPS panel.
	 */
	public void setContentView(int type,MapStatus status,Object data){
		switch (type) {
		case poiType:
			poiDisplayBoardView.setVisibility(View.VISIBLE);
			naviDisplayBoard.setVisibility(View.GONE);
			routesDispalyBoard.setVisibility(View.GONE);
			checkRouteDetailView.setVisibility(View.GONE);
			gpsStateDisplayBoard.setVisibility(View.GONE);
			expandRouteView.setVisibility(View.GONE);
			poiDisplayBoardView.updata(status, data);
			break;
		case naviType:
			poiDisplayBoardView.setVisibility(View.GONE);
			naviDisplayBoard.setVisibility(View.VISIBLE);
			routesDispalyBoard.setVisibility(View.GONE);
			checkRouteDetailView.setVisibility(View.GONE);
			gpsStateDisplayBoard.setVisibility(View.GONE);
			expandRouteView.setVisibility(View.GONE);
			naviDisplayBoard.updata(status, data);
			break;
		case routeType:
			poiDisplayBoardView.setVisibility(View.GONE);
			naviDisplayBoard.setVisibility(View.GONE);
			routesDispalyBoard.setVisibility(View.VISIBLE);
			checkRouteDetailView.setVisibility(View.GONE);
			gpsStateDisplayBoard.setVisibility(View.GONE);
			expandRouteView.setVisibility(View.GONE);
			routesDispalyBoard.updata(status, data);
			break;
		case skimRouteType:
			poiDisplayBoardView.setVisibility(View.GONE);
			naviDisplayBoard.setVisibility(View.GONE);
			routesDispalyBoard.setVisibility(View.GONE);
			expandRouteView.setVisibility(View.GONE);
			gpsStateDisplayBoard.setVisibility(View.GONE);
			checkRouteDetailView.setVisibility(View.VISIBLE);
			checkRouteDetailView.updata(status, data);
			break;
		case expandViewType:
			poiDisplayBoardView.setVisibility(View.GONE);
			naviDisplayBoard.setVisibility(View.GONE);
			routesDispalyBoard.setVisibility(View.GONE);
			checkRouteDetailView.setVisibility(View.GONE);
			gpsStateDisplayBoard.setVisibility(View.GONE);
			expandRouteView.setVisibility(View.VISIBLE);
			expandRouteView.updata(status, data);
			break;
		case gpsViewType:
			poiDisplayBoardView.setVisibility(View.GONE);
			naviDisplayBoard.setVisibility(View.VISIBLE);
			naviDisplayBoard.updata(status, data);
			routesDispalyBoard.setVisibility(View.GONE);
			checkRouteDetailView.setVisibility(View.GONE);
			expandRouteView.setVisibility(View.GONE);
			gpsStateDisplayBoard.setVisibility(View.VISIBLE);
			gpsStateDisplayBoard.updata(status, data);
			break;
		}
	}
}
