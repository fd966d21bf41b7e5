/*
 * Java front end to a native license and data-permission check. init must come first: it needs
 * NativeEnv to be initialized, classifies the device id, calls nativeInit once and sets the static
 * mInited flag that later calls test. Most other methods require the main thread through
 * NativeEnv.enforceMainThread, forward to one native function and log. When mInited is false they
 * log an error and either do nothing or return a fixed default. setListener hands a Listener to
 * native code, and cleanup clears the flag so init can run again.
 */
package com.ellaza.tts.mapdal;

import android.text.TextUtils;

/**
 * 验证<br>
 * 本类为单例(见 {@link Auth#getInstance()})<br>
 * 
 */
public final class Auth {
	/**
	 * Callback object passed to native code by setListener; SUCC and FAILED are the two status
	 * values declared for it.
	 */
	public interface Listener {
		public static final int SUCC = 0;
		public static final int FAILED = 1;
		
		void onCompletion(int type, int status);
	}
	
	/**
	 * Holder idiom: class initialization creates the instance lazily and only once, on the first
	 * getInstance call.
	 */
	private static class SingletonHolder {
		public static final Auth instance = new Auth();
	}
	
	public class AuthDisable {
		public static final int none = 0;
		public static final int skipDeviceId = 0x00000001;
		public static final int skipAppName = 0x00000002;
		public static final int other = 0x00000004;
		/**
		 * Bit flags meant to be OR-ed together; all sets each of the three defined bits.
		 */
		public static final int all = skipDeviceId | skipAppName | other; 
	}
	
	/**
	 * Result codes; init and checkLicense fall back to otherError, and getDataPermissionState and
	 * getDataInfo to noPermission, when they do not reach native code.
	 */
	public class Error {
		public static final int none = 0;
		public static final int deviceIdReaderError = 1;
		public static final int licenseIoError = 2;
		public static final int licenseFormatError = 3;
		public static final int licenseMissing = 4;
		public static final int licenseIncompatible = 5;
		/**
		 * license 中的deviceId不匹配
		 */
		public static final int licenseDeviceIdMismatch = 6;
		/**
		 * license中的时间不匹配
		 */
		public static final int expired = 7;
		/**
		 * 没有权限
		 */
		public static final int noPermission = 8;
		public static final int otherError = 9;

		/**
		 * 数据超出了限制
		 */
		public static final int dataVersionLimit = 10;
		
		/**
		 * 数据日期不对
		 */
		public static final int datatimeMismatch = 11;
	}
	
	/**
	 * Wraps the data version filled in by getLimitations; the package-private constructor limits
	 * creation to this package.
	 */
	public class Limitations {
		public NaviDataVersion version;

		Limitations(NaviDataVersion version) {
			super();
			this.version = version;
		}
	}
	
	private static final String TAG = "[Auth]";
	
	/**
	 * Static, so the flag lives with the class rather than the instance; only init and cleanup
	 * write it.
	 */
	private static boolean mInited = false;

	private Auth() {}
	
	public static Auth getInstance() {
		return SingletonHolder.instance;
	}

	public boolean isInited() {
		return mInited;
	}
	
	public int init(String deviceId, String userName) throws Exception {
		// 进行NativeEnv检查
		if (!NativeEnv.isInited()) {
			throw new InitializationException("NativeEnv is not initialized, so that Auth cann't be initialized!");
		}
		
		int authState = 0;
		if(!mInited){
			// 根据deviceId的格式确定传给底层的类型
			int deviceType = 1;
			if (null != deviceId) {
				String[] ids = deviceId.split("-");
				if (ids.length == 3 && ids[0].length() == 2  && ids[1].length() == 6 && ids[2].length() == 6) {
					deviceType = 3;
				}
				else if (ids.length == 1) {
					deviceType = 2;
				}
			}
			
			// Both strings are lower-cased before they reach native code, so callers may pass them
			// in any case.
			authState = nativeInit(deviceId.toLowerCase(), deviceType, userName.toLowerCase());
			// The flag is set whatever nativeInit returns, so even a failing authState blocks a
			// second init until cleanup.
			mInited = true;
		}else{
			Logger.e(TAG, "Has initialized soemwhere!");
			// A second init never reaches native code; it only reports otherError.
			authState = Error.otherError;
		}
		return authState;
	}
	
