/*
 * Wraps a native license checker behind a lazily created singleton. initChecker must run first: it
 * sets the static mInited flag, works out a device id type and starts the native library. While
 * the flag is false, every checker query returns a fallback value and logs an error instead of
 * calling native code. cleanupChecker shuts the native side down and clears the flag so
 * initChecker can run again. Error, RightType and NaviDataState hold the integer codes these calls
 * deal in.
 */
package com.ellaza.tts.navi;

import com.ellaza.tts.mapdal.Logger;
import com.ellaza.tts.mapdal.NaviCoreUtil;

public class License {

	/**
	 * Static, so it is shared by all callers; it gates every checker call and blocks a second
	 * initChecker until cleanupChecker resets it.
	 */
	private static boolean mInited = false;
	
	private static final String TAG = "[License]";

	public class Error {
		public static final int none = 0;  ///< Succeeds.
		public static final int general = 100;  ///< Other error.
		public static final int baseDataVendorMismatch = 101;  ///< The guid of base data mismatches.
		public static final int baseDataExpired = 102;  ///< The base data is expired.
		public static final int ioError = 103;  ///< File IO error.
		public static final int deviceAuthError = 104;
		public static final int baseDataReadError = 105;
		public static final int comeraDataReadError = 106;
		public static final int cameraDataVendorMismathc = 107;
		public static final int cameraDataExpired = 108;
		public static final int cameraDataAuthError = 109;
		public static final int baseDataAuthError = 110;
		public static final int licenseFileError = 111;
		public static final int deviceIdReadError = 112;
		public static final int cameraGuidMismatch = 113;
		public static final int appNameError = 114;
		public static final int expired = 115;
	}
	
	public class RightType {
		public static final int invalid = 0;
		public static final int use = 1;  ///< Can be used to retrieve data.
		public static final int update = 2;  ///< Can be used to update data.
	}
	
	/**
	 * Values from exist to districtAuthorized are single bits; allDoNotUseIt is their OR,
	 * 1|2|4|8|16 = 31, while ready (-1) has every bit set in two's complement.
	 */
	public class NaviDataState {
		public static final int ready = -1;
		public static final int exist = 1;
		public static final int valid = 2;
		public static final int vendorAuthorized = 4;
		public static final int versionAuthorized = 8;
		public static final int districtAuthorized = 16;
		public static final int allDoNotUseIt = exist | valid | vendorAuthorized | versionAuthorized | districtAuthorized;
	}

	private License() {
		
	}

	static public License getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * Holder idiom: the JVM creates instance only when getInstance first touches this class, and
	 * class initialization runs that creation once.
	 */
	private static class SingletonHolder {
		public static final License instance = new License();
	}

	/**
	 * The device, model, header and activation calls go straight to native code and do not depend
	 * on initChecker or mInited.
	 */
	public String getDeviceId() {
		String deviceId = nativeGetDeviceId();
		Logger.i(4, TAG, "[getDeviceId] -> deviceId = " + deviceId);
		return deviceId;
	}
	public String getDeviceModel() {
		String deviceModel = nativeGetDeviceModel();
		Logger.i(4, TAG, "[getDeviceModel] -> deviceModel = " + deviceModel);
		return deviceModel;
	}
	
	public boolean activateMobile(String arg) {
		Logger.i(4, TAG, "[activateMobile] -> deprecated");
		return nativeActivateMobile(arg);
	}

	public String getLicenseHeader() {
		String header = nativeGetLicenseHeader();
		Logger.i(4, TAG, "[getLicenseHeader] -> header = " + header);
		return header;
	}
	/**
	 * <p>Initializes the native check library.</p><br/>
	 * 
	 * @param deviceID	device id; the form "01-123456-123456" selects id type 3, anything else id type 1</br>
	 * @param deviceModels	may be empty</br>
	 * @return the native init result, or Error.general if already initialized</br>
	 */
	public int initChecker(String deviceID, String deviceModels) {
		int result;
		if(!mInited)
		{
			// The flag is set before the native calls, so even after a failing nativeCheckerInit a
			// second initChecker returns Error.general until cleanupChecker runs.
			mInited = true;
			int idType = 1;
			// Example: "01-123456-123456" splits into parts of length 2, 6 and 6, giving idType 3;
			// "0112-3456" or a null id keeps idType 1. Only the part lengths are checked, not
			// which characters they hold.
			if(deviceID != null) {
				String[] items = deviceID.split("-");
				if(items.length == 3 && items[0].length() == 2 &&
					items[1].length() == 6 && items[2].length() == 6) {
					idType = 3;
				}
			}
			// nativeInit passes the id, its type and the models on before nativeCheckerInit runs;
			// only the latter's result is returned.
			nativeInit(deviceID, idType, deviceModels);
			result = nativeCheckerInit();
			
			Logger.i(4, TAG, "[initChecker] -> deviceId = " + deviceID + ", model = " + deviceModels + ", result = " + result);
		} else {
			Logger.e(TAG, "[initChecker] -> Checker has initialized somewhere!");
			// Error.general (100) can also come back from nativeCheckerInit, so the value alone
			// does not tell a repeated call from a native failure.
			result = Error.general;
		}
		return result;
	}	
	
