/*
 * Thin static front for native speech output: enqueue and stop also update TTSManager's shared
 * isPlaying flag, while the isPlaying method asks native code and does not read that flag.
 */
package com.ellaza.tts.navi;

import com.ellaza.tts.mapdal.Logger;
import com.ellaza.tts.mapdal.TTSManager;

public class NaviSpeaker {

	private static final String TAG = "[NaviSpeaker]";
	
	public static void forcePlay() {
		Logger.i(4, TAG, "[forcePlay]");
		nativeForcePlay();
	}
	
	public static void stop() {
		// The flag is cleared before TTSManager.forceStop and nativeStop run, so code reading it
		// sees false as soon as stop begins.
		TTSManager.isPlaying = false;
		Logger.i(4, TAG, "[stop]");
		TTSManager.forceStop();
		nativeStop();

	}
	
	public static void enqueue(String strword) {
		// The flag turns true before any text reaches native code; strword must be non-null
		// because its length is read.
		TTSManager.isPlaying = true;
        // text longer than 499 characters is cut off
        if (strword.length() > 499) {
            // Example: a 600-character string keeps indices 0 to 498, so 499 characters are logged
            // and sent.
            strword = strword.substring(0, 499);
        }
		Logger.i(4, TAG, "[enqueue] -> str = " + strword);
		nativeEnqueue(strword);
	}
	
	public static boolean isPlaying() {
		boolean playing = nativeIsPlaying();
		Logger.i(4, TAG, "[isPlaying] -> " + playing);
		return playing;
	}
	
	private static native void nativeForcePlay();
	private static native void nativeStop();
	private static native void nativeEnqueue(String str);
	private static native boolean nativeIsPlaying();
	
}
