/*
 * Hosts the GL map surface and turns its renderer, camera and input callbacks into broadcasts
 * through NaviManager.notifyObservers, tagged with MapStatus values. The MapController built in
 * createMapRenderer is both the renderer and the controller returned by getController.
 * onSurfaceCreated reports MapStatus.loaded to the listener and then fetches the NaviManager; most
 * later callbacks use that manager. Touch input is ignored until the manager reports the map
 * initialised. The isNotifyMapCenterChang flag links POI clicks to camera events, so that
 * recentering on a clicked POI is not reported as a user move.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.map.Annotation;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.MapView;
import com.ellaza.tts.mapdal.PoiFavorite;
import com.ellaza.tts.navi.ExpandView3;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;
import com.ellaza.meldeza.launcher.view.navi.controler.MapController;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 继承MapView：还可以提供onTouchEvent：处理touch事件
 */
public class MyMapView extends MapView {

	/**
	 * Receives MapStatus.loaded from onSurfaceCreated, which calls it without a null check, so it
	 * must be set through setMapStatuChangeListener before the surface is created.
	 */
	private MapLoadListener mapLoadListener;

	/**
	 * 控制外部传递过来的信息
	 */
	private NaviManager mNaviManager;

	/**
	 * When false, the next camera event with the center bit is not broadcast and the flag flips
	 * back to true; onPoiClicked clears it so that its own setMapCenter is not reported as
	 * centerChang.
	 */
	private boolean isNotifyMapCenterChang = true;

	public MyMapView(Context context, boolean flag, Rect rect) {
		super(context, flag, rect);
	}

	public MyMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyMapView(Context context, boolean flag, Rect rect, boolean flag2) {
		super(context, flag, rect, flag2);
	}

	public MyMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyMapView(Context context) {
		super(context);
	}

	@Override
	public void onSurfaceChanged(javax.microedition.khronos.opengles.GL10 gl,
			int width, int height) {
		super.onSurfaceChanged(gl, width, height);
		// Observers get the new surface size as a Point; this uses mNaviManager, which is assigned
		// in onSurfaceCreated.
		mNaviManager.notifyObservers(MapStatus.onSurfaceChanged, new Point(
				width, height));
	}

