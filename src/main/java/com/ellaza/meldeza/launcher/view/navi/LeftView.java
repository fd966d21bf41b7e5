/*
 * Shows the left-hand control column of the navigation map page: a lock/return-to-car button, a
 * compass/north-up button, a stop-navigation button, a contact-message button, a nearby-search
 * clear button and a speed readout. As a MapObserver, updata receives MapStatus events with
 * optional payloads and changes visibility and drawables. It records route-level events in
 * mapStatus, and later clicks and events read that value. Clicks act on the inherited mNaviManager
 * (locking the map, switching map mode, ending a simulation, removing the route) only once the map
 * reports its init as finished. initView must run before any click or event, because it assigns
 * every view field.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.model.OnDialogListener;
import com.ellaza.tts.navi.CameraData;
import com.ellaza.tts.navi.CameraSystem;
import com.ellaza.tts.navi.NaviSessionData;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.view.navi.controler.MapObserver;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.ellaza.meldeza.launcher.view.navi.utils.CompassAnimation;
import com.ellaza.meldeza.launcher.widget.SenderDialog;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.welink.launcher.R;

public class LeftView extends BaseView implements View.OnClickListener, MapObserver{
    //控件
    private View mView;
    private ImageView wxGroupSound;
    private Button backCar;
    private RelativeLayout speedLayout;
    private TextView speed;
    private ImageView stopNavi;
    private TextView speedU;
    private ImageView mapCompass;
    private TextView mainSideRoadStr;
    private View mainSideRoadLayout;
    private ImageView mainSideRoad;
    private View clearNearbyLayout;  //附近搜索
    private View mapCompassLayout;

    private CompassAnimation mCompassAnimation;
    /**
     * Last route-level status seen by updata. It is null until the first such event, and touchMap,
     * lockMap, heading and wxGroupNavi never overwrite it.
     */
    private MapStatus mapStatus;
    /**
     * Contact handed to the sender dialog. It is set by a wxGroupNavi event or updataContactInfo,
     * cleared by a null wxGroupNavi payload, and may be null when the dialog opens.
     */
    private ContactInfo cInfo;

    private boolean isLocationManagerInited;

    public LeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftView(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
        // Inflated with a null parent and then attached with addView below, so the layout root's
        // own layout params are not applied.
        mView = LayoutInflater.from(context).inflate(R.layout.navi_mappage_left_layout, null);
        backCar = (Button) mView.findViewById(R.id.backCar);
        backCar.setOnClickListener(this);
        mapCompass = (ImageView) mView.findViewById(R.id.mapCompass);
        mapCompassLayout = mView.findViewById(R.id.mapCompassLayout);
        mapCompassLayout.setOnClickListener(this);
        speed = (TextView) mView.findViewById(R.id.speed);
        speedU = (TextView) mView.findViewById(R.id.speedU);
        stopNavi = (ImageView) mView.findViewById(R.id.closeNavi);
        stopNavi.setOnClickListener(this);
        wxGroupSound = (ImageView) mView.findViewById(R.id.wxGroupSound);
        wxGroupSound.setOnClickListener(this);
        speedLayout = (RelativeLayout) mView.findViewById(R.id.speedLayout);
        mainSideRoad = (ImageView) mView.findViewById(R.id.mainSideRoad);
        mainSideRoadLayout = mView.findViewById(R.id.mainSideRoadLayout);
        mainSideRoadLayout.setOnClickListener(this);
        clearNearbyLayout = mView.findViewById(R.id.nearBySearchLayout);
        clearNearbyLayout.setOnClickListener(this);
        mainSideRoadStr = (TextView) mView.findViewById(R.id.mainSideRoadStr);
        addView(mView);
        // A single animation instance is reused for every heading update and cancelled when route
        // detail is shown.
        mCompassAnimation = new CompassAnimation();

    }
    public View getLockButton() {
        return backCar;
    }

    /**
     * Goes through onClick, so the map-init check and the car-connection check apply here as well.
     */
    public void openMsg() {
        onClick(wxGroupSound);
    }

    @Override
    public void onClick(View v) {
        // Until the map finishes initialising, every click is ignored, including the ones that
        // openMsg and onkeyDown forward.
        if (mNaviManager.isMapInitFinish()) {
            switch (v.getId()) {
                case R.id.mapCompassLayout:
                    //在GPS与模拟导航并处于锁车状态下，点击指南针，会切换地图模式
                    if((mNaviManager.isRealNaving() || mNaviManager.isSimNavi()) && mNaviManager.isLockMap()){
                        changeMapType();
                    }else{
                        //其它状态点击指南针，设置地图角度和图层的朝向为正北朝上
                        mNaviManager.getMCarItemizedOverlay().setNaviType(0);
                        setNaviModeButton(0);
                    }
                    break;
                case R.id.nearBySearchLayout:
                    clearNearbyLayout.setVisibility(View.GONE);
                    mNaviManager.notifyObservers(MapStatus.outCallNearBySearch,null);
                    break;
                case R.id.wxGroupSound:
                    //"联系人发送信息"
                    if (Configs.isConnectCar) {
                        // Requires the view's context to be a MainActivity, or the cast throws. A
                        // toast replaces the dialog when the car is connected but
                        // isCarLifeForeground is false.
                        MainActivity mainActivity = (MainActivity) getContext();
                        if (!mainActivity.isCarLifeForeground()) {
                            Toast.makeText(mainActivity, mainActivity.getResources().getString(R.string.message_send_unavailable),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // cInfo may still be null here if no contact has been delivered yet.
                    SenderDialog.getInstance(getContext()).showFullScreen(cInfo);
                    break;
                case R.id.backCar:
                    //切换锁车/更新模式
                    if (mapStatus == MapStatus.routed || mapStatus == MapStatus.stopSimNavi) {
                        mNaviManager.LockMap(true);
                    } else {
                        if(!mNaviManager.isLockMap()){
                            mNaviManager.LockMap(true);
                            // A free map is locked, and a far-out zoom is pulled back in. For
                            // example, zoom 5 jumps to 13, while zoom 10 is left alone. If the map
                            // is already locked, a click toggles between mode 0 and mode 2
                            // instead.
                            if (mNaviManager.getMapController().getZoomLevel() < 8) {
                                mNaviManager.getMapController().zoomTo(13.0F);
                            }
                        }else{
                            changeMapType();
                        }
                    }
                    break;
                case R.id.closeNavi:
                    // A simulation ends at once with no prompt, while real navigation asks for
                    // confirmation first.
                    if (mNaviManager.getmNaviSession().isInSimulation() ) {
                        mNaviManager.getmNaviSession().endSimulation();
                    } else {
                        exitNaviDialog();
                    }
                    break;
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void setSpeedStyle(boolean overSpeed) {
        if (overSpeed) {
            speed.setTextColor(0xffff003c);
            speedU.setTextColor(0xffff003c);
            speedLayout.setBackgroundResource(R.drawable.nav_ic_speed_limit_g);
        } else {
            speed.setTextColor(0xff075dff);
            speedU.setTextColor(0xff075dff);
            speedLayout.setBackgroundResource(R.drawable.nav_ic_speed_limit);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void updata(MapStatus status, Object obj) {
        switch (status) {
            case touchMap:
                // With a route present, in routed, stopSimNavi or checkRouteDetail states, only
                // the unlock drawable is applied and the break skips the mode button and compass
                // refresh. In other route states the stop button is shown first.
                if (mNaviManager.isRouteExist()) {
                    if (mapStatus == MapStatus.routed || mapStatus == MapStatus.stopSimNavi
                            || mapStatus == MapStatus.checkRouteDetail) {
                        backCar.setBackgroundResource(R.drawable.navi_unlockmap_style);
                        break;
                    }else{
                        stopNavi.setVisibility(View.VISIBLE);
                    }
                }
                // Type 4 matches no mode case, so the button shows the lock drawable if the map is
                // still locked and the unlock drawable otherwise.
                setNaviModeButton(4);
                setMapCompassLayout();
                break;
            case routed:
                mapStatus = status;
                backCar.setVisibility(View.VISIBLE);
                stopNavi.setVisibility(View.GONE);
                break;
            case firstLocation:
                //当首次定位时，根据当前设定的导航模式（2D、3D）进行相应图标设置
                int type = mNaviManager.getMCarItemizedOverlay().getNaviType();
                setNaviModeButton(type);
                break;
            case lockMap:
                if (mNaviManager.isRouteExist()) {
                    // Mirror of touchMap: in routed or stopSimNavi only the lock drawable is set.
                    // During other route states the stop button is hidden before the mode icon and
                    // compass are refreshed.
                    if (mapStatus == MapStatus.stopSimNavi || mapStatus == MapStatus.routed ) {
                        backCar.setBackgroundResource(R.drawable.navi_lockmap_style);
                        break;
                    }else{
                        stopNavi.setVisibility(View.GONE);
                    }
                }
                //根据当前模式
                type = mNaviManager.getMCarItemizedOverlay().getNaviType();
                setNaviModeButton(type);
                setMapCompassLayout();
                break;
            case onPoiClicked:
            case onLongPressDown:
                // Taps and long presses are ignored for status while the route detail or POI list
                // is open, so those screens keep control of mapStatus.
                if (mapStatus != MapStatus.checkRouteDetail && mapStatus != MapStatus.checkPoiList) {
                    mapStatus = status;
                    stopNavi.setVisibility(View.GONE);
                    setNaviModeButton(4);
                }
                break;
            case startNavi:
            case startSimNavi:
                mapStatus = status;
                stopNavi.setVisibility(View.GONE);
                // Showing speedLayout is what later enables the naviDataChange handling. The speed
                // resets to 0 in the normal style.
                speedLayout.setVisibility(View.VISIBLE);
                backCar.setVisibility(View.GONE);
                speed.setText("0");
                setSpeedStyle(false);
                mapCompassLayout.setVisibility(View.VISIBLE);

                addListener();
                break;
            case naviDataChange:
                NaviSessionData sessionData = (NaviSessionData) obj;
                // Speed data is only processed while speedLayout is visible, which is between
                // startNavi/startSimNavi and stopSimNavi/deletRoute.
                if (speedLayout.getVisibility() == View.VISIBLE) {
                    CameraData[] datas = CameraSystem.getCameras();
                    //速度
                    int speedValue = (int)(sessionData.speed * 3.6);//km/h
                    speed.setText("" + speedValue);
                    //电子眼
                    if (datas != null && datas.length > 0) {
                        mNaviManager.getElectronicEyeOverlay().show(datas);
                        // Only the first camera's limit is checked, and a limit of 0 or less means
                        // no limit. For example, 65 against a limit of 60 turns the readout to the
                        // over-limit style.
                        if (datas[0].speedLimit > 0) {
                            if ( speedValue > datas[0].speedLimit) {
                                setSpeedStyle(true);//超限
                            } else {
                                setSpeedStyle(false);
                            }
                        } else {
                            setSpeedStyle(false);
                        }
                    } else {
                        mNaviManager.getElectronicEyeOverlay().clear();
                        setSpeedStyle(false);
                    }
                    // Forwarded on every visible update, even when datas is null or empty.
                    OutCallNaviManager.sendNaviData(getContext(), sessionData,datas);
                }
                break;

            case stopSimNavi:
                mapStatus = status;
                stopNavi.setVisibility(View.GONE);
                // Hiding speedLayout stops further naviDataChange processing, and the camera
                // overlay is cleared.
                speedLayout.setVisibility(View.GONE);
                backCar.setVisibility(View.VISIBLE);

                mNaviManager.getElectronicEyeOverlay().clear();
                break;
            case deletRoute:
                mapStatus = status;
                stopNavi.setVisibility(View.GONE);
                speedLayout.setVisibility(View.GONE);
                backCar.setVisibility(View.VISIBLE);
                // Unlike stopSimNavi, this also forces the lock drawable and hides the main/side
                // road switch.
                backCar.setBackgroundResource(R.drawable.navi_lockmap_style);

                mNaviManager.getElectronicEyeOverlay().clear();
                mainSideRoadLayout.setVisibility(View.GONE);
                break;
            case heading:
                setMapCompassLayout();
                // The payload must be a Float heading angle.
                updateCompass((Float) obj);
                break;
            case exitCheckRoute:
                mapCompassLayout.setVisibility(View.VISIBLE);
                backCar.setVisibility(View.VISIBLE);
                break;
            case checkRouteDetail:
                mapStatus = status;
                mCompassAnimation.cancel();
                // The compass animation is cancelled before the button is hidden, so no rotation
                // keeps running on the hidden view.
                mapCompassLayout.setVisibility(View.GONE); //隐藏 正北/回车位按钮
                backCar.setVisibility(View.GONE);
                break;
            case checkPoiList:
                mapStatus = status;
                backCar.setVisibility(View.GONE);
                break;
            case cancleSet:
                mapStatus = status;
                backCar.setVisibility(View.VISIBLE);
                break;
            case skimRoute:
                mapStatus = status;
                stopNavi.setVisibility(View.VISIBLE);
                break;
            case wxGroupNavi://微信
                // A null payload hides the button and forgets the contact. A ContactInfo is stored
                // without changing visibility. Any Boolean, true or false, shows the button.
                if (obj == null) {
                    wxGroupSound.setVisibility(View.GONE);
                    cInfo = null;
                } else if(obj instanceof ContactInfo){
                    cInfo = (ContactInfo) obj;
                }else if (obj instanceof Boolean) {
                    wxGroupSound.setVisibility(View.VISIBLE);
                }
                break;
            case outCallNearBySearch:
                if (obj != null) {
                    // Only Boolean.TRUE shows the clear button. Null, false or any other type
                    // hides it.
                    if (obj instanceof Boolean && (Boolean) obj) {
                        clearNearbyLayout.setVisibility(View.VISIBLE);
                    } else {
                        clearNearbyLayout.setVisibility(View.GONE);
                    }
                } else {
                    clearNearbyLayout.setVisibility(View.GONE);
                }
                break;
            case mapModeChang:
                //手动切换地图模式后的处理
                if(mNaviManager.isLockMap()){
                    int pos = mNaviManager.getMCarItemizedOverlay().getNaviType();
                    setNaviModeButton(pos);
                    setMapCompassLayout();
                }
                break;
        }
    }

    /**
     * 控制正北朝上按钮控件
     */
    private void setMapCompassLayout() {
        //地图角度不为0，或在模拟导航/GPS导航过程中已锁车，显示正北， 否则隐藏
        if(mNaviManager.getMapController().getHeading() != 0.0f ||
                ((mNaviManager.isSimNavi() || mNaviManager.isRealNaving())&&mNaviManager.isLockMap())){
            mapCompassLayout.setVisibility(View.VISIBLE);
        }else if(mNaviManager.isSimNavi() || mNaviManager.isRealNaving()){
            //导航中未锁车且为模式0时隐藏
            if(mNaviManager.getMCarItemizedOverlay().getNaviType() == 0 || mNaviManager.isLockMap()){
                // While navigating with the map unlocked, the button is hidden only in mode 0. In
                // any other mode it keeps whatever visibility it already had.
                mapCompassLayout.setVisibility(View.GONE);
            }
        }else{
            mapCompassLayout.setVisibility(View.GONE);
        }

    }

    public void updataContactInfo(ContactInfo info) {
        cInfo = info;
    }

    /**
     * 改变地图模式，在模式0与模式2之间切换
     */
    public void changeMapType() {
        // Only modes 0 and 2 are toggled, and any other type, such as 1, is left unchanged.
        int type = mNaviManager.getMCarItemizedOverlay().getNaviType();
        switch (type) {
            case 0:
                mNaviManager.getMCarItemizedOverlay().setNaviType(2);
                setNaviModeButton(2);
                break;
            case 2:
                mNaviManager.getMCarItemizedOverlay().setNaviType(0);
                setNaviModeButton(0);
                break;
        }
    }

    /**根据导航的模式显示图片（2D、3D）,或者显示锁车、解锁图
     * @param type 地图模式(2D   3D  正北/回车位)
     */
    private void setNaviModeButton(int type) {
        // The mode icon appears only while the map is locked. A free map always shows the unlock
        // drawable, whatever the type.
        if (mNaviManager.isLockMap()){
            switch (type) {
                case 1:
                    backCar.setBackgroundResource(R.drawable.navi_headup_2d_style);
                    break;
                case 2:
                    backCar.setBackgroundResource(R.drawable.navi_headup_3d_style);
                    break;
                default:
                    backCar.setBackgroundResource(R.drawable.navi_lockmap_style);
                    break;
            }
        }else{
            backCar.setBackgroundResource(R.drawable.navi_unlockmap_style);
        }
    }

    /**更新指南针图标
     * @param angle 地图地图角度
     */
    private void updateCompass(float angle) {
        // A negative angle keeps the previous rotation, but the animation is still restarted.
        if (angle >= 0) {
            mCompassAnimation.setRotationDegree(angle);
        }
        mapCompass.startAnimation(mCompassAnimation);

    }

    private void addListener() {
    }

    private void exitNaviDialog() {
        // The listener is registered before the dialog ID is queued, so confirming removes the
        // route and cancelling does nothing.
        PopDialogManager.getInstance(getContext()).setNavDialogDialogListener(new OnDialogListener() {

            @Override
            public void onOk() {
                mNaviManager.removeRoute();
            }

            @Override
            public void onCancel() {

            }
        }, null);
        PopDialogManager.getInstance(getContext()).addDialogID(29);
    }

    public void onkeyDown(){
        // The key press is treated like a tap on the stop button: it ends a simulation or asks
        // before leaving real navigation.
        onClick(stopNavi);
    }
}
