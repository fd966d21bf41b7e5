/*
 * Bottom bar of the navigation map that shows at most one of five button groups: start, simulation
 * controls, resume, route browsing and destination browsing. Clicks become mNaviManager calls or
 * MapStatus notifications. updata receives notifications, records some of them in mapStatus and
 * picks the group through setContentView. Two Handler countdowns share recLen: one starts
 * navigation after about ten seconds, the other locks the map back. filterObj carries the
 * destination list and the selection between updata and the public list methods.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.model.FilterObj;
import com.ellaza.map.Annotation;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.bean.RouteBean;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.meldeza.welink.launcher.R;

import java.util.List;

public class BottomView extends BaseView implements View.OnClickListener{

	private View mView;
	private int routeIndex;
	private View startNavi_layout;
	private TextView startNaviTv;
	private View checkRoute_layout;
	private View simLayout;
	private View resumeNavi_layout;
	private View checkPoi_layout;//查看终点列表
	private MapStatus mapStatus;
	private TextView pauseAndResume;
	private TextView changeSpeed;
	private Button detail;

	private ImageView preRoute,nextRoute,naviSeting,resumeNavi;
	
	
	
	private ImageView prePoi,nextPoi;
	public BottomView(Context context) {
		super(context);
	}

	public BottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must run before any click or update, since every view field is assigned here; the inflated
	 * layout is then added to this view.
	 */
	@Override
	public void initView(Context context) {
		mView = LayoutInflater.from(context).inflate(R.layout.navi_mappage_bottom_layout,null);
		startNavi_layout = mView.findViewById(R.id.startNavi_layout);
		startNaviTv = (TextView) mView.findViewById(R.id.startNaviTv);
		startNaviTv.setOnClickListener(this);
		simLayout = mView.findViewById(R.id.simNavi_layout);
		pauseAndResume = (TextView) mView.findViewById(R.id.pauseAndResume);
		pauseAndResume.setOnClickListener(this);
		changeSpeed = (TextView) mView.findViewById(R.id.changeSimSpeed);
		changeSpeed.setOnClickListener(this);
		detail = (Button)mView.findViewById(R.id.route_detail);
		detail.setOnClickListener(this);
		
		checkRoute_layout = mView.findViewById(R.id.checkRoute_layout);
		preRoute = (ImageView)mView.findViewById(R.id.preRoute);
		nextRoute = (ImageView)mView.findViewById(R.id.nextRoute);
		preRoute.setOnClickListener(this);
		nextRoute.setOnClickListener(this);
		
		resumeNavi_layout = mView.findViewById(R.id.resumeNavi_layout);
		resumeNavi = (ImageView)mView.findViewById(R.id.resumeNavi);
		naviSeting = (ImageView)mView.findViewById(R.id.naviSeting);
		naviSeting.setOnClickListener(this);
		resumeNavi.setOnClickListener(this);
				
		checkPoi_layout = mView.findViewById(R.id.checkPoi_layout);
		prePoi = (ImageView)mView.findViewById(R.id.pre_poi);
		nextPoi = (ImageView)mView.findViewById(R.id.next_poi);
		prePoi.setOnClickListener(this);
		nextPoi.setOnClickListener(this);
		addView(mView);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.startNaviTv:
			removeLockMapTime();
			mNaviManager.startNavi();
			break;
		// Sends the route base rather than a Boolean, so the routeDetail case in updata does not
		// restart the start countdown.
		case R.id.route_detail:
			removeLockMapTime();
			removeStartNaviTime();
			RouteBean routeBean = mNaviManager.getmRouteBean();
			mNaviManager.notifyObservers(MapStatus.routeDetail, routeBean.routeBase);
			break;
		// Each tap advances the saved speed band and applies it: below 3 becomes 3, from 3 up to
		// below 5 becomes 5, and anything else wraps to 1. For example, 1 → 3 → 5 → 1.
		case R.id.changeSimSpeed:
			float f = UserMsg.getSimSpeed();
			if( f < 3 ){
				mNaviManager.getmNaviSession().setSimulationSpeed(3f);
				changeSpeed.setText("中速");
				UserMsg.setSimSpeed(3);
			}else if( f >= 3 && f < 5){
				mNaviManager.getmNaviSession().setSimulationSpeed(5f);
				changeSpeed.setText("高速");
				UserMsg.setSimSpeed(5);
			}else{
				mNaviManager.getmNaviSession().setSimulationSpeed(1f);
				changeSpeed.setText("低速");
				UserMsg.setSimSpeed(1);	
			}
			break;
		// The background switches between the pause and continue styles to match the new
		// simulation state.
		case R.id.pauseAndResume:
			if(mNaviManager.getmNaviSession().isSimulationPaused()){
				mNaviManager.getmNaviSession().resumeSimulation();
				pauseAndResume.setBackgroundResource(R.drawable.navi_bottomview_simpause_style);
			}else{
				mNaviManager.getmNaviSession().pauseSimulation();
				pauseAndResume.setBackgroundResource(R.drawable.navi_bottomview_simcontinue_style);
			}
			removeLockMapTime();
			removeStartNaviTime();
			break;
		// Only asks for the neighbouring route; routeIndex changes when the checkPreRoute or
		// checkNextRoute update reaches setCheckRoutet, whose button enabling keeps the index
		// within bounds.
		case R.id.preRoute:
			mNaviManager.notifyObservers(MapStatus.checkPreRoute, routeIndex-1);
			break;
		case R.id.nextRoute:
			mNaviManager.notifyObservers(MapStatus.checkNextRoute, routeIndex+1);
			break;
		// timerLockMap also calls this when its countdown ends. Map-centre notifications are
		// switched off, the map is locked and observers are told navigation resumed.
		case R.id.resumeNavi:
			mNaviManager.getMapView().setNotifyMapCenterChang(false);
			mNaviManager.LockMap(true);
			mNaviManager.notifyObservers(MapStatus.resumeNavi, true);
			removeLockMapTime();
			removeStartNaviTime();
			break;
		case R.id.naviSeting:
			mNaviManager.notifyObservers(MapStatus.naviSeting, true);
			removeLockMapTime();
			break;
		case R.id.pre_poi:
			mNaviManager.notifyObservers(MapStatus.checkPrePoi, poiIndex-1);
			break;
		case R.id.next_poi:
			mNaviManager.notifyObservers(MapStatus.checkNextPoi, poiIndex+1);
			break;
		default:
			break;
		}
	}
	/**
	 * Selected destination index and list size, both set from filterObj by updata; setCheckPoi
	 * compares them to enable the arrows.
	 */
	private int poiIndex,poiSize;
	/**
	 * Shows only the group whose code matches type (1 to 5). noneMode (6) matches none, so it
	 * hides all five.
	 */
	private void setContentView(int type){
		startNavi_layout.setVisibility(type==4?View.VISIBLE : View.GONE);
		simLayout.setVisibility(type==5?View.VISIBLE : View.GONE);
		resumeNavi_layout.setVisibility(type==3?View.VISIBLE : View.GONE);
		checkRoute_layout.setVisibility(type==2?View.VISIBLE : View.GONE);
		checkPoi_layout.setVisibility(type==1?View.VISIBLE : View.GONE);
	}
	
	private final int skimPoiMode = 1;//浏览列表
	private final int skimRouteMode = 2;//前一条、后一条有效性
	private final int resumeNaviMode = 3;
	private final int startNaviMode = 4;
	private final int simNaviMode = 5;
	private final int noneMode = 6;//组件隐藏状态
	@Override
	public void updata(MapStatus status, Object obj) {
		switch (status) {
		// While browsing routes or destinations, or just after routing, stopping a simulation or
		// leaving route checking, a touch leaves the layout alone. In the last three states it
		// also cancels the automatic start and restores the plain label.
		case touchMap:
			if(mapStatus ==MapStatus.checkPoiList || mapStatus == MapStatus.checkRouteDetail || mapStatus == MapStatus.checkNextPoi ||
					mapStatus == MapStatus.checkNextRoute || mapStatus == MapStatus.checkPrePoi || mapStatus == MapStatus.checkPreRoute
					|| mapStatus == MapStatus.routed || mapStatus == MapStatus.stopSimNavi || mapStatus == MapStatus.exitCheckRoute){
				if(mapStatus == MapStatus.routed || mapStatus == MapStatus.stopSimNavi || mapStatus == MapStatus.exitCheckRoute){
					removeStartNaviTime();
					startNaviTv.setText("开始导航");
				}
				return;
			}
			if(mNaviManager.isRouteExist()){//有路线触摸地图显示
				resetLockMapTime();
				setContentView(resumeNaviMode);
			}
			break;
		// Map interactions during route skimming or navigation restart the lock-map countdown.
		case zoomChangByButton:
		case tmcChang:
		case mapModeChang:
			if(mapStatus ==  MapStatus.skimRoute || mapStatus ==  MapStatus.startNavi || mapStatus  == MapStatus.startSimNavi){
				resetLockMapTime();
			}
			if(mapStatus == MapStatus.routed || mapStatus == MapStatus.stopSimNavi || mapStatus == MapStatus.exitCheckRoute){
				removeStartNaviTime();
				startNaviTv.setText("开始导航");
			}
			break;
		case lockMap://lockMap更新立即消除timer 
			// During navigation the bar falls back to the simulation controls, or hides entirely
			// when not simulating.
			if(mapStatus ==  MapStatus.skimRoute || mapStatus ==  MapStatus.startNavi || mapStatus == MapStatus.startSimNavi){
				if(mNaviManager.isSimNavi()){
					setContentView(simNaviMode);
				}else{
					setContentView(noneMode);
				}
			}
			removeLockMapTime();
			if(mapStatus == MapStatus.routed || mapStatus == MapStatus.routeDetail || mapStatus == MapStatus.exitCheckRoute){
				removeStartNaviTime();
				startNaviTv.setText("开始导航");
			}
			break;
		// Applies the saved band without advancing it, using the click handler's limits: below 3
		// runs at 1, from 3 to below 5 at 3, otherwise at 5.
		case startSimNavi:
			mapStatus = status;
			pauseAndResume.setBackgroundResource(R.drawable.navi_bottomview_simpause_style);
			setContentView(simNaviMode);
			float f = UserMsg.getSimSpeed();
			if( f < 3 ){
				changeSpeed.setText("低速");
				mNaviManager.getmNaviSession().setSimulationSpeed(1f);
			}else if( f >= 3 && f < 5){
				changeSpeed.setText("中速");
				mNaviManager.getmNaviSession().setSimulationSpeed(3f);
			}else{
				changeSpeed.setText("高速");
				mNaviManager.getmNaviSession().setSimulationSpeed(5f);
			}
			break;
		case stopSimNavi:
			mapStatus = status;
			setContentView(startNaviMode);
			removeLockMapTime();
			break;
		// Dropping filterObj makes reCheckPoiList and naviDataByIndex do nothing and
		// getPoisFilterObj return null.
		case startNavi:
			mapStatus = status;
			removeStartNaviTime();
			setContentView(noneMode);
			filterObj = null;
			break;
		// After route planning, the start countdown begins at once and the start group is shown.
		case routed:
			mapStatus = status;
			resetStartNaviTime();
			setContentView(startNaviMode);
			break;
		case skimRoute:
			mapStatus = status;
			setContentView(resumeNaviMode);
			resetLockMapTime();
			break;
		case exitCheckRoute:
			mapStatus = status;
			setContentView(startNaviMode);
			break;
		case deletRoute:
			mapStatus = status;
			setContentView(noneMode);
			removeStartNaviTime();
			removeLockMapTime();
			break;
		// obj must be an Integer route index, or the cast fails.
		case checkNextRoute:
		case checkPreRoute:
			mapStatus = status;
			setCheckRoutet((Integer)obj);
			break;
		case checkRouteDetail:
			mapStatus = status;
			setContentView(skimRouteMode);
			setCheckRoutet((Integer)obj);
			break;
		// Only a Boolean false restarts the start countdown.
		case routeDetail: 
			if (obj instanceof Boolean) {
				boolean isClickedDetailBT = ((Boolean)obj).booleanValue();
				if (!isClickedDetailBT) {
					resetStartNaviTime();
				}
			}
			break;
		case routeSeting:
			removeStartNaviTime();
			startNaviTv.setText("开始导航");
			break;
		case naviSeting:
			boolean  isTurn = (Boolean)obj;
			if (!isTurn) {
				mNaviManager.LockMap(true);//回到车标
			}
			break;
		// Stores the filter, takes poiSize from its tag list and selects the filter's position. A
		// null obj or tag only updates mapStatus.
		case checkPoiList:
			mapStatus = status;
			if(obj != null){
				filterObj = (FilterObj) obj;
				if(filterObj != null && filterObj.getTag()!=null){
					setContentView(skimPoiMode);
					List<PoiObj> p = (List<PoiObj>) filterObj.getTag();
					poiSize = p.size();
					setCheckPoi(filterObj.getPosition());
				}
			}
			
			break;
		// Keeps the filter's position equal to the shown index, so a later reCheckPoiList restores
		// the same destination.
		case checkNextPoi:
		case checkPrePoi:
			mapStatus = status;
			setCheckPoi((Integer)obj);
			filterObj.setPosition((Integer)obj);
			break;
		// A tapped marker becomes the selection by re-sending checkPoiList with its index; a
		// negative index is ignored.
		case onAnnotationClicked:
			Annotation  a = (Annotation) obj;
			int index = mNaviManager.getPointsOverLay().getAnnotationIndex(a);
			if(index>=0){
				filterObj.setPosition(index);
				mNaviManager.notifyObservers(MapStatus.checkPoiList,filterObj);
			}
			break;
		case cancleSet://取消设置
			setContentView(noneMode);
			break;
		case selectRoute:
			removeStartNaviTime();
			startNaviTv.setText("开始导航");
			break;
		case setCom:
		case setHome:
		case setFav:
			// Only these two string tags clear the point overlay and hide the bar.
			if(obj instanceof String){
				if(((String)obj).equals("myTripEvent")||((String)obj).equals("lightNavi")){
					if(mNaviManager.getPointsOverLay() != null)mNaviManager.getPointsOverLay().clean();
					setContentView(noneMode);
				}
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Seconds counter shared by both runnables. Either remove method resets it to 11, so resetting
	 * one countdown also restarts the count of the other if it is running.
	 */
	private int recLen = 11;
	private Handler handler = new Handler();  
	/**
	 * Posted without delay, so the first run shows 10s, and each later run one second apart lowers
	 * it. The run that reaches 0 starts navigation instead of reposting: eleven runs, about ten
	 * seconds after the first.
	 */
	private Runnable timer = new Runnable() {  
	    @Override  
	    public void run() {  
	        recLen--;  
	        if(recLen<1){
	        	mNaviManager.startNavi();
	        	recLen = 11;
	        }else{  	  
		        startNaviTv.setText("开始导航("+recLen+"s)");  
		        handler.postDelayed(this, 1000);  
	        }
	    }  
	};
	/**
	 * Same countdown without a label; at 0 it acts as a tap on the resume button.
	 */
	private Runnable timerLockMap = new Runnable() {  
	    @Override  
	    public void run() {  
	        recLen--;  
	        if(recLen<1){
	        	onClick(resumeNavi);
	        	recLen = 11;
	        }else{	  
		        handler.postDelayed(this, 1000);  
	        }
	    }  
	};  
	
	/**
	 * Removing first stops two copies of the runnable from decrementing recLen together.
	 */
	private void resetStartNaviTime(){
		removeStartNaviTime();
		handler.post(timer);  
	}
	
	private void removeStartNaviTime(){
		handler.removeCallbacks(timer);
		recLen = 11;
	}
	
	private void resetLockMapTime(){
		removeLockMapTime();
		handler.post(timerLockMap);  
	}
	
	private void removeLockMapTime(){
		handler.removeCallbacks(timerLockMap);
		recLen = 11;
	}
	
	/**
	 * Disables the previous arrow at index 0 and the next arrow at the last route description. For
	 * example, with 3 descriptions, index 2 disables next.
	 */
	private void setCheckRoutet(int index){
		routeIndex = index;
		if(index == 0){
			preRoute.setEnabled(false);
		}else{
			preRoute.setEnabled(true);
		}
		if(index == mNaviManager.getmRouteBean().routeBase.getDescriptionNumber()-1){
			nextRoute.setEnabled(false);
		}else{
			nextRoute.setEnabled(true);
		}
	}
	
	/**
	 * Same bounds for destinations; with poiSize 1, index 0 disables both arrows.
	 */
	private void setCheckPoi(int index){
		poiIndex = index;
		if(index == 0){
			prePoi.setEnabled(false);
		}else{
			prePoi.setEnabled(true);
		}
		if(index==poiSize-1){
			nextPoi.setEnabled(false);
		}else{
			nextPoi.setEnabled(true);
		}
	}
	

	/**
	 * The tag holds the destination list as List<PoiObj>, and the position is the selected entry.
	 */
	private FilterObj filterObj;
	/**
	 * Re-broadcasts the stored list so observers show it again, but only if it has entries.
	 */
	public void reCheckPoiList() {
		if(filterObj != null && filterObj.getTag()!=null){
			List<PoiObj> p = (List<PoiObj>) filterObj.getTag();
			if(p!=null&&p.size()>0)mNaviManager.notifyObservers(MapStatus.checkPoiList,filterObj);
		}
	}
	
	public void selectPoiByIndex(int index){
		filterObj.setPosition(index);
		mNaviManager.notifyObservers(MapStatus.checkPoiList,filterObj);
	}
	
	/**
	 * Plans a route to the entry at index in the stored list; does nothing when no list is stored.
	 */
	public void naviDataByIndex(int index){//开始导航
		if(filterObj!=null &&  filterObj.getTag() !=null ){
			List<PoiObj> p = (List<PoiObj>) filterObj.getTag();
			PoiObj poiObj = p.get(index);
			mNaviManager.starRoutPlan(poiObj.getPoiFavorite());
		}
	}
	
	/**
	 * Returns null when no list is stored or the tag is not a List.
	 */
	public List<PoiObj> getPoisFilterObj(){//获取查看终点列表
				List<PoiObj> p = null;
				if(filterObj != null && filterObj.getTag() !=null && filterObj.getTag() instanceof List)p = (List<PoiObj>) filterObj.getTag() ;
				return p;
	}
}
