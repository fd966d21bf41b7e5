/*
 * Wraps a native route object, identified by a long handle, behind Java accessors for length,
 * time, shape points, descriptions, segments and traffic (TMC) data. The constructor takes a
 * native reference for a non-zero handle and finalize releases it, so each wrapper holds one
 * reference for its lifetime. Every accessor checks the handle first: when it is 0 it logs a
 * warning and returns a fixed default (0, false, null, or a constant from the nested classes)
 * without reaching native code. Equality and hashing use only the handle, so two wrappers around
 * the same native route are equal and hash alike.
 */
package com.ellaza.tts.navi;

import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import com.ellaza.tts.mapdal.DateTime;
import com.ellaza.tts.mapdal.Logger;

public class RouteBase {
	private static final String TAG = "[RouteBase]";
	/**
	 * Equal to Integer.MAX_VALUE; callers pass it as the distance argument of
	 * getCurrentIndexInDescriptions and getDescriptionItem, which forward it to native code
	 * unchanged.
	 */
	public static final int NO_USE_CURRENT_DISTANCE = 0x7FFFFFFF;
	
	/**
	 * Native handle. 0 means there is no native route, either because the constructor received 0
	 * or because finalize has already released it, and every accessor below tests it before
	 * calling native code.
	 */
	private long mRouteBase = 0;
	
	/**
	 * A non-zero handle gets one nativeAddRef, balanced by the single nativeRelease in finalize. A
	 * zero handle is stored and only logged, leaving an object whose accessors all return their
	 * defaults.
	 */
	public RouteBase(long routeBase) {
		mRouteBase = routeBase;
		if (routeBase != 0) {
			nativeAddRef(routeBase);
		} else {
			Logger.w(TAG, TAG + " RouteBase Native Object is NULL!");
		}
	}
	