	public void cleanup() {
		if (mInited) {
			// The flag is cleared before nativeCleanup, so later calls take the uninitialized
			// branch.
			mInited = false;
			nativeCleanup();
		} else {
			Logger.e(TAG, "[cleanup] -> Uninitialized!");
		}
	}
	
	/**
	 * Requires every entry to have three dash-separated parts of length 6, 2 and 6, e.g.
	 * "123456-ab-123456" passes; an empty array returns true. The order differs from the 2-6-6
	 * pattern tested in init.
	 */
	private boolean checkSDCardIdUniformity(String[] ids) {
		for(int i=0;i<ids.length;i++) {
			String[] cells = ids[i].split("-");
			if(cells.length != 3){
				return false;
			}
			else if(	cells[0].length() != 6 ||
						cells[1].length() != 2 ||
						cells[2].length() != 6) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 设置回调监听<br>
	 * 当用户状态变化时调用<br>
	 * <br><br>
	 * 注意: 请确保没有回调被调用的时候，将监听置空，以避免一些错误（比如：标准库的声音监听）<br>
	 * 
	 * @param listener
	 */
	public void setListener(Listener listener) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			Logger.d(1, TAG, "[setListener] -> listener is " + listener);
			nativeSetListener(listener);
		} else {
			Logger.e(TAG, "[setListener] -> Uninitialized!");
		}
	}
	
