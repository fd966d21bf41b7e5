/*
 * A mutable holder of a reply's code and two text fields, filled by a ResultParser and handed to
 * the provider's listener.
 */
package com.ellaza.android.model;

/**
 * A parsed server reply. The parsers keep the raw body in both reason and responseStr.
 */
public class ProviderResult {
	/**
	 * Set by the parser; it is neither the HTTP status nor the 0 or non-zero code passed to
	 * onProviderResponse.
	 */
	private int responseCode;
	private String responseStr;
	private String reason;

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public String getResponseStr() {
		return responseStr;
	}

	public void setResponseStr(String responseStr) {
		this.responseStr = responseStr;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
