/*
 * Wraps a native bad-driving analyzer that is allocated in the constructor and freed in
 * finalize(). Native code reports events through an internal callback registered at construction.
 * That callback forwards each event code and sample id, with the user data given to the
 * constructor, to the EventHandler last stored by setCallback, or logs when none is set.
 * getResult() reads the counts of quick accelerations, hard braking and idle periods, and reset()
 * puts the analyzer back in its initial state. Once the handle is 0, each native call is skipped
 * with an error log.
 */
package com.ellaza.tts.navi;

import com.ellaza.tts.mapdal.Logger;

/**
 * 不良驾驶分析器。
 * 分析在驾驶过程中是否急加速、急减速以及怠速行驶。
 * <br>分析结果：
 * <br>{@link BadDrivingDetector.Result#countOfQuickAcceleration} 急加速次数
 * <br>{@link BadDrivingDetector.Result#countOfHardBraking} 急减速次数
 * <br>{@link BadDrivingDetector.Result#countOfIdleSpeed} 怠速次数
 */
public class BadDrivingDetector {
	
	private static final String TAG = "[BadDrivingDetector]";
	
	/**
	 * 事件定义
	 */
	public class Event {
		/** 急加速事件开始 */
		public static final int quickAccerlationBegin = 0;
		/** 急加速事件结束 */
		public static final int quickAccerlationEnd = 1;
		/** 急减速事件开始 */
		public static final int hardBrakingBegin = 2;
		/** 急减速事件结束 */
		public static final int hardBrakingEnd = 3;
		/** 怠速事件开始 */
		public static final int idleBegin = 4;
		/** 怠速事件结束 */
		public static final int idleEnd = 5;
	}
	
	/**
	 * 不良驾驶事件回调
	 */
	public static interface EventHandler {
		/**
		 * 检测到一个事件
		 * @param event  事件类型
		 * @param sampleId 事件对应的采样标识
		 * @param userData 构造时传入的用户数据
		 */
		public void onBadDrivingEventDetected(int event, int sampleId,
				Object userData);
	}
	/**
	 * Read again on every event by the internal handler, so setCallback may be called after
	 * construction or may replace the handler at any time.
	 */
	private EventHandler mEventHandler = null;
	
	public void setCallback(EventHandler eventHandler) {
		mEventHandler = eventHandler;
	}
	
	/**
	 * Native-facing callback without user data; the constructor's anonymous implementation adds
	 * mUserData before forwarding.
	 */
	private static interface InternalEventHandler {
		public void onBadDrivingEventDetected(int event, int sampleId);
	};
	
	/**
	 * 不良驾驶分析器的结果数据
	 */
	public static class Result {
		public Result(int _countOfQuickAcceleration, int _countOfHardBraking, int _countOfIdleSpeed) {
			countOfQuickAcceleration = _countOfQuickAcceleration;
			countOfHardBraking = _countOfHardBraking;
			countOfIdleSpeed = _countOfIdleSpeed;
		}
		/** 急加速次数 */
		public int countOfQuickAcceleration;
		/** 急减速次数 */
		public int countOfHardBraking;
		/** 怠速次数 */
		public int countOfIdleSpeed;
	}
	
	/**
	 * Native analyzer address from nativeAlloc(); 0 means allocation failed or destroy() has
	 * already run.
	 */
	private long mHandle = 0;
	/**
	 * Kept in a field, so the object registered with native code stays reachable as long as the
	 * detector is.
	 */
	private InternalEventHandler mInternalEventHandler = null;
	
	private Object mUserData = null;
	
	public BadDrivingDetector(Object object) {
		mHandle = nativeAlloc();
		// forwards native events to the outer event handler
		mInternalEventHandler = new InternalEventHandler() {
			@Override
			public void onBadDrivingEventDetected(int event, int sampleId) {
				if (mEventHandler != null)
					mEventHandler.onBadDrivingEventDetected(event, sampleId, mUserData);
				else 
					Logger.d(TAG, "[BadDrivingDetector] -> outer eventHandler not initialized");
			}
		};
		// If allocation returned 0, no callback is registered, so no events are ever delivered.
		if (mHandle != 0) {
			nativeSetCallback(mHandle, mInternalEventHandler);
		} else {
			Logger.e(TAG, "[nativeSetCallback] Native Object is NULL!");
		}
		mUserData = object;
	}
	
	/**
	 * 重新设置分析器为初始状态
	 */
	public void reset() {
		if (mHandle != 0) {
			nativeReset(mHandle);
		} else {
			Logger.e(TAG, "[reset] Native Object is NULL!");
		}
	}
	
	/**
	 * 获取分析结果
	 */
	public Result getResult() {
		Result result = null;
		if (mHandle != 0) {
			result = nativeGetResult(mHandle);
			// -1 in countOfHardBraking means no result
			if (result.countOfHardBraking == -1) {
				result = null;
			}
		} else {
			Logger.e(TAG, "[getResult] Native Object is NULL!");
		}
		return result;
	}

	/**
	 * 释放内部资源
	 */
	private void destroy() {
		if (mHandle != 0) {
			nativeDestroy(mHandle);
			// Zeroing the handle makes later calls log instead of using freed native memory, and a
			// second destroy() only logs.
			mHandle = 0;
		} else {
			Logger.e(TAG, "[destroy] Native Object is NULL!");
		}
	}

	@Override
	protected void finalize() throws Throwable {
		destroy();
		super.finalize();
	}
	
	private static native long nativeAlloc();
	
	private static native void nativeSetCallback(long handle, InternalEventHandler callback);
	private static native Result nativeGetResult(long handle);
	private static native void nativeDestroy(long handle);
	private static native void nativeReset(long handle);
}