	/**
	 * 通知底层用户数据发生变化，请求升级<br>
	 * 最终状态通过{@link #setListener(Auth.Listener)}设置的监听返回<br>
	 * 
	 */
	public void updateLicense() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			Logger.d(1, TAG, "[updateLicense]");
			nativeUpdateLicense();
		} else {
			Logger.e(TAG, "[updateLicense] -> Uninitialized!");
		}
	}
	
	public void updateLicenseWithParamString(String params) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			Logger.d(1, TAG, "[updateLicenseWithParamString] -> params = " + params);
			nativeUpdateLicenseWithParamString(params);
		} else {
			Logger.e(TAG, "[updateLicenseWithParamString] -> Uninitialized!");
		}
	}
	
	/**
	 * 设置升级的服务器地址<br>
	 * @param serverUrlBase
	 */
	public void setServerUrlBase(String serverUrlBase) {
		if (mInited) {
			NativeEnv.enforceMainThread();
			Logger.d(1, TAG, "[setServerUrlBase] -> url = " + serverUrlBase);
			nativeSetServerUrlBase(serverUrlBase);
		} else {
			Logger.e(TAG, "[setServerUrlBase] -> Uninitialized!");
		}
	}
	
	public boolean dataIsAvailable(String id) {
		boolean available = false;
		if (mInited) {
			NativeEnv.enforceMainThread();
			available = nativeDataIsAvailable(id);
			Logger.d(1, TAG, "[dataisAvailable] -> id: " + id + ", available is " + available);
		} else {
			Logger.e(TAG, "[dataIsAvailable] -> Uninitialized!");
		}
		return available;
	}

	
	public int getDataPermissionState(String id) {
		// When uninitialized the default answer is noPermission, not otherError.
		int state = Error.noPermission;
		if (mInited) {
			NativeEnv.enforceMainThread();
			state = nativeGetDataPermissionState(id);
			Logger.d(1, TAG, "[getDataPermissionState] -> id: " + id + ", state is " + state);
		} else {
			Logger.e(TAG, "[getDataState] -> Uninitialized!");
		}
		return state;
	}

	
	public int getDataInfo(String id, DataInfo dataInfo) {
		int state = Error.noPermission;
		if (mInited) {
			NativeEnv.enforceMainThread();
			state = nativeGetDataInfo(id, dataInfo);
			Logger.d(1, TAG, "[getDataInfo] -> state = " + state);
		} else {
			Logger.e(TAG, "[getDataInfo] -> Uninitialized!");
		}
		return state;
	}
	
	public DataInfo[] getAllDataInfo() {
		// Uninitialized calls return an empty array rather than null, so callers can iterate
		// without a check.
		DataInfo[] array = new DataInfo[0]; 
		if (mInited) {
			NativeEnv.enforceMainThread();
			array = nativeGetAllDataInfo();
			Logger.d(1, TAG, "[getAllDataInfo] -> size = " + array.length);
		} else {
			Logger.e(TAG, "[getAllDataInfo] -> Uninitialized!");
		}
		return array;
	}
	
	public int checkLicense() {
		int ret = Error.otherError;
		if (mInited) {
			NativeEnv.enforceMainThread();
			ret = nativeCheckLicense();
			Logger.d(1, TAG, "[checkLicense] -> state = " + ret);
		} else {
			Logger.e(TAG, "[checkLicense] -> Uninitialized!");
		}
		return ret;
	}
	
	public boolean reloadLicense(String src) {
		boolean ret = false;
		if (mInited) {
			NativeEnv.enforceMainThread();
			ret = nativeReloadLicense(src);
			Logger.d(1, TAG, "[reloadLicense] -> path " + src + " reload " + ret);
		} else {
			Logger.e(TAG, "[reloadLicense] -> Uninitialized!");
		}
		return ret;
	}
	
	public String getLicenseUpdateTime() {
		String ret = "";
		if (mInited) {
			NativeEnv.enforceMainThread();
			ret = nativeGetLicenseUpdateTIme();
			// A null or empty native result becomes "", so this method never returns null.
			if (TextUtils.isEmpty(ret)) {
				ret = "";
			}
			Logger.d(1, TAG, "[getLicenseUpdateTIme] -> time = " + ret);
		} else {
			Logger.e(TAG, "[getLicenseUpdateTIme] -> Uninitialized!");
		}
		return ret;
	}
	
	/**
	 * Unlike most methods, this one skips the mInited check and calls native code even before
	 * init; any nonzero value is logged at error level as disabling auth.
	 */
	public void enable(int enable) {
		NativeEnv.enforceMainThread();
		nativeEnable(enable);
		if (enable != 0) {
			Logger.e(TAG, "[enable] -> Auth is disabled!");
		}
	}
	
	public int isEnabled() {
		NativeEnv.enforceMainThread();
		int enable = nativeIsEnabled();
		Logger.d(1, TAG, "[isEnabled] -> enable = " + enable);
		return enable;
	}
	
	public Limitations getLimitations() {
		Limitations limitations = null;
		// The main-thread check runs before the init check here, so an uninitialized call from
		// another thread still goes through enforceMainThread.
		NativeEnv.enforceMainThread();
		if (mInited) {
			// Native code fills this blank version in place; a Limitations is built only when it
			// reports true, otherwise null is returned.
			NaviDataVersion version = new NaviDataVersion(null, 0, 0, 0);
			boolean ret = nativeGetLimitDataVersion(version);
			if (ret) {
				limitations = new Limitations(version);
			}
		} else {
			Logger.e(TAG, "[getLimitions] -> Uninitialized!");
		}
		return limitations;
	}
	
	private static native int nativeInit(String deviceId, int deviceType, String userName);
	private static native void nativeCleanup();
	private static native void nativeUpdateLicense();
	private static native void nativeUpdateLicenseWithParamString(String params);
	private static native void nativeSetServerUrlBase(String serverUrlBase);
	private static native void nativeSetListener(Listener listener);
	private static native boolean nativeDataIsAvailable(String id);
	private static native int nativeGetDataPermissionState(String id);
	private static native int nativeGetDataInfo(String id, DataInfo dataInfo);
	private static native DataInfo[] nativeGetAllDataInfo();
	private static native int nativeCheckLicense();
	private static native boolean nativeReloadLicense(String src);
	private static native String nativeGetLicenseUpdateTIme();
	private static native void nativeEnable(int enable);
	private static native int nativeIsEnabled();
	private static native boolean nativeGetLimitDataVersion(NaviDataVersion version);
}
