/*
 * Exposes the native highway guidance engine to Java through static methods that call the matching
 * native function, log the value under the class tag and hand it back. Type holds the codes found
 * in HighwayGuideItem.type, and Mode holds the codes passed to setMode and returned by getMode.
 * getNextServiceArea is the only method that reshapes the native result, turning an empty item
 * into null.
 */
package com.ellaza.tts.navi;

import android.text.TextUtils;

import com.ellaza.tts.mapdal.Logger;

public class HighwayGuide {

	private static final String TAG = "[HighwayGuide]";

	/**
	 * Values for HighwayGuideItem.type; invalid (0) together with an empty name means "no item" in
	 * getNextServiceArea.
	 */
	public class Type {
		
		public static final int invalid = 0;
		public static final int IC = 1;
		public static final int JC = 2;
		public static final int SA = 3;
		public static final int PA = 4;
		public static final int TG = 5;
		
	}

	/**
	 * Codes are forwarded to native code by setMode without any range check here.
	 */
	public class Mode {
		
		public static final int stardard = 0;
		public static final int excludeServiceArea = 1;
		public static final int preferServiceArea = 2;
		public static final int complete = 3;
		
	}
	
	public static HighwayGuideItem[] getItems() {
		HighwayGuideItem[] items = nativeGetItems();
		// The native side has to return a non-null array, because its length is read for the log
		// line before anything is returned.
		Logger.i(4, TAG, "[getItems] -> items size = " + items.length);
		return items;
	}

	public static int getMode() {
		int mode = nativeGetMode();
		Logger.i(4, TAG, "[getMode] -> mode = " + mode);
		return mode;
	}
	
	public static void setMode(int mode) {
		Logger.i(4, TAG, "[setMode] -> mode = " + mode);
		nativeSetMode(mode);
	}
	
	public static HighwayGuideItem getNextServiceArea() {
		Logger.i(4, TAG, "[getNextServiceArea]");
		HighwayGuideItem item = nativeGetNextServiceArea();
		// the native side returns an empty item when there is no next service area
		if(TextUtils.isEmpty(item.name) && item.type == Type.invalid) {
			return null;
		}
		return item;
	}

	private static native HighwayGuideItem[] nativeGetItems();
	private static native int nativeGetMode();
	private static native void nativeSetMode(int mode);
	private static native HighwayGuideItem nativeGetNextServiceArea();
	
}
