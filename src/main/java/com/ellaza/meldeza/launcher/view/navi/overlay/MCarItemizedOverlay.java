/*
 * Keeps the main car marker, the small-map marker, a compass icon, an accuracy circle and a
 * car-to-destination line in step with navigation state. The class registers itself with
 * NaviManager as a MapObserver, and updata dispatches each MapStatus event. Navigation data moves
 * and rotates the car, with or without animation. Route and navigation events switch which markers
 * are visible, set the view mode and set the zoom. When Commons.isUseSensor is set,
 * orientation-sensor readings also rotate the car, but only while the map is locked with no route,
 * no GPS fix and no speed. mCarRotate is the shared heading: overlays receive 270 minus it, and
 * the map receives it plus 90.
 */
package com.ellaza.meldeza.launcher.view.navi.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ellaza.map.CircleOverlay;
import com.ellaza.map.IconOverlay;
import com.ellaza.map.ModelOverlay;
import com.ellaza.map.Overlay;
import com.ellaza.map.PolylineOverlay;
import com.ellaza.map.Vector2DF;
import com.ellaza.tts.mapdal.NdsPoint;
import com.ellaza.tts.navi.NaviSessionData;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;
import com.ellaza.meldeza.launcher.view.navi.controler.MapObserver;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;

public class MCarItemizedOverlay implements MapObserver,SensorEventListener {
    
    /**
     * Car heading in this class's own angle frame; with the initial -90, overlays get an orient
     * angle of 270-(-90)=360 and setMapHeading would give 0.
     */
    private float mCarRotate = -90.f;
    /**
     * 0 is north-up 2D, 1 is heading-up 2D and 2 is tilted 3D; any nonzero value lets
     * setMapHeading rotate the map and, with a route, adds the vertical off-center ratio.
     */
    private int mNaviType = 0;
    
    private IconOverlay mIconCompass;
    private PolylineOverlay mPolyline;
    private Overlay mIconArrow;
    private Overlay mSmallIconArrow;
    /**
     * createCarOverlay builds a ModelOverlay when this path ends with ".obj" and an IconOverlay
     * otherwise; the same rule applies to smallCarImgPath.
     */
    private String carImagePath = "res/loc/car.png";
    private String compassImagePath = "res/loc/compass.png";
    private String smallCarImgPath = "res/loc/smallmap_point.png";
    private CircleOverlay mCircle; 
    private NaviManager mNaviManager;
    private boolean isWxGroupNavi;

    /**
     * Timestamp in nanoseconds of the last accepted sensor event, used to drop readings closer
     * than 100 ms.
     */
    private long timeStamp;
    private SensorManager mSensorManager;
    private Sensor mSensor;
    private boolean enableCompass;
    private Context mContext;
    /**
     * Smoothing threshold in degrees for checkAndCalc.
     */
    private float myBarrier = 2F;
    /**
     * Last smoothed azimuth; execute reads it and overwrites it on every reading.
     */
    private float oldV;
    /**
     * True while the last navigation data reported a speed above 3; while it is true, sensor
     * readings are ignored.
     */
    private boolean isHasSpeed;
    private long animOverTime;
    private boolean isRunCarGPS=true;
    
    /**
     * When true, getAntoScale may pick a zoom level from the suggested map scale; group navigation
     * forces it off.
     */
    private boolean isAutoZoomMap = false;
    /**
     * Zoom level to restore on resume; -1 means none is recorded.
     */
    private int skimRouteBeforeZoomLevel = -1;
    private boolean isNeedRecordZoomLevel;

    /**
     * Time and position of the previous isUnableAnim check; time starts at 0, so the first check
     * always sees a gap of more than 15 s.
     */
    private long time=0;
    private Point privPt;

    /**
     * Handler() with no looper is bound to the thread that builds this object, so the off-center
     * ratio is recomputed on that thread for any message it handles.
     */
    private Handler mHandler = new Handler(){
	@Override
	public void handleMessage(Message msg) {
	    super.handleMessage(msg);
	    changMapOffCenterRatio();
	}
    };
    
    
    public MCarItemizedOverlay(Context context) {
	mNaviManager = NaviManager.getNaviManager();
	// Registration happens first, so map status events reach this instance from construction on.
	mNaviManager.addObserver(this);
	mContext = context;
	if(Commons.isUseSensor){
	    enableCompassImp();
	}
	// Automatic zoom starts enabled only when manual map zoom is disabled.
	isAutoZoomMap = UserMsg.getHandMapZoomEnable() ? false : true;
    }

