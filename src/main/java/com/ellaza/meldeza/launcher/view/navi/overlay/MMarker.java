/*
 * Wraps a PoiFavorite in a map Annotation placed at its display position, or at its navigation
 * position when no display position is set.
 */
package com.ellaza.meldeza.launcher.view.navi.overlay;

import android.graphics.Point;

import com.ellaza.map.Annotation;
import com.ellaza.tts.mapdal.PoiFavorite;

/**
 * 地图上一个兴趣点的标注
 */
public class MMarker {
	public Annotation mAnnot;
	/** 点击时是否显示详情 */
	public boolean mIsDetailTip = true;
	private final PoiFavorite mPoi;

	/**
	 * poi and iconInfo must be non-null, since their fields are read right away.
	 */
	public MMarker(PoiFavorite poi, GLAnnotIconInfo iconInfo) {
		mPoi = poi;
		Point pos = poi.displayPos != null ? poi.displayPos : poi.pos;
		mAnnot = new Annotation(1, pos, iconInfo.iconId, iconInfo.iconPvoit);
	}

	public Annotation getAnnot() {
		return mAnnot;
	}

	public PoiFavorite getPoi() {
		return mPoi;
	}
}
