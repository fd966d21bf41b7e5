/*
 * Process-wide singleton that owns one bitmap, its canvas and one drawer per diagram type.
 * setImageSize must run before Start: it builds the bitmap and a fresh set of drawers that share
 * one MapContext, and until then Start reports a null image. Start reads the type before the first
 * pipe and hands the whole string to the matching drawer. CleanUp recycles the bitmap and drops
 * the singleton, so the next getInstance builds a new manager.
 */
package com.meldeza.android.tmc.draw.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * 路况简图：服务器返回的文字描述按第一段的类型交给对应的绘制器，画到一张与显示区域同样大小的图片上，
 * 结果通过 onDrawMap 返回（在绘制线程中回调）。
 * 类型：1 路线图，2 环路图，3 城市道路图，4 标注图，5 线型标注图。
 */
public class DrawTmcManager {
	private static DrawTmcManager instance;
	private final float density;
	private Bitmap bitmap;
	private Canvas canvas;
	private onDrawMap mOnDrawMap;
	private RouteDrawer routeDrawer;
	private RoundaboutDrawer roundaboutDrawer;
	private CityRoadDrawer cityRoadDrawer;
	private LabelDrawer labelDrawer;
	private PathLabelRenderer pathLabelRenderer;

	private DrawTmcManager(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	public static synchronized DrawTmcManager getInstance(Context context) {
		// Only the first context sets the density; later calls return the same instance until
		// CleanUp clears it.
		if (instance == null) {
			instance = new DrawTmcManager(context);
		}
		return instance;
	}

	public void setImageSize(int w, int h) {
		MapContext.setSize(w, h);
		// Each call makes a new bitmap and new drawers, so drawers built for an earlier size are
		// no longer used.
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		MapContext context = new MapContext(bitmap, density);
		routeDrawer = new RouteDrawer(context);
		roundaboutDrawer = new RoundaboutDrawer(context);
		cityRoadDrawer = new CityRoadDrawer(context);
		labelDrawer = new LabelDrawer(context);
		pathLabelRenderer = new PathLabelRenderer(context);
	}

	public void setmOnDrawMap(onDrawMap onDrawMap) {
		mOnDrawMap = onDrawMap;
	}

	public void Start(String data) {
		if (bitmap == null || data == null) {
			// After CleanUp the bitmap is null, so every call ends here until setImageSize runs
			// again.
			MapContext.notifyDrawn(mOnDrawMap, 0, null);
			return;
		}
		// Example: "3|…" gives type "3" and the city road drawer; an empty string gives "" and
		// takes the unknown-type branch.
		String type = data.split("\\|")[0].trim();
		if ("1".equals(type)) {
			routeDrawer.draw(canvas, mOnDrawMap, data, bitmap);
		} else if ("2".equals(type)) {
			roundaboutDrawer.draw(canvas, mOnDrawMap, data, bitmap);
		} else if ("3".equals(type)) {
			cityRoadDrawer.draw(canvas, mOnDrawMap, data, bitmap);
		} else if ("4".equals(type)) {
			labelDrawer.draw(canvas, mOnDrawMap, data, bitmap);
		} else if ("5".equals(type)) {
			pathLabelRenderer.draw(canvas, mOnDrawMap, data, bitmap);
		} else {
			// An unknown type reports the bitmap as it is, without drawing anything.
			MapContext.notifyDrawn(mOnDrawMap, 0, bitmap);
		}
	}

	public void CleanUp() {
		mOnDrawMap = null;
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		synchronized (DrawTmcManager.class) {
			instance = null;
		}
	}
}
