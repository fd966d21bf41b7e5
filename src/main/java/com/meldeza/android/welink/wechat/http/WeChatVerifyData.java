/*
 * Static session state shared across the module. The string credentials start empty so that URL
 * filling never meets null, and the device id is generated once when the class loads.
 */
package com.meldeza.android.welink.wechat.http;

import com.meldeza.android.welink.wechat.api.GroupUtil;
import com.meldeza.android.welink.wechat.model.ContactData;
import com.meldeza.android.welink.wechat.model.GroupMemberLocations;
import com.meldeza.android.welink.wechat.model.InitResponse;

/**
 * 当前网页微信会话的凭据与同步状态
 */
public final class WeChatVerifyData {
	public static String uuid = "";
	public static String redirectUri = "";
	public static String skey = "";
	public static String wxsid = "";
	public static String wxuin = "";
	public static String passTicket = "";
	public static String deviceId = GroupUtil.generateRandomId();
	public static GroupMemberLocations syncKey;
	public static ContactData user;
	public static InitResponse webWxInitBean;

	private WeChatVerifyData() {
	}

	/**
	 * 清除上一个账号的会话数据，生成新的设备号
	 */
	public static void reset() {
		// Strings go back to empty rather than null, because HttpFetcher.fill passes them straight
		// to String.replace.
		uuid = "";
		redirectUri = "";
		skey = "";
		wxsid = "";
		wxuin = "";
		passTicket = "";
		deviceId = GroupUtil.generateRandomId();
		syncKey = null;
		user = null;
		webWxInitBean = null;
	}
}