    /**
     * 设置是否自动缩放地图
     * @param isAuto
     */
    public void setAutoZoomMap(boolean isAuto){
        // Stores the inverse of the argument, so passing true turns automatic zoom off; during
        // group navigation the call has no effect.
        if(!isWxGroupNavi){
            isAutoZoomMap = !isAuto;
        }
    }
    
    /**
     * 绘制中心点到目标点的连线
     */
    public void drawCarDestLine(){
	// The line is drawn only with a route, a locked map and an end point that has a position; in
	// every other case any existing line is removed.
	if(mNaviManager.isRouteExist()&&mNaviManager.isLockMap()&&mNaviManager.getRouteEndPoi()!=null&&mNaviManager.getRouteEndPoi().pos!=null){
	    // Starts at the car marker's position, or at the default point from getCenter if the
	    // marker is not built yet.
	    NdsPoint[] vPts = new NdsPoint[]{new NdsPoint(getCenter()),new NdsPoint(mNaviManager.getRouteEndPoi().pos)};
	    // The previous line is removed first, so at most one line is on the map at a time.
	    clearCarDestLine();
	    PolylineOverlay overlay = new PolylineOverlay(vPts, false);
	    overlay.setStrokeStyle(3);
	    overlay.setColor(Color.parseColor("#c11e00"));
	    overlay.setOutlineColor(Color.WHITE);
	    overlay.setWidth(2*Commons.DPI_SCALE);
	    overlay.setLayer(3);
	    mNaviManager.addOverlay(overlay);
	    mPolyline = overlay;
	}else{
	    clearCarDestLine();
	}
    }
    
    /**
     * 清除中心点到目标点的连线
     */
    public void clearCarDestLine(){
	if(mPolyline!=null){
	    mNaviManager.removeOverlay(mPolyline);
	    mPolyline = null;
	}
    }
    
    private void changMapOffCenterRatio(){
        // The map center is shifted 0.18 horizontally while the left board is visible, and 0.18
        // vertically in heading-up or 3D mode with a route; afterwards the cursor line is redrawn.
        float OffCenterRatioX = mNaviManager.getmapPage().isLeftDisplayBoardVisiable() ? 0.18f : 0f;
	float OffCenterRatioY = mNaviType != 0 && mNaviManager.isRouteExist() ? 0.18f : 0f;
        mNaviManager.getMapController().setOffCenterRatio(OffCenterRatioX, OffCenterRatioY);
        mNaviManager.drawCursorLine();
    }
    
    /**
     * 设置车的角度
     * @param rotate
     */
    private void setCarRotate(float rotate){
        mCarRotate=rotate;
        // The map heading follows the car only while the map is locked.
        if(NaviManager.getNaviManager().isLockMap())
            setMapHeading();
	setCarRotate();
    }
    
    /**
     * 旋转Overlay
     */
    private void setCarRotate(){
	// Model overlays take an integer heading and icons a float angle; both get 270-mCarRotate, so
	// for example a rotation of 0 yields 270.
	if(mIconArrow!=null){
	    if(mIconArrow instanceof ModelOverlay){
		((ModelOverlay)mIconArrow).setHeading((int) (270-mCarRotate));
	    }else{
		((IconOverlay)mIconArrow).setOrientAngle(270-mCarRotate);
	    }
	}
	if(mSmallIconArrow!=null){
	    if(mSmallIconArrow instanceof ModelOverlay){
		((ModelOverlay)mSmallIconArrow).setHeading((int) (270-mCarRotate));
	    }else{
		((IconOverlay)mSmallIconArrow).setOrientAngle(270-mCarRotate);
	    }
	}   
    }
    
    
    /**
     * 根据小车角度设置地图航向
     */
    private void setMapHeading(){
        if(mNaviType != 0){
            // Wraps once above 360: a rotation of 300 gives 390, which becomes 30.
            float holding = mCarRotate+90 > 360 ? mCarRotate+90-360 :mCarRotate+90;
            NaviManager.getNaviManager().getMapController().setHeading((int)holding);
        }
    }
    
