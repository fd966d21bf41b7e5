/*
 * Holds the server base address as static state and builds request URLs by appending a decoded
 * path suffix to it, and also supplies a set of decoded constant strings. Each string literal
 * passes through decodeString, which XORs every character with a key chosen by its index modulo
 * five. setServerUrl changes the base that all later URL builders read, except getDeviceListUrl,
 * which uses a second base chosen by resolveFallbackUrl from substrings of the current server
 * address.
 */
package com.meldeza.android.welink.wechat.api;

public final class ApiEndpoints {
	/**
	 * Created on the first getInstance call; the URL builders are instance methods but read only
	 * static fields, so every instance yields the same URLs.
	 */
	private static ApiEndpoints apiEndpoints;

	private static String serverUrl = decodeString("");
	/**
	 * Keeps its last value between calls, because resolveFallbackUrl overwrites it only when one
	 * of its branches matches and otherwise returns the previous result.
	 */
	private static String fallbackUrl = decodeString("");

	private ApiEndpoints() {
		// default constructor
	}
	
	public static ApiEndpoints getInstance() {
		if (apiEndpoints == null) {
			apiEndpoints = new ApiEndpoints();
		}
		return apiEndpoints;
	}

	public static void setServerUrl(final String url) {
		serverUrl = url;
	}

	public static String getServerUrl() {
		return serverUrl;
	}

	public static String getServerAddress() {
		return serverUrl;
	}

	/**
	 * The branches are tested in order and the first matching substring wins, so when the server
	 * address contains several markers only the earliest branch applies.
	 */
	private static String resolveFallbackUrl() {
		if (serverUrl.contains(decodeString(""))) {
			fallbackUrl = decodeString("");
		} else if (serverUrl.contains(decodeString(""))) {
			fallbackUrl = decodeString("");
		} else if (serverUrl.contains(decodeString(""))) {
			fallbackUrl = decodeString("");
		} else if (serverUrl.contains(decodeString(""))) {
			fallbackUrl = decodeString("");
		} else if (serverUrl.contains(decodeString(""))) {
			fallbackUrl = decodeString("");
		}
		return fallbackUrl;
	}
	
	// build urls
	public final String getLoginUrl() {
		return ApiEndpoints.getServerUrl() + decodeString("");
	}
	
	public final String getQrCodeUrl() {
		return ApiEndpoints.getServerUrl() + decodeString("");
	}
	
	public final String getSendMsgUrl() {
		return ApiEndpoints.getServerUrl() + decodeString("");
	}

	public final String getVoiceUrl() {
		return ApiEndpoints.getServerUrl() + decodeString("");
	}

	public final String getDeviceMsgUrl() {
		return ApiEndpoints.getServerUrl() + decodeString("");
	}

	public final String getDeviceListUrl() {
		// Unlike the other builders, this uses the fallback base picked from the current server
		// address, not serverUrl itself.
		return ApiEndpoints.resolveFallbackUrl() + decodeString("");
	}
	
	public final String getDeviceStateUrl() {
		return ApiEndpoints.getServerUrl() + decodeString("");
	}

	public final String getUserInfoUrl() {
		return ApiEndpoints.getServerUrl() + decodeString("");
	}
	
	public final String getUserHeadUrl() {
		return ApiEndpoints.getServerUrl() + decodeString("");
	}
	
	public final String getRefreshUrl() {
		return ApiEndpoints.getServerUrl() + decodeString("");
	}
	
	public final String getCheckUrl() {
		return ApiEndpoints.getServerUrl() + decodeString("");
	}
	
	public static String getAppTag() {
		return decodeString("");
	}

	public static String getChannel() {
		return decodeString("");
	}

	public static String getSdkVer() {
		return decodeString("");
	}
	
	public static String getSchemeName() {
		return decodeString("");
	}
	
	public static String getHostSuffix() {
		return decodeString("");
	}
	
	public static String getPathPrefix() {
		return decodeString("");
	}
	
	public static String getVersionParam() {
		return decodeString("");
	}
	
	public static String getAgentName() {
		return decodeString("");
	}

	public static String getContentTypeName() {
		return decodeString("");
	}

	public static String getEncodingName() {
		return decodeString("");
	}

	public static String getMethodName() {
		return decodeString("");
	}

	/**
	 * Returns the literal directly rather than through decodeString; parseDeviceMsg uses it as the
	 * key of the location object.
	 */
	public static String getEmptyValue() {
		return "";
	}
	
	public static String getUserName() {
		return decodeString("");
	}
	
	public static String getPassword() {
		return decodeString("");
	}
	
	public static String getDeviceId() {
		return decodeString("");
	}
	
	public static String getToken() {
		return decodeString("");
	}
	
	// decode: XOR with a repeating five-value key
	private static String decodeString(String s) {
		// XOR is its own inverse, so applying this twice restores the input; for example, index 7
		// gives 7 % 5 = 2, which selects key 86.
		char[] chars = s.toCharArray();
		int keySize;
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			switch (i % 5) {
			case 0:
				keySize = 61;
				break;
			case 1:
				keySize = 69;
				break;
			case 2:
				keySize = 86;
				break;
			case 3:
				keySize = 121;
				break;
			default:
				keySize = 60;
				break;
			}
			int code = chars[i];
			code ^= keySize;
			chars[i] = (char) code;
		}
		return new String(chars);
	}
}
