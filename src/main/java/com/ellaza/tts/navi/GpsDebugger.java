/*
 * Thin Java front for a native GPS track player. A caller loads a file, then reads the frame
 * count, jumps to or reads the current frame, starts and halts playback, and sets or reads the
 * speed. Each public method forwards to a static native method and logs around it. Because those
 * native methods are static and receive no instance, playback state lives on the native side and
 * is shared by every GpsDebugger object.
 */
package com.ellaza.tts.navi;

import com.ellaza.tts.mapdal.Logger;

import java.util.ArrayList;

public class GpsDebugger {
	
	private static final String TAG = "[GpsDebugger]";

	private int mSpeed = 1;

	private ArrayList<String> mDataList = new ArrayList<String>();

	private boolean mIsInfoMode = false;

	public boolean load(String fileName) {
		// The boolean from nativeLoad is returned unchanged, and it is logged on both success and
		// failure.
		boolean load = nativeLoad(fileName);

		Logger.i(4, TAG, "[load] -> file " + fileName + " load "
				+ load);

		return load;
	}

	private static native boolean nativeLoad(String fileName);

	public int getFrameNumber() {
		int num = nativeGetFrameNumber();
		Logger.i(4, TAG, "[getFrameNumber] -> numer = " + num);
		return num;
	}

	private static native int nativeGetFrameNumber();

	public void setFrameByIndex(int index) {
		Logger.i(4, TAG, "[setFrameByIndex] -> index = " + index);
		nativeSetFrameByIndex(index);
	}

	private static native void nativeSetFrameByIndex(int index);

	public int getCurrentFrameIndex() {
		int index = nativeGetCurrentFrameIndex();
		Logger.i(4, TAG, "[getCurrentFrameIndex] -> index = "
				+ index);
		return index;
	}

	private static native int nativeGetCurrentFrameIndex();

	public void play() {
		Logger.i(4, TAG, "[play]");
		nativePlay();
	}

	private static native void nativePlay();

	public void pause() {
		// pause and stop both call nativeStop, so the native side receives the same call for
		// either.
		Logger.i(4, TAG, "[pause]");
		nativeStop();
	}

	public void stop() {
		Logger.i(4, TAG, "[stop]");
		nativeStop();
	}

	private static native void nativeStop();

	public void setSpeed(int speed) {
		Logger.i(4, TAG, "[setSpeed] -> speed = " + speed);
		nativeSetSpeed(speed);
	}

	private static native void nativeSetSpeed(int speed);

	public int getSpeed() {
		// The speed is read back from the native side rather than from a value kept in this
		// object.
		int speed = nativeGetSpeed();
		Logger.i(4, TAG, "[getSpeed] -> speed = " + speed);
		return speed;
	}

	private static native int nativeGetSpeed();
}
