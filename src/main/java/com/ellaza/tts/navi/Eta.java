/*
 * Holds a handle to a native ETA calculator that is allocated in the constructor, read by
 * getRemainingTime() and freed once in finalize(). A zero handle makes getRemainingTime() return 0
 * and log instead of calling native code.
 */
package com.ellaza.tts.navi;

import com.ellaza.tts.mapdal.Logger;

/**
 * 预计到达时间计算器。
 */
public class Eta {
	private static final String TAG = "[Eta]";
	private long mHandle = 0;
	
	public Eta() {
		mHandle = nativeAlloc();
	}
	
	/**
	 * 获取剩余到达时间
	 * @return 剩余到达时间，句柄已释放时返回0
	 */
	public int getRemainingTime() {
		int result = 0;
		if (mHandle != 0) {
			result = nativeGetRemainingTime(mHandle);
		} else {
			Logger.d(TAG, "[getRemainingTime] handle has been finalized");
		}
		return result;
	}
	
	
	@Override
	protected void finalize() {
		// Any Throwable from freeing the handle or from the superclass finalizer is caught and
		// printed, so finalize() never throws.
		try {
			if (mHandle != 0) {
				nativeFree(mHandle);
				mHandle = 0;
			}
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	private static native long nativeAlloc();
	private static native void nativeFree(long handle);
	private static native int nativeGetRemainingTime(long handle);
}
