/*
 * Handles replies to the user lookup started by DevStateCallback. A reply holding openid is parsed
 * and sent to the listener with code 8, and any pending DEV_USER_POLL is removed. Otherwise,
 * including on failure or a parse error, it retries after 1000 ms while polling lasts.
 */
package com.meldeza.android.welink.wechat.api;

import com.meldeza.android.welink.wechat.http.HttpCallback2;

import org.json.JSONObject;

class DevUserInfoCallback implements HttpCallback2 {
	private WechatDeviceManager owner;

	DevUserInfoCallback(WechatDeviceManager instance) {
		owner = instance;
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public final void onSuccess(Object data) {
		JSONObject originData = (JSONObject) data;
		if (owner.isPolling()) {
			try {
				if (WechatLogger.isEnabled())
					WechatLogger.log("getDevUserInfo - onSuccess() ---> data = [" + originData.toString() + "]");

				if (originData.has("openid")) {
					owner.handler.removeMessages(WechatDeviceManager.DEV_USER_POLL);
					owner.listener.onDeviceResponse(8, owner.parseUserInfo(originData));
					// Returning here skips the retry below; this is the only path that ends the
					// lookup loop during a session.
					return;
				}
			} catch (Exception ex) {
				if (WechatLogger.isEnabled())
					WechatLogger.log("getDevUserInfo - onSuccess() ---> ex = [" + ex.toString() + "]");
			}

			owner.handler.sendEmptyMessageDelayed(WechatDeviceManager.DEV_USER_POLL, 1000);
		} else {
			return;
		}
	}

	@Override
	public final void onFailure(int errCode, String errMsg) {
		if (owner.isPolling()) {
			owner.handler.sendEmptyMessageDelayed(WechatDeviceManager.DEV_USER_POLL, 1000);
			if (WechatLogger.isEnabled())
				WechatLogger.log("getDevUserInfo - onFail() --->status =  " + errCode + ", info = " + errMsg);
		}
	}
};
