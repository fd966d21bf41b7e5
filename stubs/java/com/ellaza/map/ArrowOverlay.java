package com.ellaza.map;

import com.ellaza.tts.navi.ArrowInfo;

/**
 * Stand-in for the map SDK's manoeuvre-arrow overlay: the arrow it shows.
 */
public class ArrowOverlay extends Overlay {
	private final ArrowInfo mArrowInfo;

	public ArrowOverlay(ArrowInfo arrowInfo) {
		mArrowInfo = arrowInfo;
	}

	public ArrowInfo getArrowInfo() {
		return mArrowInfo;
	}
}
