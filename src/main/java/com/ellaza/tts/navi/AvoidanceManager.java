/*
 * Static access to native avoidance-area storage. Every public method first checks
 * NaviSession.getInstance().isInited(); when the session is not initialized it skips the native
 * call, logs through printLog and returns false, 0 or null where it has a result. The Rect of each
 * area is unpacked into left, top, right and bottom integers before it goes to native code. Areas
 * are read back as AvoidanceArea arrays by start index and count. Areas are read by index but
 * removed and replaced by id.
 */
package com.ellaza.tts.navi;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.tts.mapdal.Logger;

/**
 * 屏蔽区域管理器。
 * <br>此类用来管理那些设置屏蔽的区域。屏蔽区域的设置需要在NaviSession初始化成功后进行，否则操作无效。
 */
public class AvoidanceManager {
	
	private static final String TAG = "AvoidanceManager";
	
	/**
	 * Shared error log for every call made before NaviSession is initialized; methodName only
	 * labels the message.
	 */
	private static void printLog(String methodName) {
		Logger.e(TAG, "[" + methodName + "] -> NaviSession Uninitialized");
	}
	
	/**
	 * Private constructor, so the class is used only through its static methods.
	 */
	private AvoidanceManager () {}
	
	/**
	 * 将屏蔽区域及脱落处理信息保存到文件
	 * @return 操作是否成功
	 */
	public static boolean saveAvoidanceInfo2File() {
		boolean result = false;
		if (NaviSession.getInstance().isInited()) {	
			result = nativeSaveAvoidanceInfo2File();
			Logger.i(4, TAG, "[saveAvoidanceInfo2File] -> " + result);
		} else {
			printLog("saveAvoidanceInfo2File");
		}
		return result;
	}
	
	/**
	 * 判断屏蔽区域是否有效
	 * @param area 需要设置为屏蔽的区域
	 * @return 设置的屏蔽是否有效
	 */
	public static boolean isAreaValid(Rect area) {
		boolean result = false;
		if (NaviSession.getInstance().isInited()) {
			// area is dereferenced directly, so a null Rect throws a NullPointerException rather
			// than returning false; its four edges cross to native code as separate integers.
			result = nativeIsAreaValid(area.left, area.top, area.right, area.bottom);
			Logger.i(4, TAG, "[isAreaValid] -> " + result);
		} else {
			printLog("isAreaValid");
		}
		return result;
	}

	/**
	 * 添加一个屏蔽区域
	 * @param avoidArea 屏蔽区域
	 * @return 操作是否成功
	 */
	public static boolean addArea(AvoidanceArea avoidArea) {
		boolean result = false;
		if (NaviSession.getInstance().isInited()) {
			// Both avoidArea and its area field are dereferenced here, so either being null throws
			// instead of returning false.
			result = nativeAddArea(avoidArea.area.left, avoidArea.area.top, avoidArea.area.right, avoidArea.area.bottom, avoidArea.name);
			Logger.i(4, TAG, "[addArea] -> " + result);
		} else {
			printLog("addArea");
		}
		return result;
	}

	/**
	 * 移除对应ID的屏蔽区域
	 * @param id
	 */
	public static void removeAreaById(int id) {
		if (NaviSession.getInstance().isInited()) {
			Logger.i(4, TAG, "[removeAreaById] -> id = " + id);
			nativeRemoveAreaById(id);
		} else {
			printLog("removeAreaById");
		}
	}

	/**
	 * 清空全部屏蔽区域
	 */
	public static void removeAllAreas() {
		if (NaviSession.getInstance().isInited()) {
			Logger.i(4, TAG, "[removeAllAreas]");
			nativeRemoveAllAreas();
		} else {
			printLog("removeAllAreas");
		}
	}

	/**
	 * 使能所有屏蔽区域
	 * @param enable
	 */
	public static void enableAllAreas(boolean enable) {
		if (NaviSession.getInstance().isInited()) {
			Logger.i(4, TAG, "[enableAllAreas] -> enable = " + enable);
			nativeEnableAllAreas(enable);
		} else {
			printLog("enableAllAreas");
		}
	}

	/**
	 * 获取当前的屏蔽区域数量
	 * @return 屏蔽区域数量
	 */
	public static int getAreaNumber() {
		int result = 0;
		if (NaviSession.getInstance().isInited()) {
			result = nativeGetAreaNumber();
			Logger.i(4, TAG, "[getAreaNumber] -> number = " + result);
		} else {
			printLog("getAreaNumber");
		}
		return result;
	}