    /**
     * 设置小车位置
     */
    public void setCarPoint(Point gp) {
        // A locked map is recentered instead of moving the marker; an unlocked map keeps its view
        // and only the marker moves.
        if(NaviManager.getNaviManager().isLockMap()){
            NaviManager.getNaviManager().getMapController().setMapCenter(gp);
            setMapHeading();
        }else
            setCarPosition(gp);
        
        NaviManager.getNaviManager().drawCursorLine();
    }

    // 如果不是模拟导航，或者已经超过15S未收到数据，或者位置数据偏移过大，则不做动画
    private boolean isUnableAnim(Point point){
	// Animation is refused outside simulation, after a gap of more than 15000 ms, or when the car
	// jumped more than 200 units of getDistance.
	boolean b = !NaviManager.getNaviManager().isSimNavi()|| System.currentTimeMillis() - time > 15000|| 
		        (privPt != null && NaviManager.getNaviManager().getDistance(privPt, point) > 200);
	// Each call records its time and point, so the next call measures its gap and jump against
	// this one.
	time = System.currentTimeMillis();
	privPt =point;
	return b;
    }

    private void setCarPointAndRotate(NaviSessionData naviData){
	Point pt =naviData.carPos;
	// carOri was already converted in updata before this call.
	mCarRotate=naviData.carOri;
	// Captured before isUnableAnim overwrites time, so the interval can be measured against the
	// previous update.
	long prevTime = time;
	// 不锁定
	if(!mNaviManager.isLockMap())setCarPoint(pt);
	// 锁定且开启动画，且数据偏移不过大
	else if(Commons.isCarAnim && !isUnableAnim(pt)){
	    // With a GPS fix and no simulation, the animation lasts a fixed 950 ms. Otherwise it is
	    // measured from the time of the previous update.
	    long interval = mNaviManager.isSimNavi() || !NaviManager.getNaviManager().isGpsLocationed() ? System.currentTimeMillis()-prevTime : 950;
	    animOverTime = System.currentTimeMillis() + interval;
	    // Any running animation is cancelled; center, heading and zoom are then committed together
	    // as one animation lasting interval milliseconds.
	    mNaviManager.getMapController().cancelAnimations();
	    mNaviManager.getMapController().beginAnimations();
	    mNaviManager.getMapController().setWorldCenter(pt);
	    setMapHeading();
	    // -1 means the zoom level is left unchanged.
	    int zoom = getAntoScale(naviData);
            if(zoom>0)mNaviManager.getMapController().setZoomLevel(zoom);
	    mNaviManager.getMapController().commitAnimations((int)interval, 0);
	}
	// 否则不做动画
	else{
	    // The non-animated path applies heading, center and zoom at once.
	    animOverTime = System.currentTimeMillis();
	    setMapHeading();
	    mNaviManager.getMapController().setWorldCenter(pt);
	    int zoom = getAntoScale(naviData);
	    if(zoom>0)mNaviManager.getMapController().zoomTo(zoom);
	}
    }
      
    private void onMoveChanged(){
	Log.e("LLL", "onMoveChanged");
	if(mNaviManager.isLockMap()){
	    if(mNaviType != 0){
		// When the map rotates with the car, the car heading is derived from the map heading: a
		// map heading of 30 gives 300, which the overlays show as 270-300=-30.
		mCarRotate = 270+mNaviManager.getMapController().getHeading();
	    }
	    setCarPosition(mNaviManager.getMapController().getWorldCenterNds());	
	}
    }
    
    public Point getCarPosition(){
	// Needs the car overlay to exist, which setCarImage ensures.
	return mIconArrow.getPosition();
    }
    
