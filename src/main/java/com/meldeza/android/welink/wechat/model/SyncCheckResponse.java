/*
 * Pulls the retcode and selector digit strings out of a status text with one precompiled regex.
 */
package com.meldeza.android.welink.wechat.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 心跳检测结果：window.synccheck={retcode:"0",selector:"2"}
 */
public class SyncCheckResponse {
	private static final Pattern PATTERN = Pattern.compile("retcode:\"(\\d+)\",selector:\"(\\d+)\"");
	private String retcode;
	private String selector;

	public static SyncCheckResponse parse(String text) {
		SyncCheckResponse response = new SyncCheckResponse();
		// Null is matched as empty, leaving both fields null; otherwise find takes the first match
		// anywhere, so retcode:"12",selector:"3" inside longer text yields "12" and "3".
		Matcher matcher = PATTERN.matcher(text == null ? "" : text);
		if (matcher.find()) {
			response.retcode = matcher.group(1);
			response.selector = matcher.group(2);
		}
		return response;
	}

	public String getRetcode() {
		return retcode;
	}

	public String getSelector() {
		return selector;
	}
}