	/**
	 * 获取一个屏蔽区域信息
	 * @param index 屏蔽区域的索引号
	 * @return 屏蔽区域信息，获取失败或无数据时则返回null
	 */
	public static AvoidanceArea getArea(int index) {
		AvoidanceArea area = null;
		if (NaviSession.getInstance().isInited()) {
			// Requests one area at index; an empty array means no area was returned and maps to
			// null, otherwise the first element is used.
			AvoidanceArea[] areas = nativeGetArea(index, 1);
			Logger.i(4, TAG, "[getArea] -> index = " + index);
			if (areas.length == 0) {
				area = null;
			} else {
				area = areas[0];
			}
		} else {
			printLog("getArea");
		}
		return area;
	}
	
	/**
	 * 获取一些屏蔽区域信息
	 * @param start 开始获取信息的索引位置
	 * @param end 结束获取信息的索引位置
	 * @return 屏蔽区域信息集合
	 */
	public static AvoidanceArea[] getArea(int start, int end) {
		AvoidanceArea[] areas = null;
		if (NaviSession.getInstance().isInited()) {
			// end is inclusive, so start 2 and end 5 request 5 - 2 + 1 = 4 areas. If end is below
			// start, the count is zero or negative and is passed on unchanged.
			areas = nativeGetArea(start, end - start + 1);
			Logger.i(4, TAG, "[getArea] -> start = " + start + ", end = " + end);
		} else {
			printLog("getArea");
		}
		return areas;
	}
	
	/**
	 * 获取指定个数的屏蔽区域信息
	 * @param start 开始获取信息的索引位置
	 * @param number 需要获取信息的个数
	 * @return 屏蔽区域信息集合
	 */
	public static AvoidanceArea[] getAreas(int start, int number) {
		AvoidanceArea[] areas = null;
		if (NaviSession.getInstance().isInited()) {
			// Here number is the count itself, so getAreas(2, 4) makes the same native request as
			// getArea(2, 5).
			areas = nativeGetArea(start, number);
			Logger.i(4, TAG, "[getAreas] -> start = " + start + ", number = " + number);
		} else {
			printLog("getAreas");
		}
		return areas;
	}

	/**
	 * 通过ID替换一个屏蔽区域的信息
	 * @param id 屏蔽区域ID
	 * @param avoidArea
	 */
	public static void replaceAreaById(int id, AvoidanceArea avoidArea) {
		if (NaviSession.getInstance().isInited()) {
			Logger.i(4, TAG, "[replaceAreaById] -> id = " + id);
			// id picks the area to overwrite; the new edges and name come from avoidArea, which
			// must not be null since its fields are read directly.
			nativeReplaceAreaById(id, avoidArea.area.left, avoidArea.area.top, avoidArea.area.right, avoidArea.area.bottom, avoidArea.name);
		} else {
			printLog("replaceAreaById");
		}
	}
	
	/**
	 * 清空所有已经被规避的脱落分段
	 */
	public static void clearAvoidedSegments() {
		if (NaviSession.getInstance().isInited()) {
			Logger.i(4, TAG, "[clearAvoidedSegments]");
			nativeClearAvoidedSegments();
		} else {
			printLog("clearAvoidedSegments");
		}
	}
	
	/**
	 * 根据点屏蔽脱落分段
	 * @param pos
	 * @param angle
	 * @return 操作是否成功
	 */
	public static boolean avoidSegmentByPos(Point pos, int angle) {
		boolean result = false;
		if (NaviSession.getInstance().isInited()) {
			Logger.i(4, TAG, "[avoidSegmentByPos] pos = " + pos + ", angle = " + angle);
			result = nativeAvoidSegmentByPos(pos.x, pos.y, angle);
		} else {
			printLog("avoidSegmentByPos");
		}
		return result;
	}

	private static native boolean nativeSaveAvoidanceInfo2File();
	private static native boolean nativeIsAreaValid(int left, int top, int right, int bottom);
	private static native boolean nativeAddArea(int left, int top, int right, int bottom, String name);
	private static native void nativeRemoveAreaById(int id);
	private static native void nativeRemoveAllAreas();
	private static native void nativeEnableAllAreas(boolean enable);
	private static native int nativeGetAreaNumber();
	private static native AvoidanceArea[] nativeGetArea(int start, int number);
	private static native void nativeReplaceAreaById(int id, int left, int top, int right, int bottom, String name);
	private static native void nativeClearAvoidedSegments();
	private static native boolean nativeAvoidSegmentByPos(int x, int y, int angle);
}