    /**设置车标位置
     * @param gp 世界坐标*/
    private void setCarPosition(Object gp) {
	// NdsPoint values use the Nds setters, and any other value is cast to Point; each overlay that
	// is still null is skipped.
	if(mIconArrow!=null){
	    if(gp instanceof NdsPoint )
		mIconArrow.setPositionNds((NdsPoint)gp);
	    else
		mIconArrow.setPosition((Point)gp);
	}
	if(mIconCompass!=null){
            if(gp instanceof NdsPoint )
        	mIconCompass.setPositionNds((NdsPoint)gp);
            else
        	mIconCompass.setPosition((Point)gp);
        }
	if(mSmallIconArrow!=null){
	    if(gp instanceof NdsPoint )
		mSmallIconArrow.setPositionNds((NdsPoint)gp);
            else
        	mSmallIconArrow.setPosition((Point)gp);
	}
	if(mCircle!=null){
	    if(gp instanceof NdsPoint)
		mCircle.setCenterNds((NdsPoint)gp);
	    else
		mCircle.setCenter((Point)gp);
	    // The circle radius is refreshed from the current location accuracy on every move.
	    mCircle.setRadius(mNaviManager.getLocationAccuracy());
	}
	// Every position change also reapplies the rotation and redraws the destination line.
	setCarRotate();
	drawCarDestLine();
    }
    
    private void creatCircleOverlay(){
        // The radius of 75 is only a start value; setCarPosition and setCarImage replace it with
        // the location accuracy.
        mCircle = new CircleOverlay(getCenter(), 75);
        mCircle.setColor(Color.parseColor("#0c000000"));
        mCircle.setBorderColor(Color.parseColor("#88FFFFFF"));
        mCircle.setBorderStyle(0);
        mCircle.setBorderWidth(1.2f*Commons.DPI_SCALE);
        mNaviManager.addOverlay(mCircle);
    }
    
    private void createIconCompass(){
        mIconCompass = new IconOverlay(compassImagePath, true);
        mIconCompass.setScaleFactor(Commons.DPI_SCALE);
        mIconCompass.setPosition(getCenter());
        mNaviManager.getMapController().addOverlay(mIconCompass);
    }
    
    private void createCarOverlay(){
	if(carImagePath.endsWith(".obj")){
	    ModelOverlay mo = new ModelOverlay(carImagePath);
	    // A model is scaled so its keep-scale size maps to 72; for example, a size of 36 gives a
	    // factor of 2×DPI_SCALE.
	    float sizeScale = 72f / mo.getKeepScaleSize();
	    mo.setScaleFactor(sizeScale*Commons.DPI_SCALE);
	    mIconArrow = mo;
	}else{
	    IconOverlay io = new IconOverlay(carImagePath, true);
	    float sizeScale = 0.9f;
	    io.setScaleFactor(sizeScale*Commons.DPI_SCALE);
	    mIconArrow = io;
	}
	mNaviManager.getMapController().addOverlay(mIconArrow);
	if(mIconArrow instanceof ModelOverlay)
	    ((ModelOverlay)mIconArrow).setHeading((int) (270-mCarRotate));
	else
	    ((IconOverlay)mIconArrow).setOrientAngle(270-mCarRotate);
	// Placed at NaviManager's current car point, not at the default center.
	mIconArrow.setPosition(mNaviManager.getCarPoint());
    }
    
    private void createSmallCarOverlay(){
	if(smallCarImgPath.endsWith(".obj")){
	    ModelOverlay mo = new ModelOverlay(smallCarImgPath);
	    float sizeScale = 72f / mo.getKeepScaleSize();
	    mo.setScaleFactor(sizeScale*Commons.DPI_SCALE);
	    mSmallIconArrow = mo;
	}else{
	    IconOverlay io = new IconOverlay(smallCarImgPath, true);
	    float sizeScale = 0.5f;
	    io.setScaleFactor(sizeScale*Commons.DPI_SCALE);
	    mSmallIconArrow = io;
	}
	// The small marker is added only when the small-map renderer exists, but it is still created
	// and oriented either way.
	if(mNaviManager.getMapView().getSmallMapRenderer()!=null)
	    mNaviManager.getMapView().getSmallMapRenderer().addOverlay(mSmallIconArrow);
	if(mSmallIconArrow instanceof ModelOverlay)
	    ((ModelOverlay)mSmallIconArrow).setHeading((int) (270-mCarRotate));
	else
	    ((IconOverlay)mSmallIconArrow).setOrientAngle(270-mCarRotate);
	// getCenter takes the main marker's position, so this marker follows the car only when the
	// main marker was built first.
	mSmallIconArrow.setPosition(getCenter());
    }
    
    /**
     * 车标未创建时返回默认坐标
     * @return
     */
    private Point getCenter(){
	return mIconArrow!=null ? mIconArrow.getPosition() : new Point(11639750,3990850);
    }
    