	/**
	 * Cleanup native check library.
	 */
	public void cleanupChecker() {
		// Without a prior initChecker the native cleanup is skipped and only an error is logged.
		if(mInited) {
			Logger.i(4, TAG, "[cleanupChecker]");
			nativeCheckerCleanup();
			mInited = false;
		} else {
			Logger.e(TAG, "[cleanupCheck] -> Checker uninitialized!");
		}
		
	}
	public int getProvinceNumber() {
		// 0 is returned when not initialized, so a caller looping from 0 up to this count makes no
		// getProvinceAdminCode calls.
		int number = 0;
		if(mInited) {
			number = nativeCheckerGetProvinceNumber();
			Logger.i(4, TAG, "[getProvinceNumber] -> number = " + number);
		} else {
			Logger.e(TAG, "[getProvinceNumber] -> Checker uninitialized!");
		}
		return number;
	}
	
	public int getProvinceAdminCode(int index) {
		// index goes to native code unchecked; 0 comes back when not initialized.
		int adminCode = 0;
		if(mInited) {
			adminCode = nativeCheckerGetProvinceAdminCode(index);
			Logger.i(4, TAG, "[getProvinceAdminCode] -> adminCode = " + adminCode);
		} else {
			Logger.e(TAG, "[getProvinceAdminCode] -> Checker uninitialized!");
		}
		return adminCode;
	}
	
	public int checkBaseData() {
		// 1 equals NaviDataState.exist and is returned unchanged when the checker is not
		// initialized.
		int state = 1;
		if(mInited) {
			// When NaviCoreUtil reports base data state 1, the native check is skipped and
			// districtAuthorized (16) is returned.
			if(NaviCoreUtil.getBaseDataState() == 1) {
				state = NaviDataState.districtAuthorized;
			} else {
				state = nativeCheckerCheckBaseData();
			}
			Logger.i(4, TAG, "[checkBaseData] -> result state = " + state);
		} else {
			Logger.e(TAG, "[checkBaseData] -> Checker uninitialized!");
		}
		return state;
	}
     
	public int checkProvince(int adminCode) {
		// Same fallback as checkBaseData and checkCamera: 1 when not initialized, otherwise the
		// native state.
		int state = 1;
		if(mInited) {  
			state = nativeCheckerCheckProvince(adminCode);
			Logger.i(4, TAG, "[checkProvince] -> adminCode = " + adminCode + ", result state = " + state);
		} else {
			Logger.e(TAG, "[checkProvince] -> Checker uninitialized!");
		}
		return state;
	}
	
	public int checkCamera() {
		int state = 1;
		if(mInited) {
			state = nativeCheckerCheckCamera();
			Logger.i(4, TAG, "[checkCamera] -> result state = " + state);
		} else {
			Logger.e(TAG, "[checkCamera] -> Checker uninitialized!");
		}
		return state;
	}
	
	public LicenseRight getCameraRight() {
		// Stays null when not initialized, so callers must handle null; otherwise the native
		// object is returned as is.
		LicenseRight right = null;

		if (mInited) {
			Logger.i(4, TAG, "[getCameraRight]");
			right = nativeCheckerGetCameraRight();
		} else {
			Logger.e(TAG, "[getCameraRight] -> Checker uninitialized!");
		}
		return right;
	}
	
	private static native int nativeCheckerInit();
	private static native int nativeCheckerGetProvinceNumber();  
	private static native int nativeCheckerGetProvinceAdminCode(int index);
	private static native int nativeCheckerCheckBaseData();
	private static native void nativeCheckerCleanup();
	private static native int nativeCheckerCheckProvince(int adminCode);  
	private static native int nativeCheckerCheckCamera();  
	private static native LicenseRight nativeCheckerGetCameraRight();
	private static native void nativeInit(String s, int deviceIdType, String others);
	private static native String nativeGetDeviceId();
	private static native String nativeGetDeviceModel();
	private static native String nativeGetLicenseHeader();  
	private static native boolean nativeActivateMobile(String key);
}
