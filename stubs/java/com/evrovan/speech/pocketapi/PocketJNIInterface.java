package com.evrovan.speech.pocketapi;

import java.io.FileDescriptor;

/**
 * Stand-in for the native offline decoder of the speech SDK. There is no model and no decoder:
 * loading and decoding fail, so PocketAPI reports its own errors.
 */
public class PocketJNIInterface {

	public static int loadModel(FileDescriptor model, long offset, FileDescriptor state) {
		return -1;
	}

	public static int addNameSet(String label, String[] names) {
		return -1;
	}

	public static int saveModel(FileDescriptor out) {
		return -1;
	}

	public static void destroyModel() {
	}

	public static long initDecoder(FileDescriptor status, int offset) {
		return 0;
	}

	public static void destroyDecoder(long handle) {
	}

	public static int startDecode(long handle) {
		return -1;
	}

	public static int setData(long handle, short[] data, int length, int index) {
		return -1;
	}

	public static int getResult(long handle, byte[] result, int[] offsets, float[] confidence) {
		return -1;
	}

	public static void setMaxTimeInMilliSec(int millis) {
	}

	public static void setVadEnabled(long handle, boolean enabled) {
	}

	public static void setVadThreshold(long handle, int min, int max) {
	}
}
