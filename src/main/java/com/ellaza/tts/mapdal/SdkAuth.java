/*
 * Wraps native license checks behind a lazily created singleton: native methods report whether
 * checking is on, which feature bits are granted, and the expiry and last network-update times,
 * while two Java helpers turn error codes and permission masks into English text. Every public
 * query first asks NativeEnv.isInited(); when that is false it logs a warning and returns a fixed
 * fallback instead of calling native code, so NativeEnv has to be set up first. The
 * package-private setters that change server addresses or switch checking on and off call native
 * code with no such guard.
 */
package com.ellaza.tts.mapdal;

/**
 * 鉴权类，使用鉴权功能前，要先初始化NativeEnv。
 * 
 */
public class SdkAuth {
	private static final String TAG = "[SdkAuth]";

	/**
	 * Each constant is a distinct bit, so grants combine with OR and are tested with AND; for
	 * example map|navi is 0x05, and getPermissions returns such a combined mask.
	 */
	public class Permission {
		public static final int map = 0x01; // 地图接口
		public static final int poiquery = 0x02; // POI查询和地址编码接口
		public static final int navi = 0x04; // 路径规划接口
		public static final int location = 0x08; // 网络定位接口
		public static final int bus = 0x10; // 公交接口
	}

	/**
	 * Codes are plain ints matched by errorCodeToString; any value not listed here falls to its
	 * "Unknown Error" branch.
	 */
	public class ErrorCode {
		public static final int none = 0; // 没有错误
		public static final int keyIsMismatch = 201; // key不正确
		public static final int netWorkIsUnavailable = 301; // 网络不可用
		public static final int expired = 302; // 已过期
		public static final int keyIsInvalid = 303; // Key不可用
		public static final int noPermission = 304; // 权限不足
		public static final int licenseMissing = 305; // 没有授权文件
		public static final int deviceIdReaderError = 306; // 读取设备识别码出错
		public static final int licenseIoError = 307; // 读写授权文件错误
		public static final int licenseFormatError = 308; // 授权文件是错误的
		public static final int licenseDeviceIdMismatch = 309; // 设备识别码与授权文件不匹配
		public static final int otherError = 400;
		public static final int networkContentError = 401; // 网络返回的授权文件错误
		public static final int keyUpLimit = 402; // 绑定的设备超数
	}

	private static boolean mInited = false;

	/**
	 * Holder idiom: the JVM creates the instance only when getInstance first touches this class,
	 * and class initialization runs once even with concurrent callers.
	 */
	private static class SingletonHolder {
		public static final SdkAuth instance = new SdkAuth();
	}

	private SdkAuth() {

	}

	public static SdkAuth getInstance() {
		return SingletonHolder.instance;
	}

	public boolean isInited() {
		return mInited;
	}

	/**
	 * 更新服务器的Url地址
	 */
	@Internal
	void setServerUrlBase(String url) {
		nativeSetServerUrlBase(url);
	}

	/**
	 * 时间服务更新的Url地址
	 */
	@Internal
	void setTimeServerUrlBase(String url) {
		nativeSetTimeServerUrlBase(url);
	}

	/**
	 * 打开/关闭鉴权功能
	 * 
	 * @param enable
	 *            是否启用
	 */
	@Internal
	void enable(boolean enable) {
		nativeEnable(enable);
	}

	/**
	 * 鉴权是否已经打开
	 * 
	 * @return true已经打开
	 */
	@Internal
	public boolean isEnable() {
		return nativeIsEnable();
	}

	/**
	 * 获取上次联网更新时间
	 * 
	 * @return 时间
	 */
	public DateTime getUpdateTime() {
		DateTime time = null;
		if (NativeEnv.isInited()) {
			time = nativeGetUpdateTime();
			Logger.d(1, TAG, "[getUpdateTime]" + " -> time is "
					+ time.toString());
		} else {
			Logger.w("[SdkAuth]", "[getUpdateTime] -> NativeEnv is Uninitialized!");
			// The fallback is an all-zero DateTime rather than null, so callers can call methods
			// on the result without a null check.
			time = new DateTime((short) 0, (short) 0, (short) 0, (short) 0,
					(short) 0, (short) 0);
		}
		return time;
	}

	/**
	 * 获取授权信息
	 * 
	 * @return 授权值，由Permission常量的值组成。
	 */
	public int getPermissions() {
		// Stays 0, meaning no feature bits, when the native layer is not ready;
		// permissionsToString renders 0 as "No Permissions".
		int permission = 0;
		if (NativeEnv.isInited()) {
			permission = nativeGetPermissions();
			Logger.d(1, TAG, "[getPermissions]" + " -> permission = " + permission);
		} else {
			Logger.w("[SdkAuth]", "[getPermission] -> NativeEnv is Uninitialized!");
		}
		return permission;
	}

