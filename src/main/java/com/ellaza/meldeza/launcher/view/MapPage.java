/*
 * Hosts the navigation map screen. It binds the map view and its overlay panels from the layout
 * and registers most of those panels as observers of the shared NaviManager. External requests
 * arriving through setFilterObj become route plans, POI lists, nearby searches, or home, company
 * and favourite setting. A request that arrives before the map has loaded is parked in
 * outCallEvent with its POI or FilterObj. It is replayed once OnMapLoadListener reports loaded and
 * the handler has initialised NaviManager. The back key walks the visible overlays in a fixed
 * priority order, and the lifecycle callbacks pause, resume, show and hide the map view.
 */
package com.ellaza.meldeza.launcher.view;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.tts.mapdal.Auth;
import com.ellaza.tts.mapdal.NativeEnv;
import com.ellaza.tts.mapdal.NativeEnvParams;
import com.ellaza.tts.mapdal.PoiFavorite;
import com.ellaza.scale.ScaleCalculator;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.navi.BottomView;
import com.ellaza.meldeza.launcher.view.navi.LaneView;
import com.ellaza.meldeza.launcher.view.navi.LeftDisplayBoard;
import com.ellaza.meldeza.launcher.view.navi.LeftView;
import com.ellaza.meldeza.launcher.view.navi.MyMapView;
import com.ellaza.meldeza.launcher.view.navi.NaviSetingView;
import com.ellaza.meldeza.launcher.view.navi.NearBySearchView;
import com.ellaza.meldeza.launcher.view.navi.ProgressDailogView;
import com.ellaza.meldeza.launcher.view.navi.RightView;
import com.ellaza.meldeza.launcher.view.navi.RouteDetailView;
import com.ellaza.meldeza.launcher.view.navi.RouteSetingView;
import com.ellaza.meldeza.launcher.view.navi.SimMapView;
import com.ellaza.meldeza.launcher.view.navi.ToastView;
import com.ellaza.meldeza.launcher.view.navi.TopView;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.meldeza.welink.launcher.R;

import java.util.List;

/**
 * Implements MapLoadListener to learn when the map has loaded, and OnClickListener for the data
 * toast and its close button.
 */
