/*
 * Handles each reply to the device-message poll. While polling is active and status is 0, it
 * rebuilds the owner's message list from the megs array and passes it to the listener with code 5.
 * Parsed or not, the reply always schedules the next DEV_MSG_POLL 500 ms later, so the loop runs
 * until stopPolling clears the flag.
 */
package com.meldeza.android.welink.wechat.api;

import java.util.ArrayList;

import com.meldeza.android.welink.wechat.http.HttpCallback2;
import com.meldeza.android.welink.wechat.model.DeviceMsg;

import org.json.JSONArray;
import org.json.JSONObject;

class DevMsgCallback implements HttpCallback2 {
	private WechatDeviceManager owner;

	DevMsgCallback(WechatDeviceManager instance) {
		owner = instance;
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public final void onSuccess(Object data) {
		JSONObject originData = (JSONObject) data;
		// After polling stops, the reply is dropped and no next poll is queued, which ends the
		// loop.
		if (owner.isPolling()) {
			try {
				if (WechatLogger.isEnabled())
					WechatLogger.log("getDevMsg - onSuccess() ---> data = [" + originData.toString() + "]");

				if (Integer.valueOf(originData.getInt("status")) == 0) {
					JSONArray megs = originData.getJSONArray("megs");
					int len = megs.length();
					if (WechatLogger.isEnabled())
						WechatLogger.log("getDevMsg - onSuccess() ---> len = [" + len + "]");

					// An empty array leaves the previous list and sends nothing.
					if (len > 0) {
						owner.deviceMsgs = new ArrayList<DeviceMsg>();

						for (int i = 0; i < len; i++) {
							// parseDeviceMsg returns null for a malformed entry, so the list can
							// hold nulls.
							owner.deviceMsgs.add(WechatDeviceManager.parseDeviceMsg((JSONObject) megs.get(i)));
						}

						owner.listener.onDeviceResponse(5, owner.deviceMsgs);
					}
				}
			} catch (Exception ex) {
				if (WechatLogger.isEnabled())
					WechatLogger.log("getDevState - Exception() ---> ex = [" + ex.toString() + "]");
			}

			owner.handler.sendEmptyMessageDelayed(WechatDeviceManager.DEV_MSG_POLL, 500);
		} else {
			return;
		}
	}

	@Override
	public final void onFailure(int errCode, String errMsg) {
		if (owner.isPolling()) {
			// A failure also reschedules, so a network error only delays the next attempt.
			owner.handler.sendEmptyMessageDelayed(WechatDeviceManager.DEV_MSG_POLL, 500);
			if (WechatLogger.isEnabled())
				WechatLogger.log("getDevState - onFail() --->status =  " + errCode + ", info = " + errMsg);
		}
	}
};