	/**
	 * 获取授权过期时间
	 * 
	 * @return 过期时间
	 */
	public DateTime getExpiredTime() {
		DateTime time = null;
		if (NativeEnv.isInited()) {
			time = nativeGetExpiredTime();
			Logger.d(1, TAG, "[getExpiredTime]"
					+ " -> expired time is " + time.toString());
		} else {
			Logger.w("[SdkAuth]", "[getExpiredTime] -> NativeEnv is Uninitialized!");
			time = new DateTime((short) 0, (short) 0, (short) 0, (short) 0,
					(short) 0, (short) 0);
		}
		return time;
	}

	/**
	 * 把错误号转换为文字说明，如果没有错误返回None
	 * 
	 * @param errorCode
	 *            返回的错误代码
	 * @return 文字信息
	 */
	public String errorCodeToString(int errorCode) {
		// Returned unchanged when NativeEnv is not initialized, so the caller gets this text
		// instead of a description of the code.
		String errorFormat = "Uninitialized!";
		if (NativeEnv.isInited()) {
			StringBuilder str = new StringBuilder();
			switch (errorCode) {
			case ErrorCode.none:
				str.append("None");
				break;
			case ErrorCode.noPermission:
				str.append("No permission");
				break;
			case ErrorCode.expired:
				str.append("License is expired");
				break;
			case ErrorCode.keyIsInvalid:
				str.append("Key is invalid");
				break;
			case ErrorCode.keyIsMismatch:
				str.append("Key is mismatch");
				break;
			case ErrorCode.netWorkIsUnavailable:
				str.append("Network is unavaliable");
				break;
			case ErrorCode.licenseMissing:
				str.append("License is missing");
				break;
			case ErrorCode.deviceIdReaderError:
				str.append("Error on reading device ID");
				break;
			case ErrorCode.licenseIoError:
				str.append("Error on reading/writing license");
				break;
			case ErrorCode.licenseFormatError:
				str.append("The format of license is error");
				break;
			case ErrorCode.licenseDeviceIdMismatch:
				str.append("Device ID is mismatch");
				break;
			case ErrorCode.otherError:
				str.append("Other error");
				break;
			case ErrorCode.networkContentError:
				str.append("Content from internet is error");
				break;
			case ErrorCode.keyUpLimit:
				str.append("Activation limit reached");
				break;
			default:
				str.append("Unknown Error");
				break;
			}
			Logger.d(1, TAG, "[errorCodeToString]"
					+ " -> errorCode = " + errorCode + ", string is "
					+ str.toString());
			errorFormat = str.toString();
		} else
			Logger.w("[SdkAuth]", "[errorCodeToString] -> NativeEnv is Uninitialized!");
		return errorFormat;
	}

	/**
	 * 把权限数值转换为文字说明
	 * 
	 * @param permissions
	 *            权限数值
	 * @return 文字信息
	 */
	public String permissionsToString(int permissions) {
		// The empty string is the result when NativeEnv is not initialized.
		String strPermissions = "";
		if (NativeEnv.isInited()) {
			// Names are appended in a fixed order (location, navigation, map, POI, bus), each but
			// the last followed by a comma; e.g. 0x03 builds "Map,POIQuery," and the trailing
			// comma is then cut to give "Map,POIQuery".
			StringBuilder str = new StringBuilder();
			if ((permissions & Permission.location) == Permission.location)
				str.append("LocationServices,");
			if ((permissions & Permission.navi) == Permission.navi)
				str.append("Navigation,");
			if ((permissions & Permission.map) == Permission.map)
				str.append("Map,");
			if ((permissions & Permission.poiquery) == Permission.poiquery)
				str.append("POIQuery,");
			if ((permissions & Permission.bus) == Permission.bus)
				str.append("BusQuery");
			// Every name is longer than one character, so a length of 0 here means no known bit
			// matched; e.g. 0 or 0x20 yields "No Permissions".
			if (str.length() > 1) {
				if (str.charAt(str.length() - 1) == ',') 
					str.setLength(str.length() - 1);
			} else
				str.append("No Permissions");
			Logger.d(1, TAG, "[permissionsToString]"
					+ " -> permission = " + permissions + ", string is "
					+ str.toString());
			strPermissions = str.toString();
		} else
			Logger.w("[SdkAuth]", "[permissionsToString] -> NativeEnv is Uninitialized!");
		return strPermissions;
	}

	private static native void nativeEnable(boolean en);

	private static native boolean nativeIsEnable();

	private static native int nativeGetPermissions();

	private static native DateTime nativeGetExpiredTime();

	private static native DateTime nativeGetUpdateTime();

	private static native void nativeSetServerUrlBase(String url);

	private static native void nativeSetTimeServerUrlBase(String url);

}
