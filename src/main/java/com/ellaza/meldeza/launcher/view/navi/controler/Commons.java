/*
 * Holds constants and process-wide static values for the navigation view: map view mode codes,
 * map-click action codes, return-target codes, screen and sensor fields, a DPI scale set by
 * setHighResolution, and the platform API level worked out once when the class loads. The
 * non-final statics are plain fields that any caller may overwrite, so each holds whatever was
 * written last. DPI_SCALE stays 2.0 until setHighResolution runs.
 */
package com.ellaza.meldeza.launcher.view.navi.controler;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;

public class Commons {
	// 常量 全局使用
	/** 全屏北向 */
	public static final int NAVITYPE_NORTH_UP = 0;
	/** 全屏车向 */
	public static final int NAVITYPE_FRONT_UP = 1;
	/** 全屏车向3D */
	public static final int NAVITYPE_FRONT_UP_3D = 2;

	public static final int MAPOPERATION_NAVIGATION = 0;
	public static final int MAPOPERATION_VIEW = 1;
	/** 地图点击默认设置 */
	public static final int SET_HOME = 1;
	public static final int SET_COM = 2;
	public static final int SET_FAV = 3;
	public static final int SET_CHECK_POILIST = 4;
	public static final int SET_NEARYBY = 5;
	public static final int SET_ONLONGMAP = 6;
	public static final int SET_GONAVI = 7;
	public static final int SET_NORMAL = 8;

	public static final String APP_NAME = "mapbar_carnavi";
	
	public static int densityDpi;

	public static final String MAN_NAVI_REGISTER = "http://203.0.113.10:9090/ecar/tsp/register";
	public static final String MAN_NAVI_UPLOAD_LOCATION = "http://203.0.113.10:9090/ecar/tsp/uploadLocation";
	public static final String MAN_NAVI_DOWNLOAD_LOCATION = "http://203.0.113.10:9090/ecar/tsp/fetchDest";

	/**
	 * Chained from gotoHome, so the three codes are 10, 11 and 12; changing gotoHome shifts the
	 * other two with it.
	 */
	public static final int gotoHome = 10;
	public static final int gotoCom = gotoHome + 1;
	public static final int dynamicNEARYBY = gotoCom + 1;
	public static int mHeight;
	public static int mWight;
	public static int azimuthOffset = 0;
	public static int rollAngle = 0;
	public static String naviPath;// navi
	public static float DPI_SCALE = 2.0f;

	// 手动导航和搜索
	public static final int routeFromOnLongPass = 1;
	public static final int routeFromSearch = 2;
	public static final int GO_FAVORITE_VIEW = 100;
	public static boolean isCarAnim =false;
	public static boolean isUseSensor = true;
	/**
	 * 设置高分辨率
	 */
	public static void setHighResolution(final Context mContext,
			int width, int height) {
		// This starting value is replaced on every branch below, so 2 is never the result.
		float fScale = 2f;
		// The shorter side decides the scale, so orientation has no effect: 480x320 and 320x480
		// both give 320.
		int iModulus = Math.min(width, height);
		// Small screens get a fixed scale without reading DisplayMetrics: a shorter side of 241 to
		// 320 gives 0.6667, 240 or less gives 0.5, and 321 or more uses the device density.
		if (iModulus <= 320) { 
			if (iModulus > 240) { 
				fScale = 0.6667f;
			} else { 
				fScale = 0.5f;
			}
		} else {
			DisplayMetrics dm = mContext.getApplicationContext().getResources()
					.getDisplayMetrics();
			// A density of zero or less falls back to 1.5; for example, 720x1280 with density 2.0
			// gives 2.0.
			if (dm.density > 0)
				fScale = dm.density;
			else {
				fScale = 1.5f;
			}
		}
		DPI_SCALE = fScale;
	}
	/**
	 * Computed once during class initialisation, so the value is fixed for the life of the
	 * process.
	 */
	public static final int SDK_INT = initSDK();

	private static final int initSDK() {
		// Returned unchanged only if the first parse below throws.
		final int defValue = 3;
		int result = defValue;
		try {
			// The string field is parsed first, so if the reflective read after it fails, the
			// parsed value is still returned.
			result = Integer.parseInt(Build.VERSION.SDK);
			// Reads SDK_INT through reflection; a missing field makes getField throw, which is
			// caught and leaves the parsed value.
			Build.VERSION version = new Build.VERSION();
			Class<?> clz = version.getClass();
			if (clz != null) {
				Field field = clz.getField("SDK_INT");
				if (null != field) {
					result = field.getInt(version);
				}
			}
		} catch (Error e) {
		} catch (Exception e) {
		}
		return result;
	}
	
}