    /**
     * 设置导航模式
     * @param naviType 2表示斜视、0表示二维正北、1表示二维旋转<br>
     */
    public void setNaviType(int naviType){
	// Values other than 0, 1 or 2 are ignored entirely.
	if(checkNaviType(naviType)){
	    mNaviType=naviType;
	    // The mode is persisted only while a route exists.
	    if(mNaviManager.isRouteExist()) UserMsg.saveMapNaviType(mNaviType);
	    // Heading and elevation start from the current state and animate over 200 ms.
	    if(mNaviManager.getMapController().isInAnimation())mNaviManager.getMapController().cancelAnimations();
	    mNaviManager.getMapController().beginAnimations();
	    switch (naviType) {
	    case 0://北向
		mNaviManager.getMapController().setHeading(0f);
		mNaviManager.getMapController().setElevation(90f);
		break;
	    case 1://航向
	        setMapHeading();
		mNaviManager.getMapController().setElevation(90f);
		break;
	    case 2://3D
	        setMapHeading();
	        // The 3D mode uses the x component of the elevation range as its elevation.
	        Vector2DF f = mNaviManager.getMapController().getElevationRange();
		mNaviManager.getMapController().setElevation(f.x);
		break;
	    default:
	        break;
	    }
	    mNaviManager.getMapController().commitAnimations(200, 0);
            // The off-center ratio depends on mNaviType, so it is recomputed after the mode is
            // stored; observers then learn of the mode change.
            changMapOffCenterRatio();
	    mNaviManager.notifyObservers(MapStatus.mapModeChang ,null);   
	}
    }
    
    private void setNaviTypeAndZoomLevel(int naviType,int zoomLevel){
	// Unlike setNaviType, this has no validation and no saving, it also sets the zoom, and mode 1
	// changes only the elevation.
	mNaviType=naviType;
	if(mNaviManager.getMapController().isInAnimation())mNaviManager.getMapController().cancelAnimations();
	mNaviManager.getMapController().beginAnimations();
	mNaviManager.getMapController().setZoomLevel(zoomLevel);
	switch (naviType) {
	case 0://北向
	    mNaviManager.getMapController().setHeading(0f);
	    mNaviManager.getMapController().setElevation(90f);
	    break;
	case 1://航向
	    mNaviManager.getMapController().setElevation(90f);
	    break;
	case 2://3D
	    Vector2DF f = mNaviManager.getMapController().getElevationRange();
	    mNaviManager.getMapController().setElevation(f.x);
	    break;
	default:
	    break;
	}
	mNaviManager.getMapController().commitAnimations(200, 0);
        changMapOffCenterRatio();
	mNaviManager.notifyObservers(MapStatus.mapModeChang ,null);   
    }
    
    /**
     * @return 2表示斜视、0表示二维正北、1表示二维旋转
     */
    public int getNaviType(){
	return mNaviType;
    }
    
    private boolean checkNaviType(int naviType){
	return naviType==1||naviType==0||naviType==2;
    }
    
    private void creatCarOverLay(){
	// The car marker is built first because the small marker, circle and compass take its position
	// through getCenter.
	if(mIconArrow==null){createCarOverlay();}
	if(mSmallIconArrow==null){createSmallCarOverlay();}
	if(mCircle==null){creatCircleOverlay();}
	if(mIconCompass==null){createIconCompass();}
    }
    
    /**
     * 更换车标
     * @param isSet 为true为使用真实车图片
     */
    public void setCarImage(boolean isSet){
	 creatCarOverLay();
         // true shows the small marker and the compass and hides the circle; false does the
         // opposite and refreshes the circle radius. The main car marker is never hidden here.
         if(isSet){
             mCircle.setHidden(true);
             mSmallIconArrow.setHidden(false);
             mIconCompass.setHidden(false);
         }else {
             mCircle.setHidden(false);
             mCircle.setRadius(mNaviManager.getLocationAccuracy());
             mSmallIconArrow.setHidden(true);
             mIconCompass.setHidden(true);
         }
    }

