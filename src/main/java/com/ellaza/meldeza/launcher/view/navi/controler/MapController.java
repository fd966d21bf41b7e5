/*
 * Extends MapRenderer with three view flags: navigation mode, roaming map mode and night mode.
 * Each setter stores its flag and calls updateMode, which first turns the satellite and basic
 * layers on or off and then picks a style class from the flags together. Zoom and centre moves run
 * the same steps: cancel any running animation, begin, set the values, commit with 200 and 0. The
 * traffic (TMC) toggle reads and writes its state through UserMsg.
 */
package com.ellaza.meldeza.launcher.view.navi.controler;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.map.MapRenderer;
import com.ellaza.tts.mapdal.NaviCoreUtil;
import com.ellaza.meldeza.launcher.view.navi.MyMapView;

/**
 * 地图控制器
 */
public class MapController extends MapRenderer {

	/**
	 * 游览地图模式
	 */
	public enum RoamingMapMode {
		/** 正常模式 */
		COMMON,
		/** 仅卫星地图 */
		SATELLITE_IMAGERY_ONLY,
		/** 卫星加信息图 */
		SATELLITE_IMAGERY_AND_INFO
	}

	/** 是否是导航模式 */
	private boolean isNaviMode = false;
	/** 游览地图模式 */
	private RoamingMapMode roamingMapMode = RoamingMapMode.COMMON;
	/** 是否是夜间模式 */
	private boolean isNightMode = false;
	private MyMapView mMapView;
	/**
	 * Set to true by doZoom and animateToAndZoom; nothing in this class clears it except
	 * setZooming.
	 */
	private boolean isZooming;

	public boolean isZooming() {
		return isZooming;
	}

	public void setZooming(boolean isZooming) {
		this.isZooming = isZooming;
	}

	public MapController(Rect rct, Listener l, MyMapView mapView)
			throws Exception {
		super(l);

		mMapView = mapView;
	}


	/** 判断是否是导航模式 */
	public boolean isNaviMode() {
		return this.isNaviMode;
	}

	/**
	 * 启用导航模式
	 */
	public void enableNaviMode(boolean b) {
		this.isNaviMode = b;
		// Each setter reapplies the whole mode through updateMode, so the flags can change in any
		// order and only their final values decide layers and style.
		this.updateMode();
	}

	/** 获取游览地图模式 */
	public RoamingMapMode getRoamingMapMode() {
		return this.roamingMapMode;
	}

	/**
	 * 设置游览地图模式
	 */
	public void setRoamingMapMode(RoamingMapMode mapMode) {
		this.roamingMapMode = mapMode;
		this.updateMode();
	}

	/** 判断是否是夜间模式 */
	public boolean isNightMode() {
		return this.isNightMode;
	}

	/**
	 * 启用夜间模式
	 */
	public void enableNightMode(boolean b) {
		this.isNightMode = b;
		this.updateMode();
	}

	/** 更新模式 */
	private void updateMode() {
		// Layers are set before the style. In navigation mode the roaming mode is ignored for
		// both.
		this.satelliteImageryModeSetup();
		if (this.isNightMode()) {
			if (this.isNaviMode()) {
				this.setStyleClass("night_navigation");
			} else {
				// SATELLITE_IMAGERY_ONLY has no case here and falls to the default, so it gets the
				// plain night style while its layers stay satellite-only.
				switch (this.getRoamingMapMode()) {
				case SATELLITE_IMAGERY_AND_INFO:
					this.setStyleClass("satellite");
					break;
				default:
					this.setStyleClass("night");
					break;
				}
			}
		} else {
			if (this.isNaviMode()) {
				this.setStyleClass("navigation");
			} else {
				// Same choice as the night branch, with "DEFAULT" in place of "night"; for
				// example, day, not navigating, COMMON gives "DEFAULT".
				switch (this.getRoamingMapMode()) {
				case SATELLITE_IMAGERY_AND_INFO:
					this.setStyleClass("satellite");
					break;
				default:
					this.setStyleClass("DEFAULT");
					break;
				}
			}
		}
	}

