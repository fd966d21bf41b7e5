package com.ellaza.tts.mapdal;

import android.graphics.Point;
import android.text.TextUtils;

/**
 * navi core utility functions
 */
public final class NaviCoreUtil
{
	private static final String TAG = "[NaviCoreUtil]";

	/** define the unit for distance to string convert which the same as DistanceUtil.h in NaviCore */
	public final class GisUnit
	{
		/** less than meter, 0 ~ 1 m */
		public static final int none = 0;
		
		/** meter, 1m ~ 1km */
		public static final int m = 1;
		
		/** kilometer, 1km ~ */
		public static final int km = 2;
		
		/** miles */
		public static final int mi = 3;
		
		/** feet */
		public static final int ft = 4;
	}
	
	public final class DistanceUnit
	{
		/** define the default order for distance display */
		public static final int none = 0;
		
		/** define the default order for distance display(old name is first order) */
		public static final int normal = 1;
		
		/** define the second order for distance display(How Far Have I To Go Screen) */
		public static final int cvh = 2;		
		
		/** define the third order for distance display */
		public static final int english = 3;		
	}
	
	public final class BaseDataState
	{
		/** navi base data none. */
		public static final int none = 0;
		
		/** navi base data in apk. */
		public static final int inApk = 1;
		
		/** navi base data in sd card. */
		public static final int inCard = 2;
	}
	
	// JUST_ANY_ANGLE: it is an invalid angle value, used to means any angle, must be 32767
	public static final int JUST_ANY_ANGLE = 32767/*SHRT_MAX*/;
	
	/** the standard is ndsDiff == (len * NDS_COORD_TIMES), ndsDiff is GisPoint diff length, len is normal length */
	private static double NDS_COORD_TIMES = 119.30464711111111;
	
	/** 1.0 / NDS_COORD_TIMES */
	private static double NDS_COORD_TIMES_INVERT = 1.0 / NDS_COORD_TIMES;
	
	/**
	 * typecast to a distance string display.
	 * @param distance				distance value
	 * @param distanceDisplayOrder 	display order
	 * @param cvh					whether the value is rounded
	 */
	public static DistanceStringInfo distance2String(int distance, int distanceDisplayOrder, boolean cvh)
	{
		// distanceDisplayOrder takes DistanceUnit values.
		return nativeDistance2String(distance, distanceDisplayOrder, cvh);
	}
	
	/**
	 * get the distance between two points
	 */
	public static int distance(Point p1, Point p2)
	{
		// Point x and y are passed as longitude and latitude.
		return nativeDistance(p1.x, p1.y, p2.x, p2.y);
	}
	
	/**
	 * get the state of the navi base data
	 * @see BaseDataState
	 */
	public static int getBaseDataState()
	{
		return nativeGetBaseDataState();
	}
	
	public static Point encryptPoint(Point point) {
		return nativeEncryptPoint(point.x, point.y);
	}
	
	public static void invalidatePoint(Point p) {
		// Both coordinates must be Integer.MAX_VALUE for isInvalidPoint to report true. A point
		// with only one of them at MAX_VALUE counts as valid.
		p.x = Integer.MAX_VALUE;
		p.y = Integer.MAX_VALUE;
	}
	
	public static boolean isInvalidPoint(Point p) {
		return (p.x == Integer.MAX_VALUE && p.y == Integer.MAX_VALUE);
	}
	
	/**
	 * @param point
	 * @return String 对应的KCode
	 */
	public static String point2KCode(Point point) {
		String kcode = nativePoint2KCode(point.x, point.y);
		// An empty result is turned into null, so callers only need to check for null.
		if (TextUtils.isEmpty(kcode)) {
			Logger.w(TAG, "Failed to convert Point to KCode: " + point.toString());
			kcode = null;
		}
		return kcode;
	}
	
	/**
	 * @param kcode
	 * @return Point 对应的地理坐标点（经度，纬度），注意不是屏幕上的点坐标。
	 */
	public static Point kcode2Point(String kcode) {
		Point point = nativeKCode2Point(kcode);
		// The native side reports failure with an invalidated point, which is returned as null.
		if (isInvalidPoint(point)) {
			Logger.w(TAG, "Failed to convert KCode to Point: " + kcode);
			point = null;
		}
		return point;
	}
	
	/**
	 * 判断某一天某一时间点是否是夜晚.<br />
	 * 夜晚指太阳尚未升出地平线或者已经落入地平线.
	 * @param datetime 日期时间
	 * @param pos 计算地点坐标（经纬度）
	 * @return 是否是夜晚.<br />
	 * 返回值为：</br>
	 * TRUE表示是夜晚；</br>
	 * FALSE表示不是夜晚或参数为空；
	 */
	public static boolean isNight(DateTime datetime, Point pos) {
		boolean afternoon = false;
		if (datetime != null && pos != null) {
			afternoon = nativeIsNight(datetime.hours, datetime.minutes, datetime.seconds,
					datetime.year, datetime.month, datetime.day, pos.x, pos.y);
		} else {
			Logger.e(TAG, "DateTime is null OR Position is null!");
		}
		return afternoon;
	}
	
	/**
	 * 获取某一地点某一天的日出日落时间.
	 * @param datetime 日期时间
	 * @param pos 计算地点经纬度
	 * @return res[0] : 日出时间；res[1]：日落时间；参数为空时返回null.<br />
	 */
	public static DateTime[] getSunriseSunsetTimeOfDay(DateTime datetime, Point pos) {
		DateTime[] res = null;
		// If either argument is null, null is returned without calling the native code.
		if (datetime != null && pos != null) {
			res = nativeGetSunriseSunsetTimeOfDay(datetime.hours, datetime.minutes, datetime.seconds, 
					datetime.year, datetime.month, datetime.day, pos.x, pos.y);
		} else {
			Logger.e(TAG, "DateTime is null OR Position is null!");
		}
		return res;
	}
	