    /**
     * 根据建议比例尺计算自动缩放级别，无需缩放时返回-1
     * @param navi
     */
    private int getAntoScale(NaviSessionData navi){
        int curLevel = -1;
        if(isAutoZoomMap){
            // Suggested scales 25, 50 and 100 map to levels 15, 14 and 13; any other scale leaves
            // -1.
            switch (navi.suggestedMapScale) {
            case 25:
                curLevel = 15;
                break;
            case 50:
                curLevel = 14;
                break;
            case 100:
                curLevel = 13;
                break;
            default:
                break;
    	    }
            // A level is returned only when it differs from the truncated current zoom, no zoom is
            // running, a route exists and the map is locked; for example, scale 50 at zoom 13.6
            // compares 14 with 13 and returns 14.
            if(curLevel!=(int)mNaviManager.getMapController().getZoomLevel()&&!mNaviManager.getMapController().isZooming()&&mNaviManager.isRouteExist()&&mNaviManager.isLockMap()){
                return curLevel;
            }
        }
        return -1;
    }
    
    /**
     * 小车是否在跑GPS
     * @return
     */
    public boolean isRunCarGPS(){
	return isRunCarGPS;
    }
    
    /**
     * 设置是否记录zoomLevel
     * @param isNeedRecordZoomLevel
     */
    public void setNeedRecordZoomLevel(boolean isNeedRecordZoomLevel) {
	this.isNeedRecordZoomLevel = isNeedRecordZoomLevel;
	// The current zoom is truncated to an int when recorded.
	if(isNeedRecordZoomLevel)
	    skimRouteBeforeZoomLevel = (int)mNaviManager.getMapController().getZoomLevel();
	else 
	    skimRouteBeforeZoomLevel = -1;
    }
    
    @Override
    public void updata(MapStatus what ,Object obj) {
	switch (what) {
	case lockMap:
	case leftDisplayBoardChang:
	case cancleSet:
	    changMapOffCenterRatio();
	    break;
	case stopSimNavi:
	    // Ending simulation shows the accuracy circle, removes the line and moves the markers back
	    // to the real car point.
	    isRunCarGPS = false;
	    setCarImage(false);
	    clearCarDestLine();
	    setCarPosition(mNaviManager.getCarPoint());
	    break;
	case routed:
	    isRunCarGPS = false;
	    break;
	case deletRoute:
	    isRunCarGPS = true;
	    clearCarDestLine();
	    setCarImage(false);
	    // Deleting a route unlocks the map and resets it to north-up.
	    mNaviManager.LockMap(false);
	    setNaviType(0);
	    isHasSpeed = false;
	    break;
	case startSimNavi:
	case startNavi:
	case resumeNavi:
	    isRunCarGPS=true;
	    setCarImage(true);
	    // Starting navigation applies the saved mode at zoom 13 unless in group navigation. On
	    // resume, zoom 13 is used when manual zoom is disabled, and otherwise any recorded level
	    // is restored.
	    if(!isWxGroupNavi &&what!=MapStatus.resumeNavi)setNaviTypeAndZoomLevel(UserMsg.getMapNaviType(), 13);
	    if(what==MapStatus.resumeNavi){
	        if(!UserMsg.getHandMapZoomEnable() && !isWxGroupNavi){
	            if (!isWxGroupNavi) {
	                setNaviTypeAndZoomLevel(UserMsg.getMapNaviType(), 13);
                    }
	        }else if(skimRouteBeforeZoomLevel!=-1){
	            setNaviTypeAndZoomLevel(UserMsg.getMapNaviType(), skimRouteBeforeZoomLevel);
	        }
	        mNaviManager.resetMapHeading();
	    }
	    break;
	case centerChang:
	    onMoveChanged();
	    mNaviManager.drawCursorLine();
	    break;
	case wxGroupNavi:
	    // A null object ends group navigation: auto zoom is restored only if manual zoom is
	    // disabled, and the icon returns to 0.9 scale. A non-Location object starts group
	    // navigation, and a Location object changes nothing. Both casts require the car marker to
	    // be an IconOverlay.
	    if(obj==null){ 
	        if(!UserMsg.getHandMapZoomEnable())isAutoZoomMap = true;
	        isWxGroupNavi = false;
                ((IconOverlay)(mIconArrow)).setScaleFactor(0.9f*Commons.DPI_SCALE);
            }else{
               if(!(obj instanceof Location)){ 
                   ((IconOverlay)(mIconArrow)).setScaleFactor(0.5f*Commons.DPI_SCALE);
                   isWxGroupNavi = true;
                   isAutoZoomMap = false;
               }
            }
	    break;
	case gpsDisConnected:
	    isHasSpeed = false;
	    break;
	case zoomChang:
	    // Zoom changes drop the recorded level unless recording is enabled.
	    if(!isNeedRecordZoomLevel)skimRouteBeforeZoomLevel = -1;
	    mNaviManager.drawCursorLine();
	    break;
	case skimRoute:
	    // Clearing the flag makes the next zoom change discard the recorded level.
	    isNeedRecordZoomLevel = false;
	    break;
	case naviDataChange:
	    NaviSessionData naviData = (NaviSessionData)obj;
	    if(naviData!=null&&naviData.carPos!=null){	
		    isHasSpeed = naviData.speed > 3f;
		    // These two steps mirror the orientation: 0 stays 0, 90 becomes 270, 180 stays 180 and
		    // 270 becomes 90.
		    naviData.carOri = (short)(90 - naviData.carOri);
		    naviData.carOri = (short)(naviData.carOri < 90 ? naviData.carOri + 270 : naviData.carOri - 90);	
	        setCarPointAndRotate(naviData);
	    }
	default:
	    break;
	}
    }
    /** 开启指南针 */
    private boolean enableCompassImp() {
	boolean result = false;
	// Any exception while fetching the service or registering returns false instead of
	// propagating.
	try {
	    mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
	    mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
	    mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
	    result = true;
	} catch (Exception e) {
	    e.printStackTrace();
	    result = false;
	}
	return result;
    }
    