	/**
	 * The reference taken in the constructor is dropped in finalize, so a caller that keeps only
	 * this long and lets the wrapper be collected no longer holds that reference.
	 */
	public long getRouteBase() {
		return mRouteBase;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (mRouteBase ^ (mRouteBase >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so a subclass instance never equals a plain RouteBase,
		// even with the same handle.
		if (getClass() != obj.getClass())
			return false;
		RouteBase other = (RouteBase) obj;
		if (mRouteBase != other.mRouteBase)
			return false;
		return true;
	}
	
	@Override
	protected void finalize() throws Throwable {
		try {
			if (mRouteBase != 0) {
				Logger.d(TAG, "[finalize] -> routebase = " + mRouteBase);
				nativeRelease(mRouteBase);
				mRouteBase = 0;
			} else {
				Logger.w(TAG, "[finalize] RouteBase Native Object is NULL!");
			}
		} finally {
			// In the finally block so it runs even when logging or nativeRelease throws.
			super.finalize();
		}
	}

	/**
	 * 返回路线的计算类型（离线或在线）.
	 */
	public int getType() {
		// Type.offline is the fallback when there is no native object, so a wrapper around handle
		// 0 reports itself as offline.
		int type = Type.offline;
		
		if (mRouteBase != 0) {
			type = nativeGetType(mRouteBase);
			Logger.d(4, TAG, "[getType] -> type = " + type);
		} else {
			Logger.w(TAG, "[getType] -> RouteBase Native Object is NULL!");
		}
		
		return type;
	}

	/**
	 * 返回路线的总长度.
	 */
	public int getLength() {
		// 0 is also the result when there is no native object, so callers can't tell that case
		// from a zero-length route by the value alone.
		int result = 0;
		
		if (mRouteBase != 0) {
			result = nativeGetLength(mRouteBase);
			Logger.d(4, TAG, "[getLength] -> " + result);
		} else {
			Logger.w(TAG, "[getLength] -> RouteBase Native Object is NULL!");
		}
		
		return result;
	}

	/**
	 * 返回预计行驶时间.
	 */
	public int getEstimatedTime() {
		int result = 0;
		
		if (mRouteBase != 0) {
			result = nativeGetEstimatedTime(mRouteBase);
			Logger.d(4, TAG, "[getEstimatedTime] -> " + result);
		} else {
			Logger.w(TAG, "[getEstimatedTime] -> RouteBase Native Object is NULL!");
		}
		
		return result;
	}

	/**
	 * 获取路线的算路方案信息.
	 * @return 算路方案信息，为null表示获取失败
	 */
	public RoutePlan getPlan() {
		// Stays null when the handle is 0; the same null is used for a failed native lookup.
		RoutePlan result = null;
		
		if (mRouteBase != 0) {
			Logger.d(4, TAG, "[getPlan]");
			result = nativeGetPlan(mRouteBase);
		} else {
			Logger.w(TAG, "[getPlan] -> RouteBase Native Object is NULL!");
		}
		
		return result;
	}

	/**
	 * 获取初始方向.
	 */
	public int getStartDirection() {
		// With no native object the direction is 0, the same value a real start direction of 0
		// would give.
		int direction = 0;
		
		if (mRouteBase != 0) {
			direction = nativeGetStartDirection(mRouteBase);
			Logger.d(4, TAG, "[getStartDirection] -> " + direction);
		} else {
			Logger.w(TAG, "[getStartDirection] -> RouteBase Native Object is NULL!");
		}
		
		return direction;
	}

	/**
	 * 获取经纬度最小外包矩形.
	 */
	public Rect getBoundingBox() {
		Rect rect = null;
		
		if (mRouteBase != 0) {
			rect = nativeGetBoundingBox(mRouteBase);
			Logger.d(4, TAG, "[getBoundingBox] -> " + rect.toShortString());
		} else {
			Logger.w(TAG, "[getBoundingBox] -> RouteBase Native Object is NULL!");
		}
		
		return rect;
	}

	/**
	 * 返回路线起点.
	 */
	public Point getFirstShapePoint() {
		Point result = null;
		
		if (mRouteBase != 0) {
			result = nativeGetFirstShapePoint(mRouteBase);
			Logger.d(4, TAG, "[getFirstShapePoint] -> " + result.toString());
		} else {
			Logger.w(TAG, "[getFirstShapePoint] -> RouteBase Native Object is NULL!");
		}
		
		return result;
	}

	/**
	 * 返回路线终点.
	 */
	public Point getLastShapePoint() {
		Point result = null;
		
		if (mRouteBase != 0) {
			result = nativeGetLastShapePoint(mRouteBase);
			Logger.d(4, TAG, "[getLastShapePoint] -> " + result.toString());
		} else {
			Logger.w(TAG, "[getLastShapePoint] -> RouteBase Native Object is NULL!");
		}
		
		return result;
	}

	/**
	 * 设置路线详细信息标志.
	 * @param flag 见 {@link DirectionsFlag}.
	 */
	public void setDirectionsFlag(int flag) {
		// The flag is passed to native code unchecked; DirectionsFlag holds the named values.
		if (mRouteBase != 0) {
			Logger.d(4, TAG, "[setDirectionsFlag] -> flag = " + flag);
			nativeSetDirectionsFlag(mRouteBase, flag);
		} else {
			Logger.w(TAG, "[setDirectionsFlag] -> RouteBase Native Object is NULL!");
		}
	}

	/**
	 * 获取当前路线描述条目索引.
	 * @param distance 当前距终点的剩余距离（可以传RouteBase.NO_USE_CURRENT_DISTANCE表示不使用距离参数）
	 * @return 当前条目索引，出现错误返回0.
	 */
	public int getCurrentIndexInDescriptions(int distance) {
		int index = 0;
		
		if (mRouteBase != 0) {
			// distance, including NO_USE_CURRENT_DISTANCE, is forwarded as given; 0 is the
			// fallback both here and for native errors.
			index = nativeGetCurrentIndexInDescriptions(mRouteBase, distance);
			Logger.d(4, TAG, "[getCurrentIndexInDescriptions] -> distance = " + distance + ", index = " + index);
		} else {
			Logger.w(TAG, "[getCurrentIndexInDescriptions] -> RouteBase Native Object is NULL!");
		}
		
		return index;
	}

	/**
	 * 返回路线描述的条目数.
	 *
	 * @return 返回路线描述的条目数，出现错误返回0.
	 */
	public int getDescriptionNumber() {
		int number = 0;
		
		if (mRouteBase != 0) {
			// Without a native object the count is 0, so a loop from 0 to this count over
			// getDescriptionItem runs no times.
			number = nativeGetDescriptionNumber(mRouteBase);
			Logger.d(4, TAG, "[getDescriptionNumber] -> number = " + number);
		} else {
			Logger.w(TAG, "[getDescriptionNumber] -> RouteBase Native Object is NULL!");
		}
		
		return number;
	}

	/**
	 * 获取路线描述条目的内容.
	 *
	 * @param index 条目索引.
	 * @param distance 当前距终点的剩余距离（可以传RouteBase.NO_USE_CURRENT_DISTANCE表示不使用距离参数）.
	 * @return 出现错误返回null.
	 */
	public RouteDescriptionItem getDescriptionItem(int index, int distance) {
		RouteDescriptionItem item = null;
		
		if (mRouteBase != 0) {
			Logger.d(4, TAG, "[getDescriptionItem] -> index = " + index + ", distance = " + distance);
			// Unlike getDescriptionItemTmcSection, no range check is done on index here; both
			// index and distance go straight to native code.
			item = nativeGetDescriptionItem(mRouteBase, index, distance);
		} else {
			Logger.w(TAG, "[getDescriptionItem] -> RouteBase Native Object is NULL!");
		}
		
		return item;
	}

	/**
	 * 获取某个路线描述条目的路况状态.
	 * @param index 条目索引号.
	 * @return 出现错误返回null.
	 */
	public TmcSections getDescriptionItemTmcSection(int index) {
		TmcSections result = null;
		
		// A negative index is rejected before any native call. The else branch tests index first,
		// so a negative index on a wrapper with handle 0, e.g. index -1, is logged as the index
		// problem rather than the missing object.
		if (mRouteBase != 0 && index >= 0) {
			Logger.d(4, TAG, "[getDescriptionItemTmcSection] -> index = " + index);
			result = nativeGetDescriptionItemTmcSection(mRouteBase, index);
		} else {
			if (index < 0) {
				Logger.w(TAG, "[getSegmentTmc] -> INDEX should be a positive number! (index = " + index + ")");
			} else {
				Logger.w(TAG, "[getSegmentTmc] -> RouteBase Native Object is NULL!");
			}
		}
		
		return result;
	}

	/**
	 * 获取实时路况的发布时间.
	 * @return DateTime return a DateTime object if result is OK, otherwise return null.
	 */
	public DateTime getTmcTime() {
		DateTime result = null;
		
		if (mRouteBase != 0) {
			result = nativeGetTmcTime(mRouteBase);
			Logger.d(4, TAG, "[getTmcTime] -> time is "+ result);
		} else {
			Logger.w(TAG, "[getTmcTime] -> RouteBase Native Object is NULL!");
		}
		
		return result;
	}

	/**
	 * 获取路线tmc信息条.
	 * @param maxPixelNum 最多允许为tmc信息条分配多少条像素格
	 */
	public TmcSections getTmcBar(int maxPixelNum) {
		TmcSections result = null;
		if (mRouteBase != 0) {
			Logger.d(4, TAG, "[getTmcBar] -> maxPixelNum = " + maxPixelNum);
			// maxPixelNum is forwarded without a range check.
			result = nativeGetTmcBar(mRouteBase, maxPixelNum);
		} else {
			Logger.w(TAG, "[getTmcBar] -> RouteBase Native Object is NULL!");
		}
		
		return result;
	}

	/**
	 * 获取路线的分段个数.
	 */
	public int getSegmentNumber() {
		int number = 0;
		
		if (mRouteBase != 0) {
			// Also 0 with no native object, so segment indexes passed to getSegmentFinePoints and
			// getSegmentLength have no valid range in that case.
			number = nativeGetSegmentNumber(mRouteBase);
			Logger.d(4, TAG, "[getSegmentNumber] -> " + number);
		} else {
			Logger.w(TAG, "[getSegmentNumber] -> RouteBase Native Object is NULL!");
		}
		
		return number;
	}

	/**
	 * 返回路线某一段的详细点序列.
	 * @param index 分段索引号.
	 * @return 第index段的详细点，如果有误返回null.
	 */
	public Point[] getSegmentFinePoints(int index) {
		Point[] points = null;
		
		if (mRouteBase != 0) {
			points = nativeGetSegmentFinePoints(mRouteBase, index);
			// The log copes with a null array by printing "null" instead of a length, so a failed
			// native lookup doesn't throw here.
			Logger.d(4, TAG, "[getSegmentFinePoints] -> index = " + index + ", points size = " + (points != null ? String.valueOf(points.length) : "null"));
		} else {
			Logger.w(TAG, "[getSegmentFinePoints] -> RouteBase Native Object is NULL!");
		}
		
		return points;
	}

	/**
	 * 返回路线某一段的长度.
	 * @param index 分段索引号.
	 * @return 第index段的长度.
	 */
	public int getSegmentLength(int index) {
		int len = 0;
		
		if (mRouteBase != 0) {
			// index goes to native code unchecked; 0 is returned when there is no native object.
			len = nativeGetSegmentLength(mRouteBase, index);
			Logger.d(4, TAG, "[getSegmentLength] -> index = " + index + ", len = " + len);
		} else {
			Logger.w(TAG, "[getSegmentLength] -> RouteBase Native Object is NULL!");
		}
		
		return len;
	}

	/**
	 * 返回路线否含有轮渡航线.
	 * @return 路线含有轮渡返回true.
	 */
	public boolean hasSailingRoute() {
		boolean has = false;
		
		if (mRouteBase != 0) {
			// false when there is no native object, the same as a route without a ferry.
			has = nativeHasSailingRoute(mRouteBase);
			Logger.d(4, TAG, "[hasSailingRoute] -> " + has);
		} else {
			Logger.w(TAG, "[hasSailingRoute] -> RouteBase Native Object is NULL!");
		}
		
		return has;
	}

	/**
	 * 返回路线否含有收费站.
	 * @return 路线含有收费站返回true.
	 */
	public boolean hasToll() {
		boolean has = false;
		
		if (mRouteBase != 0) {
			// false when there is no native object, the same as a route without a toll station.
			has = nativeHasToll(mRouteBase);
			Logger.d(4, TAG, "[hasToll] -> " + has);
		} else {
			Logger.w(TAG, "[hasToll] -> RouteBase Native Object is NULL!");
		}
		
		return has;
	}

	/**
	 * 返回路线否含有高速公路.
	 * @return 路线含有高速公路返回true.
	 */
	public boolean hasHighWay() {
		boolean has = false;
		
		if (mRouteBase != 0) {
			// false when there is no native object, the same as a route without a highway.
			has = nativeHasHighway(mRouteBase);
			Logger.d(4, TAG, "[hasHighway] -> " + has);
		} else {
			Logger.w(TAG, "[hasHighway] -> RouteBase Native Object is NULL!");
		}
		
		return has;
	}

	/**
	 * 返回路线的文字描述.
	 *
	 * @return 返回路线的文字描述信息，为空或有误返回null.
	 */
	public String getDescription() {
		String result = null;
		
		if (mRouteBase != 0) {
			result = nativeGetDescription(mRouteBase);
			// TextUtils.isEmpty is true for both null and an empty string, so callers get null for
			// either and never see an empty string.
			if (TextUtils.isEmpty(result)) {
				result = null;
			}
			Logger.d(4, TAG, "[getDescription] -> " + result);
		} else {
			Logger.w(TAG, "[getDescription] -> RouteBase Native Object is NULL!");
		}
		
		return result;
	}

	/**
	 * 开启实时路况色值.
	 * @param enable true表示使用实时路况色值，false表示不使用实时路况色值.
	 */
	public void enableTmcColors(boolean enable) {
		if (mRouteBase != 0) {
			Logger.d(4, TAG, "[enableTmcColors] -> enable = " + enable);
			// The switch is forwarded as is; isTmcColorsEnabled reads it back from native code
			// rather than from a Java field.
			nativeEnableTmcColors(mRouteBase, enable);
		} else {
			Logger.w(TAG, "[enableTmcColors] -> RouteBase Native Object is NULL!");
		}
	}

	/**
	 * 是否开启实时路况色值.
	 * @return true表示实时路况色值开关打开，false表示实时路况色值开关关闭.
	 */
	public boolean isTmcColorsEnabled() {
		boolean enable = false;
		
		if (mRouteBase != 0) {
			// Read from the native object each time; false when there is no native object.
			enable = nativeIsTmcColorsEnabled(mRouteBase);
			Logger.d(4, TAG, "[isTmcColorsEnabled] -> enable = " + enable);
		} else {
			Logger.w(TAG, "[isTmcColorsEnabled] -> RouteBase Native Object is NULL!");
		}
		
		return enable;
	}

	/**
	 * 设置实时路况风格.
	 * @param style tmc风格.
	 */
	public void setTmcStyle(int style) {
		if (mRouteBase != 0) {
			Logger.d(4, TAG, "[setTmcStyle] -> style = " + style);
			nativeSetTmcStyle(mRouteBase, style);
		} else {
			Logger.w(TAG, "[setTmcStyle] -> RouteBase Native Object is NULL!");
		}
	}

	/**
	 * 设置道路描述风格，即文字描述风格.
	 * @param style	Description风格.
	 */
	public void setRouteDescriptionItemStyle(int style) {
		if (mRouteBase != 0) {
			Logger.d(4, TAG, "[setRouteDescriptionItemStyle] -> style = " + style);
			// nativeSetRouteDescriptionItemStyle returns a boolean that this method does not pass
			// on, so callers can't tell whether the style was applied.
			nativeSetRouteDescriptionItemStyle(mRouteBase, style);
		} else {
			Logger.w(TAG, "[setRouteDescriptionItemStyle] -> RouteBase Native Object is NULL!");
		}
	}

	/**
	 * 返回当前实时路况风格.
	 */
	public int getTmcStyle() {
		// TmcStyle.normal is the fallback when there is no native object.
		int style = TmcStyle.normal;
		
		if (mRouteBase != 0) {
			style = nativeGetTmcStyle(mRouteBase);
			Logger.d(4, TAG, "[getTmcStyle] -> style = " + style);
		} else {
			Logger.w(TAG, "[getTmcStyle] -> RouteBase Native Object is NULL!");
		}
		
		return style;
	}

	/**
	 * 获取对应距离的segment index.
	 * @param distance 距离.
	 * @return segment index.
	 */
	public int _getSegmentIndexByDistance(int distance) {
		int index = 0;
		
		if (mRouteBase != 0) {
			// distance is forwarded unchecked; 0 is the result when there is no native object.
			index = nativeGetSegmentIndexByDistance(mRouteBase, distance);
			Logger.d(4, TAG, "[_getSegmentIndexByDistance] -> index = " + index);
		} else {
			Logger.w(TAG, "[_getSegmentIndexByDistance] -> RouteBase Native Object is NULL!");
		}
		
		return index;
	}

	/**
	 * 返回是否支持实时路况.
	 *
	 * @return 返回true表示支持，false表示不支持.
	 */
	public boolean isTmcSupported() {
		boolean result = false;
		
		if (mRouteBase != 0) {
			// false when there is no native object.
			result = nativeIsTmcSupported(mRouteBase);
			Logger.d(4, TAG, "[isTmcSupported] -> " + result);
		} else {
			Logger.w(TAG, "[getTmcStyle] -> RouteBase Native Object is NULL!");
		}
		
		return result;
	}

	/**
	 * 路线是否经过给定点.
	 * @param pos 目标点
	 * @param degreeError 给定点与路线的偏移误差
	 */
	public boolean testPoint(Point pos, int degreeError) {
		boolean ret = false;
		
		if (mRouteBase != 0) {
			// pos must be non-null, since its x and y are read for the native call; only those two
			// coordinates and degreeError are passed on.
			ret = nativeTestPoint(mRouteBase, pos.x, pos.y, degreeError);
			Logger.d(4, TAG, "[testPoint] -> " + ret);
		} else {
			Logger.w(TAG, "[testPoint] -> RouteBase Native Object is NULL!");
		}
		
		return ret;
	}

	/**
	 * 获取路线各点的tmc状态信息.
	 */
	public byte[] getTmcStates() {
		byte[] states = null;
		
		if (mRouteBase != 0) {
			// The array is returned as native code produced it, without logging; null when there
			// is no native object.
			states = nativeGetTmcStates(mRouteBase);
		} else {
			Logger.w(TAG, "[getTmcStates] -> RouteBase Native Object is NULL!");
		}
		
		return states;
	}

	/**
	 * 导出路线为JSON，返回字节流.
	 * @return	JSON字节流，出现错误返回null.
	 */
	public byte[] toJson() {
		byte[] bytes = null;
		
		if (mRouteBase != 0) {
			// null when there is no native object; the same null is the documented error result.
			bytes = nativeToJson(mRouteBase);
		} else {
			Logger.w(TAG, "[toJson] -> RouteBase Native Object is NULL!");
		}
		
		return bytes;
	}

	/**
	 * 获取计划点guideinfo对象id.
	 * @param index 点索引
	 * @return ID for the corresponding guideinfo.
	 */
	public long getNavInfoId(int index) {
		long id = 0;
		
		if (mRouteBase != 0) {
			// 0 is the result when there is no native object; index is not range-checked here.
			id = nativeGetNavInfoId(mRouteBase, index);
		} else {
			Logger.w(TAG, "[getNavInfoId] -> RouteBase Native Object is NULL!");
		}
		
		return id;
	}

	/**
	 * Return all the navi info ids in the route.
	 */
	public long[] getNaviInfoIds() {
		long[] ids = null;
		if (mRouteBase != 0) {
			// null when there is no native object, rather than an empty array.
			ids = nativeGetNavInfoIds(mRouteBase);
		} else {
			Logger.w(TAG, "[getNaviInfoIds] -> RouteBase Native Object is NULL!");
		}
		return ids;
	}

	/**
	 * Return the number of traffic lights on the route.Return 0 if failed.
	 */
	public int getTrafficLightNumber() {
		int number = 0;
		if (mRouteBase != 0) {
			// 0 is the documented failure value and also the result when there is no native
			// object.
			number = nativeGetTrafficLightNumber(mRouteBase);
		} else {
			Logger.w(TAG, "[getTrafficLightNumber] -> RouteBase Native Object is NULL!");
		}
		return number;
	}

	/**
	 * 返回路线的收费金额（元），失败时为 0.
	 */
	public int getToolCharge() {
		int charge = 0;
		if (mRouteBase != 0) {
			// 0 here covers both a missing native object and a native failure.
			charge = nativeGetToolCharge(mRouteBase);
		} else {
			Logger.w(TAG, "[getToolCharge] -> RouteBase Native Object is NULL!");
		}
		return charge;
	}

	/**
	 * 返回从tmc状态,获取长度.
	 * @param state 路况状态
	 */
	public int getLengthByTmcState(int state) {
		int len = 0;
		if (mRouteBase != 0) {
			// state is forwarded unchecked; 0 when there is no native object.
			len = nativeGetLengthByTmcState(mRouteBase, state);
		} else {
			Logger.w(TAG, "[getTmcLength] -> RouteBase Native Object is NULL!");
		}
		return len;
	}

	/**
	 * <p>功能：根据路线描述下标，回避指定路段.</p>
	 * @param index 指定路段索引值.
	 * @return 成功返回true，失败返回false.
	 */
	public boolean avoidSegmentsByDescription(int index) {
		boolean ret = false;
		if (mRouteBase != 0) {
			// false is returned without a native call when the handle is 0, the same value as a
			// failed avoid.
			ret = nativeAvoidSegmentsByDescription(mRouteBase, index);
		} else {
			Logger.w(TAG, "[avoidSegmentsByDescription] -> RouteBase Native Object is NULL!");
		}
		return ret;
	}

	/**
	 * <p>获取回避失败的道路的名字.</p>
	 * @return	返回存放回避失败的道路名字的数组，出现错误返回null.
	 */
	public String[] getAvoidFailedRoadNames() {
		String[] names = null;
		if (mRouteBase != 0) {
			// null when there is no native object, the same value as the documented error result.
			names = nativeGetAvoidFailedRoadNames(mRouteBase);
		} else {
			Logger.w(TAG, "[getAvoidFailedRoadNames] -> RouteBase Native Object is NULL!");
		}
		return names;
	}

	/**
	 * Non-static inner classes used only as constant holders; their static final int fields are
	 * compile-time constants, so RouteBase.Type.offline is readable without any instance. getType
	 * returns one of these values, with offline as its fallback.
	 */
	public class Type {
		public static final int offline = 1;
		public static final int online = 2;
	}
	
	/**
	 * Values for setTmcStyle and getTmcStyle; normal is getTmcStyle's fallback when there is no
	 * native object.
	 */
	public class TmcStyle {
		public static final int normal = 1;
		public static final int weaker = 2;
	}
	
	/**
	 * Named values for setDirectionsFlag.
	 */
	public class DirectionsFlag {
		public static final int origin = 0;
		public static final int merged = 1;
		public static final int expand = 2;
	}

	public class RouteDescriptionStyle {
		public static final int defaultMode = 0;
		public final static int nameOnly = 1;
	}
	
	/**
	 * Every native entry point is static and takes the handle explicitly, so the only Java-side
	 * state of a RouteBase is mRouteBase.
	 */
	private static native void nativeAddRef(long routeBase);
	private static native void nativeRelease(long routeBase);
	private static native int nativeGetType(long routeBase);
	private static native int nativeGetLength(long routeBase);
	private static native int nativeGetToolCharge(long routeBase);
	private static native int nativeGetEstimatedTime(long routeBase);
	private static native RoutePlan nativeGetPlan(long routeBase);
	private static native int nativeGetStartDirection(long routeBase);
	private static native Rect nativeGetBoundingBox(long routeBase);
	private static native Point nativeGetFirstShapePoint(long routeBase);
	private static native Point nativeGetLastShapePoint(long routeBase);
	private static native void nativeSetDirectionsFlag(long routeBase, int flag);
	private static native int nativeGetCurrentIndexInDescriptions(long routeBase, int distance);
	private static native int nativeGetDescriptionNumber(long routeBase);
	private static native RouteDescriptionItem nativeGetDescriptionItem(long routeBase, int index, int distance);
	private static native TmcSections nativeGetDescriptionItemTmcSection(long routeBase, int index);
	private static native DateTime nativeGetTmcTime(long routeBase);
	private static native TmcSections nativeGetTmcBar(long routeBase, int maxPixelNum);
	private static native int nativeGetSegmentNumber(long routeBase);
	private static native Point[] nativeGetSegmentFinePoints(long routeBase, int index);
	private static native int nativeGetSegmentLength(long routeBase, int index);
	private static native boolean nativeHasSailingRoute(long routeBase);
	private static native boolean nativeHasToll(long routeBase);
	private static native boolean nativeHasHighway(long routeBase);
	private static native String nativeGetDescription(long routeBase);
	private static native void nativeEnableTmcColors(long routeBase, boolean enable);
	private static native boolean nativeIsTmcColorsEnabled(long routeBase);
	private static native void nativeSetTmcStyle(long routeBase, int style);
	private static native boolean nativeSetRouteDescriptionItemStyle(long routeBase, int style);
	private static native int nativeGetTmcStyle(long routeBase);
	private static native int nativeGetSegmentIndexByDistance(long routeBase, int distance);
	private static native boolean nativeIsTmcSupported(long routeBase);
	private static native boolean nativeTestPoint(long routeBase, int x, int y, int degreeError);
	private static native byte[] nativeGetTmcStates(long routeBase);
	private static native byte[] nativeToJson(long routeBase);
	private static native long nativeGetNavInfoId(long routeBase, int index);
	private static native long[] nativeGetNavInfoIds(long routeBase);
	private static native int nativeGetTrafficLightNumber(long routeBase);
	private static native int nativeGetLengthByTmcState(long routeBase, int state);
	private static native boolean nativeAvoidSegmentsByDescription(long routeBase, int index);
	private static native String[] nativeGetAvoidFailedRoadNames(long routeBase);
}
