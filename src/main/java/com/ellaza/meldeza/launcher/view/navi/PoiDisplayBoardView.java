/*
 * A bottom panel on the map page shows one place and offers buttons to set it as home or company,
 * toggle it as a favourite, or plan a route to it. The place comes from one of three sources: a
 * reverse-geocode lookup of the map centre (after lock, long-press or a drag), a tapped POI, or an
 * entry picked from a POI list. Map events reach updata, which switches the panel mode (action)
 * and either fills the header directly or calls startLoading and posts to mHandler. mHandler
 * starts the lookup, and onReverseGeocoderCallBack then fills the header and buttons. The click
 * handlers act on endPoiFavorite, which all of these paths keep as the current target.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.model.FilterObj;
import com.ellaza.tts.mapdal.PoiFavorite;
import com.ellaza.poiquery.ReverseGeocoderDetail;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.view.navi.bean.PoiObj;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.view.navi.utils.ReverseGeocoderUtil;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;
import com.meldeza.welink.launcher.R;

import java.util.ArrayList;
import java.util.List;

public class PoiDisplayBoardView extends BaseView implements View.OnClickListener,
        ReverseGeocoderUtil.ReverseGeocoderCallBack {


    /**
     * True while an entry picked from a POI list is shown. While set, updata ignores centre
     * changes, POI taps and long-presses. It is cleared on route start, back and cancleSet.
     */
    private boolean                isFromPoiLists;
    /**
     * The point currently shown. It is read for the car-distance text, the too-close route check
     * and the panel tap that recentres the map.
     */
    private Point                  mPoint;
    private ImageView              back;


    private TextView               poiName;
    private TextView               poiDis;
    private TextView               poiAddress;
    private View                   setHomeLayout;
    private View                   setFavLayout;
    private View                   goNaviLayout;
    private View                   setComLayout;


    private TextView               setFavTv;
    private ImageView              setFavIcon;
    private TextView               poiAccuracy;

    /**
     * Set by startLoading and cleared at the start of the geocode callback, whether the lookup
     * succeeded or failed. While true, a tap on the panel does not recentre the map.
     */
    private boolean                isLoading;

    private List<PoiObj>           mPoiObjs        = new ArrayList<PoiObj>();
    /**
     * Panel modes stored in action. In updata, the case labels with these names are MapStatus
     * constants, but the arguments passed to setContentBottom are these ints.
     */
    private final int              setHome         = 2;
    private final int              setCom          = 3;
    private final int              setFav          = 4;
    private final int              goNavi          = 5;
    private final int              normal          = 6;
    private final int              loading         = 7;
    private int action = normal;


    /**
     * The place the buttons act on. mHandler resets it to null before each lookup, so home,
     * company and favourite clicks are refused until a result arrives.
     */
    private PoiFavorite endPoiFavorite;

    /**
     * Returned by isTouchMapGone. Only a lockMap event in normal mode sets it to true; every other
     * handled event that touches it sets it to false.
     */
    private boolean isCanTouchMapGone;

    /**
     * Message 0 triggers a lookup of the current map centre. centerChang removes any pending
     * message and re-posts it with a 500 ms delay, so a drag firing many centre changes produces
     * one lookup, 500 ms after the last change.
     */
    private Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		// The centre is read when the message is handled, not when it was posted, so a delayed
    		// message uses the final position.
    		mPoint = mNaviManager.getMapController().getMapCenter();
    		// A marker is added only when the map is not locked to the user's position; in locked
    		// mode the header shows the user's own location instead.
    		if(!mNaviManager.isLockMap()){
    			mNaviManager.addPointOverLay(mPoint);
    		}
    		endPoiFavorite = null;
    		// The result arrives in onReverseGeocoderCallBack on this view.
    		ReverseGeocoderUtil.getInstance().getGeocoding(PoiDisplayBoardView.this,mPoint, true);
    	}
    };
    public PoiDisplayBoardView(Context context) {
        super(context);
    }

    public PoiDisplayBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView(Context context) {
        View mView = LayoutInflater.from(context).inflate(R.layout.navi_poi_display_board_layout, null);
        addView(mView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        back = (ImageView) mView.findViewById(R.id.poiBack);
        poiName = (TextView) mView.findViewById(R.id.poiName);
        poiDis = (TextView) mView.findViewById(R.id.poiDis);
        poiAddress = (TextView) mView.findViewById(R.id.poiAddress);
        setHomeLayout = mView.findViewById(R.id.setHomeLayout);
        setFavLayout = mView.findViewById(R.id.setFavLayout);
        goNaviLayout = mView.findViewById(R.id.goNaviLayout);
        setComLayout = mView.findViewById(R.id.setComLayout);
        setFavTv = (TextView) mView.findViewById(R.id.setFavTv);
        setFavIcon = (ImageView) mView.findViewById(R.id.setFavIcon);
        poiAccuracy = (TextView) mView.findViewById(R.id.poiAccuracy);

        setHomeLayout.setOnClickListener(this);
        setFavLayout.setOnClickListener(this);
        goNaviLayout.setOnClickListener(this);
        setComLayout.setOnClickListener(this);
        mView.findViewById(R.id.poiLayout).setOnClickListener(this);
        back.setOnClickListener(this);


        setFavTv = (TextView) mView.findViewById(R.id.setFavTv);

    }

    /**
     * Saves the home address, then jumps to a page chosen by where the map was opened from. The
     * last branch passes a FilterObj of type 1, where setCompany passes 2. The final cancleSet
     * notification is handled in updata by resetting the mode to normal and clearing the list flag
     * and overlay.
     */
    public void setHome(PoiFavorite poi) {
    	UserMsg.saveHomeAddress(poi);
        if (mNaviManager.getmapPage().isNeedBackLightNaviPage()) {
            mNaviManager.getActivityInterface().showJumpFirstPage(-1, 1, null);
        }else if(mNaviManager.getmapPage().isNeedBackMyTripPage()){
        	mNaviManager.getActivityInterface().showJumpFirstPage(-1, 102, null);
        }else {
        	FilterObj obj = new FilterObj();
        	obj.setType(1);
            mNaviManager.getActivityInterface().showJumpFirstPage(-1, 100,obj);
        }
        mNaviManager.notifyObservers(MapStatus.cancleSet, true);
    }
    /**
     * 地图是否可以触摸
     */
    public boolean isTouchMapGone(){
    	return isCanTouchMapGone;
    }

    /**
     * Same flow as setHome, but saves the company address and uses filter type 2.
     */
    private void setCompany(PoiFavorite poi) {
    	UserMsg.saveComAddress(poi);
        if (mNaviManager.getmapPage().isNeedBackLightNaviPage()) {
            mNaviManager.getActivityInterface().showJumpFirstPage(-1, 1, null);
        }else if(mNaviManager.getmapPage().isNeedBackMyTripPage()){
        	mNaviManager.getActivityInterface().showJumpFirstPage(-1, 102, null);
        }
         else {
        	FilterObj obj = new FilterObj();
        	obj.setType(2);
            mNaviManager.getActivityInterface().showJumpFirstPage(-1, 100,obj);
        }
        mNaviManager.notifyObservers(MapStatus.cancleSet, true);

    }

    /**
     * Toggles the favourite in setFav mode. Removing keeps the panel and relabels the button;
     * adding leaves the page with filter type 100 and sends cancleSet, so the label is not
     * refreshed on that path.
     */
    private void setFav(PoiFavorite poi) {
        if (UserMsg.hasFavByPoi(poi)) {
            UserMsg.deleteFavByPoi(poi);
            setFavTv.setText("收藏地址");
            setFavIcon.setImageResource(R.drawable.nav_ic_collect_n);
        } else {
            UserMsg.addFav(poi);
            FilterObj filterObj = new FilterObj();
            filterObj.setType(100);
            mNaviManager.getActivityInterface().showPrevious(filterObj);
            mNaviManager.notifyObservers(MapStatus.cancleSet, true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.setHomeLayout:
        	// The placeholder name marks a place with no geocode result (see the goNavi fallback),
        	// so home, company and favourite need a real result.
        	if(endPoiFavorite!=null&&!endPoiFavorite.name.equals("地图中心点")){
        		setHome(endPoiFavorite);
    			StatisticsManager.onEvent_ModuleTime(getContext(), "Module_Navigation_Time", false, System.currentTimeMillis());
    		}else{
    			mNaviManager.getmapPage().showMapPageToast("获取信息失败，请检查网络");
        	}
            break;
        case R.id.setComLayout:
        	if(endPoiFavorite!=null&&!endPoiFavorite.name.equals("地图中心点")){
        		setCompany(endPoiFavorite);
    			StatisticsManager.onEvent_ModuleTime(getContext(), "Module_Navigation_Time", false, System.currentTimeMillis());
    		}else{
    			mNaviManager.getmapPage().showMapPageToast("获取信息失败，请检查网络");
        	}
            break;
        case R.id.goNaviLayout:
        	// Routing needs no geocode result: a placeholder built from mPoint is used. Because it
        	// is stored in endPoiFavorite, later home or company clicks are refused until a new
        	// result arrives.
        	if(endPoiFavorite==null){
				endPoiFavorite = new PoiFavorite(mPoint);
				endPoiFavorite.name="地图中心点";
			}
			// getDistance is in the unit setContentHead labels as metres. For example, a distance
			// of 49 shows the too-close toast and no route is planned, while 50 proceeds.
			if(mNaviManager.getDistance(mPoint, mNaviManager.getCarPoint())<50){
				mNaviManager.getmapPage().showMapPageToast("起终点距离太近啦");
				break;
			}
            mNaviManager.setFromMapRoutePlan(true);
            // Records whether the route board should return to this board; the list flag is
            // cleared only after it has been handed over.
            mNaviManager.setRouteBoardBackToPioBorad(isFromPoiLists);
            mNaviManager.starRoutPlan(endPoiFavorite);
            isFromPoiLists = false;
            break;
        case R.id.setFavLayout:
			if(endPoiFavorite!=null&&!endPoiFavorite.name.equals("地图中心点")){
				// In setFav mode setFav may leave the page. In other modes the favourite is
				// toggled in place and both label and icon are updated either way.
				if(action==setFav){
					setFav(endPoiFavorite);
					StatisticsManager.onEvent_ModuleTime(getContext(), "Module_Navigation_Time", false, System.currentTimeMillis());
				}else{
					if (UserMsg.hasFavByPoi(endPoiFavorite)) {
						UserMsg.deleteFavByPoi(endPoiFavorite);
						setFavTv.setText("收藏地址");
						setFavIcon.setImageResource(R.drawable.nav_ic_collect_n);
					} else {
						UserMsg.addFav(endPoiFavorite);
						setFavTv.setText("取消收藏");
						setFavIcon.setImageResource(R.drawable.nav_ic_collect_p);
					}
				}
			}else{
				mNaviManager.getmapPage().showMapPageToast("获取信息失败，请检查网络");
			}
            break;
        case R.id.poiLayout:
        	if(mPoint!=null&&!isLoading){
				// The navigation button is visible only in normal and goNavi modes, so only those
				// modes recentre the map on a panel tap.
				if(goNaviLayout!=null&&goNaviLayout.getVisibility()==View.VISIBLE){
					mNaviManager.getMapController().animateTo(mPoint);
				}
			}
            break;
        case R.id.poiBack:
        	StatisticsManager.onEvent_ModuleTime(getContext(), "Module_Navigation_Time", false, System.currentTimeMillis());
        	// Leaving a set mode or list view relocks the map, resets the mode and goes back. The
        	// overlay clear and cancleSet notification below run in every case.
        	if(action!=normal||isFromPoiLists){
        		mNaviManager.LockMap(true);
                isFromPoiLists = false;
                if(mNaviManager.getmapPage().isNeedBackLightNaviPage()||mNaviManager.getmapPage().isNeedBackMyTripPage()){
                	((MainActivity)getContext()).popCurrentPage();
                }
                action = normal;
    	        mNaviManager.getActivityInterface().showPrevious();
        	}
	        mNaviManager.getPointsOverLay().clean();
	        mNaviManager.notifyObservers(MapStatus.cancleSet, null);
            break;
        default:
            break;
        }
    }

    @Override
	public void onReverseGeocoderCallBack(Object obj, int statu) {
		// Cleared before the status check, so a failed lookup also ends the loading state.
		isLoading = false;
		if (statu == 200&&obj!=null) {
			ReverseGeocoderDetail rcd = (ReverseGeocoderDetail) obj;
			PoiFavorite poi = new PoiFavorite();
			// naviPos becomes the routing position and pos the display position; setContentHead
			// measures against displayPos.
			poi.pos = rcd.naviPos;
			poi.displayPos = rcd.pos;
			poi.name = rcd.poiName;
			poi.address = rcd.poiAddress;
			poi.regionName = rcd.poiArea;
			// Passing the current action restores the buttons hidden by startLoading without
			// changing the mode.
			setContentBottom(action,poi);
			if (mNaviManager.isLockMap()) {
				poiAccuracy.setVisibility(View.VISIBLE);
				// The accuracy is truncated to whole metres, for example 12.7 becomes 12; zero or
				// below shows the not-located text.
				int Accuracy = (int) mNaviManager.getLocationAccuracy();
				if (Accuracy > 0) {
					poiAccuracy.setText("(精度到" + Accuracy + "米)");
				} else {
					poiAccuracy.setText("未定位");
				}
				setLockMap(poi);
			} else {
				poiAccuracy.setVisibility(View.GONE);
				// With true, the stored place's positions are replaced by the map centre, so
				// routing targets the centre rather than the geocoded POI.
				setContentHead(poi,true);
			}
		} else {
			// On failure endPoiFavorite stays null from mHandler, so the set buttons show the
			// network toast and routing falls back to the centre placeholder.
			setContentBottom(action,null);
			poiName.setText("地图中心点");
			poiAccuracy.setVisibility(View.VISIBLE);
			int dis = mNaviManager.getDistance(mNaviManager.getCarPoint(),mPoint);
			poiAccuracy.setText("距离" + Utils.formatKMen(dis));
			mNaviManager.getmapPage().showMapPageToast("获取信息失败，请检查网络");
		}
	}


    /**
     * Hides all buttons through the loading case, which never writes action, so the callback can
     * restore the previous mode.
     */
    private void startLoading() {
        isLoading = true;
        poiName.setText("加载中···");
        poiDis.setText("");
        poiAddress.setText("");
        poiAccuracy.setVisibility(View.GONE);
        setContentBottom(loading,null);
    }

    /**
     * Shows the user's own position. The address line falls back from address to name to region;
     * if all three are empty it keeps its previous text.
     */
    private void setLockMap(PoiFavorite poi) {
    	endPoiFavorite = poi;
        poiName.setText("我的位置");
        if(poi.address!=null&&!poi.address.equals("")){
        	poiAddress.setText(poi.address);
        }else if(poi.name!=null&&!poi.name.equals("")){
        	poiAddress.setText(poi.name);
        }else if(poi.regionName!=null&&!poi.regionName.equals("")){
        	poiAddress.setText(poi.regionName);
        }
        
        poiDis.setText("");
        // Routing to the user's own position is not offered.
        goNaviLayout.setVisibility(View.GONE);
		// The favourite button is offered only in normal and setFav modes.
		if(action==normal||action==setFav){
			setFavLayout.setVisibility(View.VISIBLE);
			setFavTv(poi);
		}else {
			setFavLayout.setVisibility(View.GONE);
		}

    }

    private void setFavTv(PoiFavorite poi){
    	// A null place leaves the button as it was, for example after a failed lookup calls
    	// setContentBottom(normal, null).
    	if(poi!=null){
    		if (UserMsg.hasFavByPoi(poi)) {
    			setFavTv.setText("取消收藏");
    			setFavIcon.setImageResource(R.drawable.nav_ic_collect_p);
    		} else {
    			setFavTv.setText("收藏地址");
    			setFavIcon.setImageResource(R.drawable.nav_ic_collect_n);
    		}
    	}
    }
    @Override
    public void updata(MapStatus status, Object obj) {
        switch (status) {
        // In normal mode the overlay is also cleared and the map-touch flag raised; the lookup
        // then runs without delay.
        case lockMap:
        	if(action!=normal){
        		isCanTouchMapGone = false;
        	}else{
				isCanTouchMapGone = true;
				mNaviManager.getPointsOverLay().clean();
        	}
			startLoading();
        	mHandler.sendEmptyMessage(0);
            break;
        case centerChang:
			// Centre changes only trigger lookups while choosing a place in a set mode, and never
			// while a list entry is shown.
			if (action != normal) {
				if (!isFromPoiLists) {
					mHandler.removeMessages(0);
					startLoading();
					mHandler.sendEmptyMessageDelayed(0, 500);
				}
			}
            break;
        case onPoiClicked:
            // A tapped POI is shown directly without a lookup, and false keeps the POI's own
            // positions.
            if(!isFromPoiLists){
            	isCanTouchMapGone = false;
            	PoiFavorite poiFavorite = (PoiFavorite) obj;
            	mPoint = poiFavorite.pos;
            	poiAccuracy.setText("");
            	mNaviManager.addPointOverLay(mPoint);
            	setContentHead(poiFavorite, false);
        		setContentBottom(action, null);
            }
            break;
		case onLongPressDown:
        	if(!isFromPoiLists){
        		isCanTouchMapGone = false;
        		mPoint = (Point) obj;
        		// Unlocks the map and centres it on the pressed point, so mHandler's centre lookup
        		// resolves that point.
        		mNaviManager.setLockMap(false);
        		mNaviManager.getMapController().setMapCenter(mPoint);
        		startLoading();
        		mHandler.sendEmptyMessage(0);
        	}
        	break;
        // Enters a set mode and locks the map; the resulting lockMap event then loads the user's
        // position.
        case setHome:
        	isCanTouchMapGone = false;
            setContentBottom(setHome,null);
            mNaviManager.LockMap(true);
            break;
        case setCom:
        	isCanTouchMapGone = false;
            setContentBottom(setCom,null);
            mNaviManager.LockMap(true);
            break;
        case setFav:
        	isCanTouchMapGone = false;
            setContentBottom(setFav,null);
            mNaviManager.LockMap(true);
            break;
        case checkPoiList:
            poiAccuracy.setVisibility(View.GONE);
            isCanTouchMapGone = false;
            isFromPoiLists = true;
            if(obj==null){
            	break;
            }
            FilterObj filterObj = (FilterObj) obj;
            if(filterObj==null||filterObj.getTag()==null){
            	break;
            }
            mPoiObjs.clear();
            mPoiObjs.addAll((List<PoiObj>) filterObj.getTag());
            // The selected entry is taken from the list at filterObj's position, and the action
            // code picks the mode: 7 goNavi, 1 setHome, 2 setCom, 3 setFav, 8 normal. Any other
            // code leaves the buttons unchanged.
            PoiObj poiObj = mPoiObjs.get(filterObj.getPosition());
            mPoint = poiObj.getShowPoint();
            mNaviManager.setLockMap(false);
            mNaviManager.getMapController().animateTo(mPoint);
            setContentHead(poiObj.getPoiFavorite(),false);
            int mSetType = filterObj.getAction();
            if(mSetType==7){
            	setContentBottom(goNavi,poiObj.getPoiFavorite());
            }else if(mSetType==1){
            	setContentBottom(setHome,poiObj.getPoiFavorite());
            }else if(mSetType==2){
            	setContentBottom(setCom,poiObj.getPoiFavorite());
            }else if(mSetType==3){
            	setContentBottom(setFav,poiObj.getPoiFavorite());
            }else if(mSetType==8){
            	setContentBottom(normal,poiObj.getPoiFavorite());
            }
            mNaviManager.addPointOverLays((List<PoiObj>)filterObj.getTag());
            break;
        case checkNextPoi:
            // The index refers to the list stored by checkPoiList; only the header changes, and
            // the mode stays as set.
            int next = (Integer) obj;
            PoiObj poiObjnext = mPoiObjs.get(next);
            mPoint = poiObjnext.getShowPoint();
            mNaviManager.getMapController().animateTo(mPoint);
            setContentHead(poiObjnext.getPoiFavorite(),false);
            break;
        case checkPrePoi:
            int pre = (Integer) obj;
            PoiObj poiObjpre = mPoiObjs.get(pre);
            mPoint = poiObjpre.getShowPoint();
            mNaviManager.getMapController().animateTo(mPoint);
            setContentHead(poiObjpre.getPoiFavorite(),false);
            break;
        case cancleSet:
        	// Returns to normal mode; the buttons are not redrawn here.
        	action = normal;
        	isFromPoiLists = false;
        	mNaviManager.getPointsOverLay().clean();
            break;
        case cancleColloct:
        	// Refreshes the favourite label after a favourite changed elsewhere.
        	setFavTv(endPoiFavorite);
        	break;
        default:
            break;
        }

    }

    /**
     * Fills the header and makes poi the current target. The name is changed in poi itself, since
     * both references point to the same object.
     */
    private void setContentHead(PoiFavorite poi,boolean isResetNaviPoint) {
    	endPoiFavorite = poi;
		String name = poi.name;
		if (mPoint != null && poi != null && poi.pos != null) {
			int disPoint = mNaviManager.getDistance(mPoint, poi.displayPos);
			// Beyond 10 units from mPoint, a direction and distance are appended. For example, 350
			// gives "350米", and 2600 gives "2千米" by integer division.
			if (disPoint > 10) {
				String disStr;
				if (disPoint < 1000) {
					disStr = disPoint+"米";
				} else {
					disStr = disPoint/1000+"千米";
				}
				name = poi.name + Utils.getAngleABStr(poi.displayPos, mPoint)+ disStr;
				endPoiFavorite.name = name;
			}
		}
		poiName.setText(name);
		if (mPoint != null) {
			// This distance is measured from the car, not from the place.
			int dis = mNaviManager.getDistance(mNaviManager.getCarPoint(),mPoint);
			poiDis.setText("距离" + Utils.formatKMen(dis));
		}
		poiAddress.setText(poi.address);
		// True only for centre lookups: both positions become the map centre.
		if(isResetNaviPoint){
			endPoiFavorite.displayPos = mPoint;
			endPoiFavorite.pos = mPoint;
		}
		setFavTv(poi);
    }

    /**
     * Shows the button set for a mode. Every case except loading stores the mode in the field,
     * which the parameter shadows; unknown values change nothing.
     */
    private void setContentBottom(int action,PoiFavorite poi) {
        switch (action) {
        case setHome:
        	this.action = action;
        	setFavLayout.setVisibility(View.GONE);
            goNaviLayout.setVisibility(View.GONE);
            setComLayout.setVisibility(View.GONE);
            setHomeLayout.setVisibility(View.VISIBLE);
            break;
        case setCom:
        	this.action = action;
            setFavLayout.setVisibility(View.GONE);
            goNaviLayout.setVisibility(View.GONE);
            setComLayout.setVisibility(View.VISIBLE);
            setHomeLayout.setVisibility(View.GONE);
            break;
        case setFav:
        	this.action = action;
            setFavLayout.setVisibility(View.VISIBLE);
            goNaviLayout.setVisibility(View.GONE);
            setComLayout.setVisibility(View.GONE);
            setHomeLayout.setVisibility(View.GONE);
            setFavTv(poi);
            break;
        case goNavi:
        	this.action = action;
            setFavLayout.setVisibility(View.GONE);
            goNaviLayout.setVisibility(View.VISIBLE);
            setComLayout.setVisibility(View.GONE);
            setHomeLayout.setVisibility(View.GONE);
            break;
        case normal:
        	this.action = action;
            setFavLayout.setVisibility(View.VISIBLE);
            goNaviLayout.setVisibility(View.VISIBLE);
            setComLayout.setVisibility(View.GONE);
            setHomeLayout.setVisibility(View.GONE);
            setFavTv(poi);
            break;
        case loading:
            setFavLayout.setVisibility(View.GONE);
            goNaviLayout.setVisibility(View.GONE);
            setComLayout.setVisibility(View.GONE);
            setHomeLayout.setVisibility(View.GONE);
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs the same handling as the back arrow and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClick(back);
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
}