    /** 关闭指南针 */
    public void disableCompass() {
	enableCompass = false;
	disableCompassImp();
    }
    private void disableCompassImp() {
	// Both references are cleared after unregistering, so repeated calls do nothing.
	if (mSensorManager != null && mSensor != null) {
	    mSensorManager.unregisterListener(this, mSensor);
	    mSensorManager = null;
	    mSensor = null;
	}
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The compass drives the car only when it is stationary, there is no route, the map is
        // locked and there is no GPS fix.
        if (isHasSpeed||mNaviManager.isRouteExist()||!mNaviManager.isLockMap()||mNaviManager.isGpsLocationed())return;
	// Event timestamps are in nanoseconds, so 100000000 is 100 ms.
	if (event.timestamp - timeStamp < 100000000)return;
	float[] values = event.values;
	if (values == null)
	    return;
	timeStamp = event.timestamp;
	if (values.length > 2) {
	    Commons.rollAngle = (int) values[2];
	    // The offset flips to 90 when roll exceeds 30 and back to 270 when it drops below -30;
	    // rolls between the two thresholds keep the current offset.
	    if (Commons.azimuthOffset == 270 && values[2] > 30)Commons.azimuthOffset = 90; 
	    else if(Commons.azimuthOffset== 90 && values[2] < -30)Commons.azimuthOffset = 270;
	}
	float sensorValue = values[0];
	sensorValue = execute(sensorValue);
	// For example, offset 270 with a smoothed azimuth of 100 gives 370 % 360 = 10.
	mCarRotate = (Commons.azimuthOffset + sensorValue) % 360;
	// In 3D mode the map heading is set straight to mCarRotate; setCarRotate afterwards still
	// calls setMapHeading while the map is locked.
	if(getNaviType()==2){
	    mNaviManager.getMapController().setHeading(mCarRotate);
	}
	setCarRotate(mCarRotate);
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    
    private float execute(float v) {
	oldV = checkAndCalc(oldV, v, myBarrier);
	return oldV;
    }

    // 跨越0/360度时直接取新值，否则变化超过阈值时取平均做平滑
    private float checkAndCalc(float oldV, float newV, float barrier) {
	// For example, old 355 and new 5 give away=350, so the value jumps to 5. Old 100 and new 101
	// stay within the barrier and keep 100. Old 100 and new 110 average to 105.
	float away = oldV - newV;
	if (away > 180 || away < -180)
	    oldV = newV;
	else if (away < -barrier || barrier < away) {
	    oldV = (oldV + newV) / 2;
	}
	return oldV;
    }
    
}