	/** 
	 * 将车辆面板的方向角转换为地图面板的方向角.<br/>
	 * @param carDeg 从车辆面板获取的方向角，0-359，JUST_ANY_ANGLE(32767)
	 * @return 地图面板的方向角，0-359，JUST_ANY_ANGLE(32767)保持不变
	 */
	public static short car2Map(short carDeg) {
		short res;
		// This subtracts 90 degrees, wrapping below 0. For example 0→270, 89→359, 90→0, 359→269.
		// Input outside 0–359 is not checked: 400 gives 310.
		if (carDeg != 32767) {
			res = (carDeg < 90) ? (short)(carDeg + 270) : (short)(carDeg - 90);
		} else {
			res = 32767;
		}
		return res;
	}
	
	private final static String PACKET_ROOT = ":map3d";
	/**
	 * 生成资源包内文件的路径，格式为":map3d/" + path。<br/>
	 * path为空或以"."开头时返回":map3d"。
	 * @param path 资源包内的相对路径，例如77777/dejvus.ttf
	 */
	public static String buildPathInPacket(String path) 
	{
		String s;
		// Null, or a path starting with ".", gives just PACKET_ROOT. An empty path falls through
		// to the else branch and gives ":map3d/".
		if (path == null || path.startsWith(".") || path.startsWith("..")) 
		{
			Logger.e(TAG, "[buildPathInPacket] -> Illegal path: " + path);
			s = PACKET_ROOT;
		} 
		else 
		{
			StringBuilder sb = new StringBuilder();
			sb.append(PACKET_ROOT);
			// Prevents a double slash: both "a/b" and "/a/b" give ":map3d/a/b".
			if (!path.startsWith("/")) {
				sb.append("/");
			}			
			sb.append(path);
			s = sb.toString();
		}
		
		return s;
	}
	
	/**
	 * 调用引擎的朗读功能。<br/>
	 * 引擎初始化之后才能使用。<br/>
	 */
	public static void speak(String content) 
	{
		// Before NativeEnv is initialised, the text is only logged and not spoken.
		if (NativeEnv.isInited()) 
		{
			Logger.d(TAG, "[speak] -> " + content);
			nativeSpeak(content);
		}
		else 
		{
			Logger.e(TAG, "[speak] -> Please initialze NativeEnv!");
		}
	}
	
	/**
	 * 停止说话。 会立即停止当前所有播放的语音
	 */
	public static void stopSpeak() 
	{
		if (NativeEnv.isInited()) 
		{
			nativeStopSpeak();
		}
		else 
		{
			Logger.e(TAG, "[stopSpeak] -> Please initialze NativeEnv!");
		}
	}

	/**
	 * 根据方向角获取对应方向（如北方）
	 * @param angle 角度值
	 * @return 角度对应的方向
	 */
	public static String angle2DirectionString(int angle) 
	{
		return nativeAngle2DirectionString(angle);
	}
	
	/**
	 * Get the string which from the directory and the distance to formatRelativePosition.
	 */
	public static String formatRelativePosition(
			Point origin,
			Point gp,
			int distanceUnit,
			boolean isHasNearNote) {
		// distanceUnit is passed as the native display order, so it takes DistanceUnit values.
		return nativeFormatRelativePosition(origin.x, origin.y, gp.x, gp.y, distanceUnit, isHasNearNote);
	}
	
	/**
	 * Cast length to nds length.
	 * @param len 实际两点的距离
	 * @return NDS长度
	 */
	public static float len2NdsLen(float len) 
	{
		return (float) (len * NDS_COORD_TIMES);
	}
	
	/**
	 * Cast nds length to length.
	 * @param ndsLen NDS长度
	 * @return 实际两点的距离
	 * @see #len2NdsLen(float)
	 */
	public static float ndsLen2Len(float ndsLen) 
	{
		return (float) (ndsLen *NDS_COORD_TIMES_INVERT);
	}
	
	/**
	 * Not supported, always returns null.
	 */
	public static byte[] authBase64decode(String src) {
		Logger.e(TAG, "Function is not supported!");
		return null;
	}
	
	/**
	 * Not supported, always returns null.
	 */
	public static byte[] authDecryptFromFile(String fileName) {
		Logger.e(TAG, "Function is not supported!");
		return null;
	}
	
	private static native DistanceStringInfo nativeDistance2String(int distance, int order, boolean cvh);
	private static native int nativeGetBaseDataState();
	private static native Point nativeEncryptPoint(int lon, int lat);
	private static native Point nativeKCode2Point(String kcode);
	private static native String nativePoint2KCode(int lon, int lat);
	private static native int nativeDistance(int p1lon, int p1lat, int p2lon, int p2lat);
	private static native boolean nativeIsNight(short hour, short minute, short seconds, 
			short year, short month, short day, int lon, int lat);
	private static native DateTime[] nativeGetSunriseSunsetTimeOfDay(short hour, short minute, short seconds, 
			short year, short month, short day, int lon, int lat);
	private static native void nativeSpeak(String content);
	private static native void nativeStopSpeak();
	private static native String nativeAngle2DirectionString(int angle);
	private static native String nativeFormatRelativePosition(
			int startLongitude,
			int startLatitude,
			int endLongitude,
			int endLatitude,
			int distanceDisplayOrder,
			boolean isHasNearNote);
	private static native byte[] nativeAuthBase64Decode(String base64Str);
	private static native byte[] nativeAuthDecryptFromFile(String fileName);
}