	/** 卫星地图模式设置 */
	private void satelliteImageryModeSetup() {
		if (this.isNaviMode()) {
			this.enableSatelliteMap(false);
			this.enableBasicMap(true);
		} else {
			switch (this.getRoamingMapMode()) {
			case SATELLITE_IMAGERY_AND_INFO:
				// Both satellite modes pass provider 2 and enable the satellite map; they differ
				// only in whether the basic map is also enabled.
				this.setSatellitePicProvider(2);
				this.enableSatelliteMap(true);
				this.enableBasicMap(true);
				break;
			case SATELLITE_IMAGERY_ONLY:
				this.setSatellitePicProvider(2);
				this.enableSatelliteMap(true);
				this.enableBasicMap(false);
				break;
			default:
				this.enableSatelliteMap(false);
				this.enableBasicMap(true);
				break;
			}
		}
	}

	/** 设置中心点 */
	public void setMapCenter(Point pt) {
		this.setWorldCenter(pt);
	}

	/** 获取中心点 */
	public Point getMapCenter() {
		return this.getWorldCenter();
	}

	/**
	 * 设置中心点偏移
	 * @param ratioRightToCenter 0到中心的右边为正（有符号的数字）
	 * @param ratioBelowCenter 0到中心的下边为正（有符号的数字）
	 */
	public void setOffCenterRatio(float ratioRightToCenter, float ratioBelowCenter) {
		// The ratios are doubled before they are passed on: a centre 0.25 to the right and 0.1
		// below becomes setViewShiftXY(0.5, 0.2).
		this.setViewShiftXY(2 * ratioRightToCenter, 2 * ratioBelowCenter);
	}

	/** 放大地图 */
	public void zoomIn() {
		// Steps one level from the current zoom, so 12.5 becomes 13.5; no bound is applied in this
		// class.
		this.doZoom(this.getZoomLevel() + 1.0F);
	}

	/** 缩小地图 */
	public void zoomOut() {
		this.doZoom(this.getZoomLevel() - 1.0F);
	}

	/**
	 * 移动到指定放大级别
	 * @param level
	 */
	public void zoomTo(float level) {
		this.doZoom(level);
	}

	/**
	 * 移动到指定放大级别
	 * @param level
	 */
	private void doZoom(float level) {
		this.isZooming = true;
		// Any running animation is cancelled before a new begin/commit block opens; every move
		// method here repeats this sequence.
		if (this.isInAnimation()) {
			this.cancelAnimations();
		}
		this.beginAnimations();
		this.setZoomLevel(level);
		this.commitAnimations(200, 0);
	}

	public void animateToAndZoom(float level, Point pt) {
		// Same steps as setZoomAndCenter, except that this one also flags zooming.
		this.isZooming = true;
		if (this.isInAnimation()) {
			this.cancelAnimations();
		}
		this.beginAnimations();
		this.setZoomLevel(level);
		this.setWorldCenter(pt);
		this.commitAnimations(200, 0);
	}
	/*
	 * 移动到指定点
	 */
	public void animateTo(Point pt) {
		// Unlike the zoom methods, this leaves isZooming untouched.
		if (this.isInAnimation()) {
			this.cancelAnimations();
		}
		this.beginAnimations();
		this.setWorldCenter(pt);
		this.commitAnimations(200, 0);
	}
	/*
	 * 设置缩放和位置同时进行
	 */
	public void setZoomAndCenter(float level, Point pt) {
		if (this.isInAnimation()) {
			this.cancelAnimations();
		}
		this.beginAnimations();
		this.setZoomLevel(level);
		this.setWorldCenter(pt);
		this.commitAnimations(200, 0);
		
	}

	public boolean is3DView() {
		// The view counts as flat top-down only when heading is 0 and elevation is 90; heading 0
		// with elevation 60, or heading 45 with elevation 90, counts as 3D.
		if(this.getHeading() != 0 || this.getElevation() != 90){
			return true;
		}
		return false;
	}

	public void openAndCloseTmc(){
		// Toggles from the stored preference rather than the renderer's state, and saves the new
		// value so the two stay in step.
		if(UserMsg.getEnableTmc()){
			this.enableTmc(false);
			UserMsg.saveEnableTmc(false);
		}else {
			this.enableTmc(true);
			UserMsg.saveEnableTmc(true);
		}
	
	}

	public Point getMapPoint(Point pt){
		// Delegates the conversion to NaviCoreUtil.encryptPoint and returns its result.
		return NaviCoreUtil.encryptPoint(pt);
	}
}