	/**
	 * glsurface初始化完成 初始化 manager
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		/* 获得地图 */
		mapLoadListener.OnMapLoadListener(MapStatus.loaded);
		// Assigned after the load listener has run; every later callback that uses mNaviManager
		// depends on this assignment.
		mNaviManager = NaviManager.getNaviManager();
		Commons.setHighResolution(getContext(), getWidth(), getHeight());
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// In landscape the offset is 270 when SDK_INT is at least 8 and rollAngle is negative, and
		// 90 otherwise; any other orientation resets it to 0.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
			if (Commons.SDK_INT >= 8 && Commons.rollAngle < 0) {
				Commons.azimuthOffset = 270;
			} else {
				Commons.azimuthOffset = 90;
			}
		} else {// 竖屏
			Commons.azimuthOffset = 0;
		}
	}

	public void setMapStatuChangeListener(MapLoadListener mapStatuChange) {
		this.mapLoadListener = mapStatuChange;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		super.onDrawFrame(gl);
		/* 绘制交通牌 */
		if (ExpandView3.shouldDisplay()) {
			ExpandView3.render();
		}
	}

	@Override
	public void onCameraChanged(int event) {
		super.onCameraChanged(event);
		// event is a bit mask, so one camera change can fire several of the notifications below in
		// this order: heading, center, zoom.
		if ((event & 4) == 4) {// 地图方向改变
			mNaviManager.notifyObservers(MapStatus.heading,
					mapController.getHeading());
		}
		if ((event & 1) == 1) {// 地图中心点发生变化
			if (isNotifyMapCenterChang) {
				mNaviManager.notifyObservers(MapStatus.centerChang, null);
			} else {
				isNotifyMapCenterChang = true;
			}

		}
		if ((event & 0x80) == 0x80) {// 地图缩放等级发生变化
			mNaviManager.notifyObservers(MapStatus.zoomChang,
					getMapRenderer().getZoomLevel());

		}
	}

	@Override
	public void onCameraAnimationEnded() {
		super.onCameraAnimationEnded();
		// Zooming is cleared only when the controller reports no animation still running, so a
		// chained animation keeps the flag set.
		if (!mapController.isInAnimation())
			mapController.setZooming(false);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	private MapController mapController;

	@Override
	protected MapRenderer createMapRenderer(Rect rect,
			MapRenderer.Listener listener) {
		// The controller is the renderer itself; if its constructor throws, the trace is printed
		// and null is returned, and getController then also returns null.
		try {
			this.mapController = new MapController(rect, listener, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mapController;
	}

	public MapController getController() {

		return mapController;
	}

	/**
	 * 地图POI的单击事件
	 * 
	 * @param name
	 * @param point
	 */
	@Override
	public void onPoiClicked(String name, Point point) {
		super.onPoiClicked(name, point);
		// Ignored while a route bean exists, and also for a null or empty name or a null point.
		if (NaviManager.getNaviManager().getmRouteBean() == null
				&& name != null && !name.equals("") && point != null) {
			// Cleared before setMapCenter, so the camera event raised by that recentering is
			// swallowed instead of being sent as centerChang.
			isNotifyMapCenterChang = false;
			mNaviManager.getMapController().setMapCenter(point);
			NaviManager.getNaviManager().drawCursorLine();
			// Observers receive a PoiFavorite built from the clicked point and carrying the
			// clicked name.
			PoiFavorite poi = new PoiFavorite(point);
			poi.name = name;
			mNaviManager.notifyObservers(MapStatus.onPoiClicked, poi);

		}

	}

	public void setNotifyMapCenterChang(boolean isNotifyMapCenterChang) {
		this.isNotifyMapCenterChang = isNotifyMapCenterChang;
	}

	/**
	 * 长按时获取的点的坐标
	 */
	@Override
	public void onLongPressDown(Point longPressDownPoint) {
		super.onLongPressDown(longPressDownPoint);
		Log.e("LLL", "onLongPressDown-->" + longPressDownPoint);
		// Long presses are broadcast only while no route bean exists.
		if (NaviManager.getNaviManager().getmRouteBean() == null
				&& longPressDownPoint != null) {
			mNaviManager.notifyObservers(MapStatus.onLongPressDown,
					longPressDownPoint);
		}
	}

	/**
	 * 标注的单击事件
	 */
	@Override
	public void onAnnotationClicked(final Annotation annotation, int type) {
		super.onAnnotationClicked(annotation, type);
		// The map animates to the annotation before observers are told, with the annotation itself
		// as payload.
		mNaviManager.getMapController().animateTo(annotation.getPosition());
		mNaviManager.notifyObservers(MapStatus.onAnnotationClicked, annotation);

	}

	/**
	 * 手势监听事件；地图未初始化完成时屏蔽地图操作
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Until the manager exists and reports the map initialised, every touch is consumed by
		// returning true, so the map cannot be panned or zoomed.
		if (mNaviManager != null && mNaviManager.isMapInitFinish()) {
			NaviManager.getNaviManager().setLockMap(false);
			NaviManager.getNaviManager().drawCursorLine();
			// Each accepted touch first unlocks the map and redraws the cursor line, then goes to
			// the gesture detector and to MapView's own handling.
			mGestureDetector.onTouchEvent(event);
			return super.onTouch(v, event);
		}
		return true;
	}

	/**
	 * Single taps, scrolls and flings each broadcast touchMap with no payload; double taps only
	 * fall through to the default listener.
	 */
	private GestureDetector mGestureDetector = new GestureDetector(getContext(),
			new GestureDetector.SimpleOnGestureListener() {

				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					mNaviManager.notifyObservers(MapStatus.touchMap, null);
					return true;
				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2,
						float distanceX, float distanceY) {
					mNaviManager.notifyObservers(MapStatus.touchMap, null);
					return true;
				}

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2,
						float velocityX, float velocityY) {
					mNaviManager.notifyObservers(MapStatus.touchMap, null);
					return super.onFling(e1, e2, velocityX, velocityY);
				}

				@Override
				public boolean onDoubleTap(MotionEvent e) {
					return super.onDoubleTap(e);
				}

			});

	/**
	 * 地图加载监听事件
	 */
	public interface MapLoadListener {

		void OnMapLoadListener(MapStatus mapStatus);
	}

}
