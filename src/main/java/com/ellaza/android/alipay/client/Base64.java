/*
 * Static-only wrapper: the private constructor blocks instances, and null input returns null.
 */
package com.ellaza.android.alipay.client;

/**
 * 标准 Base64 编码（RFC 4648，带 '=' 补齐）。
 */
public final class Base64 {

	private Base64() {
	}

	public static String encode(byte[] data) {
		if (data == null) {
			return null;
		}
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
