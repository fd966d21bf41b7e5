/*
 * Wraps the address of a native list of complex-junction arrow points, the number of points and an
 * update flag, all set once by the private constructor. valid() and getArrowPoints() both treat a
 * zero address or a zero count as no data. getArrowPoints() copies the points into Point objects
 * through native code, while getPoints() hands out only the raw address.
 */
package com.ellaza.tts.navi;

import android.graphics.Point;

import com.ellaza.tts.mapdal.Logger;

/**
 * 复杂路口箭头数据。
 * <br>箭头点数据保存在底层内存中, 使用者可以自行渲染, 并可以通过needUpdate()方法判断是否需要更新自行绘制的箭头。
 */
public class ArrowInfo {

	private static final String TAG = "[ArrowInfo]";
	/**
	 * Address of the point list in native memory; 0 means there is no arrow data.
	 */
	private long mPoints;
	private int mSize;
	private boolean mNeedUpdate;

	private ArrowInfo(long ptr, int size, boolean needUpdate) {
		mPoints = ptr;
		mSize = size;
		mNeedUpdate = needUpdate;
	}

	/**
	 * 判断数据是否有效
	 */
	public boolean valid() {
		boolean result = mSize != 0 && mPoints != 0;
		Logger.i(4, TAG, "[valid] -> " + result);
		return result;
	}

	/**
	 * 判断箭头数据是否需要更新
	 */
	public boolean needUpdate() {
		Logger.i(4, TAG, "[needUpdate] -> " + mNeedUpdate);
		return mNeedUpdate;
	}

	/**
	 * 获取箭头点列表的引用，请不要以此来释放箭头点数据
	 */
	public long getPoints() {
		Logger.i(4, TAG, "[getPoints] -> " + mPoints);
		return mPoints;
	}

	/**
	 * 获取箭头点列表的长度，即点的数量
	 */
	public int getPointNumber() {
		Logger.i(4, TAG, "[getPointNumber] -> number = " + mSize);
		return mSize;
	}

	private void clearRef() {
		mPoints = 0;
		mSize = 0;
	}

	private static native void nativeFreeNativeMemory(long ptr);

	private static native Point[] nativeGetArrowPoints(long ptr, int size);

	/**
	 * 获取箭头点列表
	 */
	public Point[] getArrowPoints() {
		Logger.i(4, TAG, "[getArrowPoints] -> size = " + mSize);
		if (mSize == 0 || mPoints == 0) {
			// With no data the result is an empty array, not null, so callers can loop over it
			// without a check.
			return new Point[] {};
		}
		return nativeGetArrowPoints(mPoints, mSize);
	}
}
