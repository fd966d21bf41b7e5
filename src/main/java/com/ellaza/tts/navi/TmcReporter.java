package com.ellaza.tts.navi;

import com.ellaza.tts.mapdal.Logger;

/**
 * Tmc report to inform passenger the status of traffic condition of road.
 */
public class TmcReporter {
	private static final String TAG = "[TmcReporter]";
	
	/**
	 * These values are not checked anywhere here, so setMode passes any other int to native code
	 * unchanged.
	 */
	public class Mode {
		/** Manual report */
		public static final int manual = 0;
		/** Standard report */
		public static final int standard = 1;
	}
	
	/**
	 * Force to speak immediately.
	 */
	public static void speakNow() {
		Logger.i(4, TAG, "[speakNow]");
		nativeSpeakNow();
	}
	
	/**
	 * No Java-side state is kept, so this and speakNow can be called in any order and always reach
	 * native code.
	 */
	public static void forceStop() {
		Logger.i(4, TAG, "[forceStop]");
		nativeForceStop();
	}
	
	/**
	 * Set mode (manual / standard)
	 * @param mode Should be one of {@link Mode#manual} or {@link Mode#standard}
	 */
	public static void setMode(int mode) {
		// The mode is logged before the native call, so the log shows even out-of-range values.
		Logger.i(4, TAG, "[setMode] -> mode = " + mode);
		nativeSetMode(mode);
	}
	
	//================================Native method==================================
	
	private native static void nativeForceStop();
	
	private native static void nativeSetMode(int mode);

	private native static void nativeSpeakNow();
	
}