public class MapPage extends BasePage implements MyMapView.MapLoadListener,
		View.OnClickListener {
	private Context mContext;
	private View mView;

	private ToastView myToastView;
	private MyMapView mMapView;
	private NaviManager mNaviManager;

	private BottomView bottomView;
	private RightView rightView;
	private LeftView leftView;
	private LeftDisplayBoard leftDisplayBoard;

	private NaviSetingView naviSetingView;
	private ProgressDailogView mapProgress;
	private SimMapView simMapView;
	private TopView topView;
	private NearBySearchView nearBySearchView;
	private View mapBackground;
	private RouteDetailView routeDetailView;
	private RouteSetingView routeSetingView;
	private LaneView laneView;

	/**
	 * Cleared by outCallRemoveRoute before an external request tears down the current route; other
	 * code reads and resets it through the getter and setter.
	 */
	private boolean isStopSimRecoveryUI = true;

	/**
	 * Code of the single deferred request to replay after the map loads, or -1 for none; there is
	 * one slot, so a second request before loading replaces the first.
	 */
	private int outCallEvent = -1;
	/**
	 * Destination kept for a deferred outCallEventPlan.
	 */
	private PoiFavorite outCallQuickNaviPoi;
	/**
	 * Filter kept for deferred list, search and group-navigation requests; myTripEvent also stores
	 * it on the live path.
	 */
	private FilterObj poisFilterObj;

	/**
	 * Request codes consumed by doOutCallEvent; they are all positive, so the handler's
	 * outCallEvent > 0 test separates them from -1.
	 */
	private final int outCallEventPlan = 1;
	private final int outCallEventPois = 2;
	private final int outCallEventSearch = 3;
	private final int outCallEventSetHome = 4;
	private final int outCallEventSetCom = 5;
	private final int outCallEventSetFav = 6;
	private final int outCallEventWxGroupNavi = 7;

	private ActivityInterface aif;

	private RelativeLayout dataToastLayout;
	private ImageView dataToastClose;

	/**
	 * Set false by every plan or trip request, so the data toast stays hidden when the map
	 * finishes loading after such a request.
	 */
	private boolean isShowDataToastView = true;
	
	/**
	 * Written by setBackParam; read by other code through the getters to decide which page to
	 * return to.
	 */
	private boolean isNeedBackMyTripPage;
	private boolean isNeedBackLightNaviPage;
	public MapPage(Context context, View view,
			ActivityInterface activityInterface) {
		super(context, view, activityInterface);
		initLogs();
		mView = view;
		mContext = context;
		aif = activityInterface;
		initView(view);
	}

	public static void initLogs() {

	}

	public boolean isStopSimRecoveryUI() {
		return isStopSimRecoveryUI;
	}

	public void setIsStopSimRecoveryUI(boolean isStopSimRecoveryUI) {
		this.isStopSimRecoveryUI = isStopSimRecoveryUI;
	}

	/**
	 * Checks run in order and the first match wins: flag 20006 goes to group navigation whatever
	 * the page index; page 102 goes to the trip handler; page 10002 goes to nearby search. A
	 * PoiFavorite tag plans a route, flagged as from the map when pageIndex is this page's own
	 * 20001. A key with action 12 searches nearby; page 1 with type -100 goes to the trip handler
	 * tagged lightNavi. Any other non-null filter is treated as home or company setting tagged
	 * other.
	 */
	@Override
	public void setFilterObj(int pageIndex, FilterObj filterObj) {
		super.setFilterObj(pageIndex, filterObj);
		if (filterObj != null && filterObj.getFlag() == 20006) {
			wxGroupEvent(filterObj);
		} else if (pageIndex == 102) {
			myTripEvent(filterObj,"myTripEvent");
		} else if(pageIndex == 10002){
			nearBySearch(filterObj);
		} else if (filterObj != null && filterObj.getTag() != null
				&& filterObj.getTag() instanceof PoiFavorite) {
			if (pageIndex == 20001) {
				mNaviManager.setFromMapRoutePlan(true);
			}
			outCallPlan((PoiFavorite) filterObj.getTag());
		}else if(filterObj != null && filterObj.getKey() != null && filterObj.getAction() == 12){
			nearBySearch(filterObj);
		}else if(pageIndex == 1 && filterObj != null && filterObj.getType() == -100){
			myTripEvent(filterObj,"lightNavi");
		}else if(filterObj != null ){
			setHomeCom(filterObj,"other");
		}
	}

	/**
	 * With the map ready, closes any open popup and forwards the key to observers at once;
	 * otherwise records a deferred search and keeps the whole filter.
	 */
	private void nearBySearch(FilterObj obj) {
		if (mNaviManager != null && mNaviManager.isMapInitFinish()) {
			if (nearBySearchView != null) {
				nearBySearchView.dismissPopwindow();
			}
			if (obj != null && obj.getKey() != null) {
				mNaviManager.notifyObservers(MapStatus.outCallNearBySearch,
						obj.getKey());
			}
		} else {
			outCallEvent = outCallEventSearch;
			poisFilterObj = obj;
		}
	}

	/**
	 * Any existing route is removed first, then the tag type or action picks the request. A List
	 * tag shows the POI list, and a PoiFavorite plans a route. Actions 1 and 2 set home or
	 * company, and action 3 sets a favourite.
	 */
	private void myTripEvent(FilterObj filterObj,String tag) {
		isShowDataToastView = false;
		if (filterObj != null) {
			if (mNaviManager != null && mNaviManager.isRouteExist()) {
				outCallRemoveRoute();
			}
			if (filterObj.getTag() instanceof List) {
				if (mNaviManager != null
						&& mNaviManager.isMapInitFinish()) {
					mNaviManager.notifyObservers(MapStatus.checkPoiList,
							filterObj);
					poisFilterObj = filterObj;
				} else {
					outCallEvent = outCallEventPois;
					poisFilterObj = filterObj;
				}
			} else if (filterObj.getTag() instanceof PoiFavorite) {
				outCallPlan((PoiFavorite) filterObj.getTag());
			} else if(filterObj.getAction() == 1 || filterObj.getAction() == 2){
				setHomeCom(filterObj,tag);
			}else if(filterObj.getAction() == 3){
				
				// Back flags are set before notifying, so observers reacting to setFav already see
				// them.
				setBackParam(tag);
				if (mNaviManager != null && mNaviManager.isMapInitFinish()) {
					mNaviManager.notifyObservers(MapStatus.setFav,tag);
				} else {
					outCallEvent = outCallEventSetFav;
				}
			}
		}
	}
	
	/**
	 * "lightNavi" returns to the light-navigation page and "other" to neither page. Any other tag,
	 * such as "myTripEvent", returns to the trip page.
	 */
	private void setBackParam(String tag){
		if(tag.equals("lightNavi")){
			isNeedBackLightNaviPage = true;
			isNeedBackMyTripPage = false;
		}else if(tag.equals("other")){
			isNeedBackLightNaviPage = false;
			isNeedBackMyTripPage = false;
		}else{
			isNeedBackLightNaviPage = false;
			isNeedBackMyTripPage = true;
		}
		
	}
	
	/**
	 * Actions other than 1 and 2 do nothing. On the deferred path the tag is not stored, and the
	 * replay in doOutCallEvent sends null in its place.
	 */
	private void setHomeCom(FilterObj filterObj,String tag){
		if (filterObj.getAction() == 1) {
			setBackParam(tag);
			if (mNaviManager != null && mNaviManager.isMapInitFinish()) {
				mNaviManager.notifyObservers(MapStatus.setHome,tag);
			} else {
				outCallEvent = outCallEventSetHome;
			}
		} else if (filterObj.getAction() == 2) {
			setBackParam(tag);
			if (mNaviManager != null && mNaviManager.isMapInitFinish()) {
				mNaviManager.notifyObservers(MapStatus.setCom,tag);
			} else {
				outCallEvent = outCallEventSetCom;
			}
		} 
	}

	public boolean isNeedBackMyTripPage() {
		return isNeedBackMyTripPage;
	}

	public void setNeedBackMyTripPage(boolean isNeedBackMyTripPage) {
		this.isNeedBackMyTripPage = isNeedBackMyTripPage;
	}


	public boolean isNeedBackLightNaviPage() {
		return isNeedBackLightNaviPage;
	}

	public void setNeedBackLightNaviPage(boolean isNeedBackLightNaviPage) {
		this.isNeedBackLightNaviPage = isNeedBackLightNaviPage;
	}

	/**
	 * Reads mNaviManager without a null check, so it relies on initView having run. With the map
	 * ready, type 20007 whose first object is a PoiFavorite plans a route to it. The wxGroupNavi
	 * notification is sent in both cases.
	 */
	private void wxGroupEvent(FilterObj filterObj) {
		if (mNaviManager.isMapInitFinish()) {
			if (filterObj.getType() == 20007
					&& filterObj.getObjs() != null
					&& filterObj.getObjs().size() > 0
					&& filterObj.getObjs().get(0) instanceof PoiFavorite) {
				PoiFavorite poi = (PoiFavorite) filterObj.getObjs().get(0);
				outCallPlan(poi);
			}
			mNaviManager.notifyObservers(MapStatus.wxGroupNavi,
					filterObj.getTag());
		} else {
			poisFilterObj = filterObj;
			outCallEvent = outCallEventWxGroupNavi;
		}
	}

	/**
	 * Ends any running simulation before removing the route, so the simulation does not keep
	 * running against a route that no longer exists.
	 */
	private void outCallRemoveRoute() {
		isStopSimRecoveryUI = false;
		if (mNaviManager.getmNaviSession().isInSimulation()) {
			mNaviManager.getmNaviSession().endSimulation();
		}
		mNaviManager.removeRoute();
	}

	/**
	 * Three cases. With a route present, the new plan replaces it only if the distance check
	 * passes, otherwise the old route stays. With the map ready and no route, it plans directly.
	 * Before the map is ready, it stores the destination as a deferred plan.
	 */
	private void outCallPlan(PoiFavorite endPoi) {
		isShowDataToastView = false;
		if (mNaviManager != null && mNaviManager.isRouteExist()) {
			if (isCanPlanRoute(endPoi)) {
				outCallRemoveRoute();
				mNaviManager.starRoutPlan(endPoi);
			}
		} else if (mNaviManager != null && mNaviManager.isMapInitFinish()) {
			if (isCanPlanRoute(endPoi)) {
				mNaviManager.starRoutPlan(endPoi);
			}
		} else {
			outCallEvent = outCallEventPlan;
			outCallQuickNaviPoi = endPoi;
		}
	}

	/**
	 * Rejects destinations whose distance from the car position is below 50, in whatever unit
	 * getDistance returns, and shows a toast explaining why.
	 */
	private boolean isCanPlanRoute(PoiFavorite endPoi) {
		boolean canPlan = true;
		if (mNaviManager.getDistance(endPoi.pos, mNaviManager.getCarPoint()) < 50) {
			showMapPageToast("起终点距离太近啦");
			canPlan = false;
		}
		return canPlan;
	}

	/**
	 * NaviManager is fetched here so the panels can be registered as observers before the map
	 * loads. The progress bar, toast, background and route-setting view are looked up but not
	 * registered.
	 */
	private void initView(View v) {
		mNaviManager = NaviManager.getNaviManager();
		mMapView = (MyMapView) v.findViewById(R.id.mapview);
		mMapView.setMapStatuChangeListener(this);

		bottomView = (BottomView) v.findViewById(R.id.bottomView);
		mNaviManager.addObserver(bottomView);

		rightView = (RightView) v.findViewById(R.id.rightView);
		mNaviManager.addObserver(rightView);

		leftView = (LeftView) v.findViewById(R.id.leftView);
		mNaviManager.addObserver(leftView);

		leftDisplayBoard = (LeftDisplayBoard) v
				.findViewById(R.id.leftDisplayBoard);
		mNaviManager.addObserver(leftDisplayBoard);

		routeDetailView = (RouteDetailView) v
				.findViewById(R.id.routeDetailView);
		mNaviManager.addObserver(routeDetailView);

		simMapView = (SimMapView) v.findViewById(R.id.smallmap);
		mNaviManager.addObserver(simMapView);

		naviSetingView = (NaviSetingView) v.findViewById(R.id.naviSetingView);
		mNaviManager.addObserver(naviSetingView);

		topView = (TopView) v.findViewById(R.id.topView);
		mNaviManager.addObserver(topView);

		nearBySearchView = (NearBySearchView) v
				.findViewById(R.id.nearBySearchView);
		mNaviManager.addObserver(nearBySearchView);

		mapProgress = (ProgressDailogView) v
				.findViewById(R.id.mapPage_progress_bar);

		myToastView = (ToastView) v.findViewById(R.id.myToastView);

		mapBackground = v.findViewById(R.id.mapBackground);

		dataToastLayout = (RelativeLayout) mView
				.findViewById(R.id.dataToastLayout);
		dataToastLayout.setOnClickListener(this);
		dataToastClose = (ImageView) mView.findViewById(R.id.dataToastClose);
		dataToastClose.setOnClickListener(this);

		routeSetingView = (RouteSetingView) mView
				.findViewById(R.id.naviPreferenceSetingView);

		laneView = (LaneView) mView.findViewById(R.id.laneView);
		mNaviManager.addObserver(laneView);
	}

	public void showMapPageToast(String text) {
		myToastView.showToast(text);
	}

	/**
	 * Static engine setup that needs no page instance. It stores screen size and density in
	 * Commons and points the data path at a folder on external storage. It then initialises the
	 * native environment with these parameters and enables and initialises licensing. License
	 * exceptions are only printed, so the manager still receives the context afterwards.
	 */
	public static void initNivaEngine(Context context) {

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Commons.mWight = dm.widthPixels;
		Commons.mHeight = dm.heightPixels;
		Commons.densityDpi = dm.densityDpi;
		Commons.naviPath = Environment.getExternalStorageDirectory().getPath()
				+ "/mcarnavi/";
		NativeEnvParams params = new NativeEnvParams(Commons.naviPath,
				"mapbar_carnavi", Commons.densityDpi, "", null);
		params.packetLoc = 0;
		NativeEnv.init(context, params);
		Auth auth = Auth.getInstance();
		auth.enable(7);

		try {
			auth.init("YOUR_AUTH_KEY", "");
			auth.reloadLicense("license.dat");
		} catch (Exception e) {
			e.printStackTrace();
		}
		NaviManager nm = NaviManager.getNaviManager();
		nm.setMainActivity(context);

	}

	public boolean isLeftDisplayBoardVisiable() {
		return leftDisplayBoard.getVisibility() == View.VISIBLE ? true : false;
	}

	public LeftDisplayBoard getLeftDisplayBoardView() {
		return leftDisplayBoard;
	}

	public NearBySearchView getNearBySearchView() {
		return nearBySearchView;
	}

	public BottomView getBottomView() {
		return bottomView;
	}

	public LeftView getLeftView() {
		return leftView;
	}

	public RightView getRightView() {
		return rightView;
	}

	public TopView getTopView() {
		return topView;
	}

	public RouteSetingView getRouteSetingView() {
		return routeSetingView;
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the page. Message 0
	 * runs post-load setup, and message 1 hides the data toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				leftDisplayBoard.checkGPSenable();
				mapBackground.setVisibility(View.GONE);
				// NaviManager is fetched again and given this page, the map view and the activity
				// interface; only then are the later steps in this case possible.
				mNaviManager = NaviManager.getNaviManager();
				mNaviManager.setMapPage(MapPage.this);
				mNaviManager.init(mContext, mMapView, aif);
				simMapView.loadNaviSmallMap(null);
				// Runs after the map has loaded, when the buttons it measures have screen
				// positions.
				setRouteRect();
				// Replays the single parked request; doOutCallEvent resets the code as well.
				if (outCallEvent > 0) {
					doOutCallEvent(outCallEvent);
					outCallEvent = -1;
				}
				if(isShowDataToastView){
					showDataToastLayout();
				}

				break;
			// Posted 5000 ms after showDataToastLayout.
			case 1:
				dataToastLayout.setVisibility(View.GONE);
				break;

			}
		}

	};

	/**
	 * Only the loaded status does anything; it is posted rather than handled inline, so the setup
	 * runs on the handler's thread.
	 */
	@Override
	public void OnMapLoadListener(MapStatus status) {
		switch (status) {
		case loaded:
			mHandler.sendEmptyMessage(0);
			break;

		default:
			break;
		}

	}

	private int[] getLocationByView(View v) {
		int[] location = { 0, 0 };
		v.getLocationOnScreen(location);
		return location;
	}

	/**
	 * Builds the rectangle for showing a route from button positions. For example, a TMC button at
	 * (900, 200) that is 60 wide and a lock button at y 600 give right 900, top 260 and bottom
	 * 600. Left is a scaled dimension, or 0 if that lookup throws.
	 */
	private void setRouteRect() {
		int[] tmcXY = getLocationByView(rightView.getTmcButton());
		int right = tmcXY[0];
		int top = tmcXY[1]
				+ rightView.getTmcButton().getWidth();
		int bottom = getLocationByView(leftView.getLockButton())[1];
		int left = 0;
		try {
			left = (int) mContext.getResources().getDimension(
					R.dimen.navi_route_rect_left);
			left = ScaleCalculator.getInstance().scaleWidthOrHeight(left);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mNaviManager.setRouteRect(left, top, right, bottom);
	}

	private boolean isNaviSetingViewVisiable() {
		return naviSetingView.getVisibility() == View.VISIBLE ? true : false;
	}

	public RouteDetailView getRouteDetailView() {
		return routeDetailView;
	}

	public boolean isRouteDetailViewVisiable() {
		return routeDetailView.getVisibility() == View.VISIBLE ? true : false;
	}

	public void setRouteDetailView(int visibility) {
		routeDetailView.setVisibility(visibility);
	}
	
	public ActivityInterface getAif() {
		return aif;
	}

	/**
	 * Opens pageIndex with this page (20001) as the source.
	 */
	public void showPage(int pageIndex){
		showPage(pageIndex,null);
	}
	
	public void showPage(int pageIndex,FilterObj filterObj){
		aif.showPage(20001,pageIndex,filterObj);
	}
	public void goMapPage(int pageIndex){
		goMapPage(pageIndex,null);
	}

	/**
	 * Same call as showPage with the arguments swapped, so this page is the target.
	 */
	public void goMapPage(int pageIndex,FilterObj filterObj){
		aif.showPage(pageIndex, 20001, filterObj);
	}
	
	/**
	 * The popup is dismissed so it does not outlive the paused page.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (mMapView != null)
			mMapView.onPause();

		if (nearBySearchView != null) {
			nearBySearchView.dismissPopwindow();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mMapView != null)
			mMapView.onResume();

	}

	/**
	 * The cast requires mContext to be a MainActivity. The map resumes before the base class is
	 * told the view appeared, and the channel message for position 20001 is sent last.
	 */
	@Override
	public void viewDidAppear(int flag) {
		mView.setVisibility(View.VISIBLE);
		mMapView.setVisibility(View.VISIBLE);
		mView.setKeepScreenOn(true);
		onResume();
		super.viewDidAppear(flag);
		((MainActivity)mContext).sendMuChannelByViewPos(20001);
	}

	@Override
	public void viewWillAppear(int flag) {
		super.viewWillAppear(flag);
	}

	@Override
	public void viewDidDisappear(int flag) {
		super.viewDidDisappear(flag);
	}

	/**
	 * Mirrors viewDidAppear in reverse: the map pauses first, then the views hide and the screen
	 * may sleep again.
	 */
	@Override
	public void viewWillDisappear(int flag) {
		super.viewWillDisappear(flag);
		onPause();
		if (nearBySearchView != null) {
			nearBySearchView.dismissPopwindow();
		}
		mView.setVisibility(View.GONE);
		mMapView.setVisibility(View.GONE);
		mView.setKeepScreenOn(false);
	}

	public View getView() {
		return mView;
	}

	@Override
	public int getMyViewPosition() {
		return 20001;
	}

	public void showMapProgress(String des) {
		mapProgress.setVisibility(View.VISIBLE);
		mapProgress.setDes(des);
	}

	public void hideMapProgress() {
		mapProgress.setVisibility(View.GONE);
	}

	/**
	 * The back key is always reported as handled. In order: an open progress bar is hidden and any
	 * route planning is cancelled. Otherwise the navigation settings or route settings get it.
	 * Otherwise the left board may consume it. Failing that, the left view handles it when a route
	 * exists and the top view when it does not. Other keys go to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mapProgress.getVisibility() == View.VISIBLE) {
				hideMapProgress();
				if (mNaviManager.isPlanRouting()) {
					mNaviManager.canclePlanRouting();
				}
			} else if (isNaviSetingViewVisiable()) {
				naviSetingView.onKeyDown();
			} else if (routeSetingView.getVisibility() == View.VISIBLE) {
				routeSetingView.exitRouteSeting();
			} else {
				if (isLeftDisplayBoardVisiable()
						&& leftDisplayBoard.onBackKey(keyCode, event)) {
					// the left display board consumed the back key
				} else if (mNaviManager.isRouteExist()) {
					leftView.onkeyDown();
				} else {
					topView.onKeyDown();
				}
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Called only from the handler once the map is ready. Each case repeats the live-path action
	 * using the stored POI or filter.
	 */
	private void doOutCallEvent(int event) {
		switch (event) {
		case outCallEventPlan:
			// The distance check runs again, because the car position may have changed since the
			// request was stored.
			if (outCallQuickNaviPoi != null
					&& isCanPlanRoute(outCallQuickNaviPoi)) {
				mNaviManager.starRoutPlan(outCallQuickNaviPoi);
			}
			break;
		case outCallEventPois:
			mNaviManager
					.notifyObservers(MapStatus.checkPoiList, poisFilterObj);
			break;
		case outCallEventSearch:
			if (poisFilterObj != null && poisFilterObj.getKey() != null) {
				mNaviManager.notifyObservers(MapStatus.outCallNearBySearch,
						poisFilterObj.getKey());
			}
			break;
		case outCallEventSetHome:
			mNaviManager.notifyObservers(MapStatus.setHome,null);
			break;
		case outCallEventSetCom:
			mNaviManager.notifyObservers(MapStatus.setCom,null);
			break;
		case outCallEventSetFav:
			mNaviManager.notifyObservers(MapStatus.setFav,null);
			break;
		case outCallEventWxGroupNavi:
			// With the map now ready, outCallPlan either plans at once or replaces an existing
			// route.
			if (poisFilterObj.getType() == 20007
					&& poisFilterObj.getObjs() != null
					&& poisFilterObj.getObjs().size() > 0
					&& poisFilterObj.getObjs().get(0) instanceof PoiFavorite) {
				PoiFavorite poi = (PoiFavorite) poisFilterObj.getObjs().get(0);
				outCallPlan(poi);
			}
			mNaviManager.notifyObservers(MapStatus.wxGroupNavi,
					poisFilterObj.getTag());
			break;
		}
		outCallEvent = -1;
	}

	/**
	 * Tapping the toast asks the manager's activity interface to open page 101 from this page. The
	 * close button only hides the toast.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dataToastLayout:
			mNaviManager.getActivityInterface().showPage(20001,101, null);
			break;
		case R.id.dataToastClose:
			dataToastLayout.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * Shows the toast and queues message 1, so it hides itself after 5000 ms unless closed sooner.
	 */
	public void showDataToastLayout() {
		dataToastLayout.setVisibility(View.VISIBLE);
		mHandler.sendEmptyMessageDelayed(1, 5000);
	}

}
