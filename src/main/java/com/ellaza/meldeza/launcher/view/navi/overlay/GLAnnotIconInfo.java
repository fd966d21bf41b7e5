/*
 * Holds an icon id and the anchor point of that icon.
 */
package com.ellaza.meldeza.launcher.view.navi.overlay;

import android.graphics.PointF;

/**
 * 地图标注的图标：图标 id 与锚点（相对图标宽高的比例）
 */
public class GLAnnotIconInfo {
	public int iconId;
	/**
	 * Defaults to the centre of the icon.
	 */
	public PointF iconPvoit = new PointF(0.5f, 0.5f);
}
