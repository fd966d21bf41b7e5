/*
 * Handles each reply to the device-state poll. It reports a changed status to the listener with
 * code 6, and when the status is 1 and carries a new non-empty open_id, it stores that id and
 * queues an immediate DEV_USER_POLL. Any other status clears openId, so a later bind is seen as
 * new. Success and failure both queue the next DEV_STATE_POLL after 500 ms while polling lasts.
 */
package com.meldeza.android.welink.wechat.api;

import android.text.TextUtils;

import com.meldeza.android.welink.wechat.http.HttpCallback2;

import org.json.JSONObject;

class DevStateCallback implements HttpCallback2 {
	private WechatDeviceManager owner;

	DevStateCallback(WechatDeviceManager instance) {
		owner = instance;
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public final void onSuccess(Object data) {
		JSONObject originData = (JSONObject) data;
		if (owner.isPolling()) {
			try {
				if (WechatLogger.isEnabled())
					WechatLogger.log("getDevState - onSuccess() ---> data = [" + originData.toString() + "]");

				if (Integer.valueOf(originData.getInt("status")) == 0 && originData.has("content")) {
					JSONObject content = originData.getJSONObject("content");
					int state = content.getInt("status");
					// deviceState starts at -1, so the first reply with another status fires the
					// listener; for example, replies 0, 0, 1 fire it twice.
					if (owner.deviceState != state) {
						owner.deviceState = state;
						owner.listener.onDeviceResponse(6, state);
					}

					if (state == 1) {
						String id = content.getString("open_id");
						if (WechatLogger.isEnabled())
							WechatLogger.log("getDevState - onSuccess() ---> id = [" + id + "]---open_id = [" + owner.openId
									+ "]");

						// Comparing with the stored id keeps the user lookup from restarting on
						// every poll while the same user stays bound.
						if (!owner.openId.equals(id) && !TextUtils.isEmpty(id)) {
							owner.openId = id;
							owner.handler.sendEmptyMessage(WechatDeviceManager.DEV_USER_POLL);
						}
					} else {
						owner.openId = "";
					}
				}
			} catch (Exception ex) {
				if (WechatLogger.isEnabled())
					WechatLogger.log("getDevState - onSuccess() ---> ex = [" + ex.toString() + "]");
			}

			owner.handler.sendEmptyMessageDelayed(WechatDeviceManager.DEV_STATE_POLL, 500);
		} else {
			return;
		}
	}

	@Override
	public final void onFailure(int errCode, String errMsg) {
		if (owner.isPolling()) {
			owner.handler.sendEmptyMessageDelayed(WechatDeviceManager.DEV_STATE_POLL, 500);
			if (WechatLogger.isEnabled())
				WechatLogger.log("getDevState - onFail() --->status =  " + errCode + ", info = " + errMsg);
		}
	}
};
