/*
 * Handles the link-info request that startPolling makes when no QR ticket is cached. On status 0
 * it stores the device id and ticket in the owner's DeviceInfo, sends a 300 by 300 QR image to the
 * listener with code 4, and saves both values to preferences so later sessions skip the request.
 * Unlike the poll callbacks, it schedules nothing afterwards.
 */
package com.meldeza.android.welink.wechat.api;

import android.content.SharedPreferences;

import com.meldeza.android.welink.wechat.http.HttpCallback2;

import org.json.JSONObject;

class QrcodeCallback implements HttpCallback2 {
	private WechatDeviceManager owner;

	QrcodeCallback(WechatDeviceManager instance) {
		owner = instance;
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public final void onSuccess(Object data) {
		JSONObject originData = (JSONObject) data;
		if (owner.isPolling()) {
			try {
				if (WechatLogger.isEnabled())
					WechatLogger.log("getQrcodeUrl - onSuccess() ---> data = [" + originData.toString() + "]");

				if (originData.has("status") && originData.getInt("status") == 0) {
					JSONObject content = originData.getJSONObject("content");
					owner.deviceInfo.setDeviceid(content.getString("deviceid"));
					owner.deviceInfo.setQrticket(content.getString("qrticket"));

					owner.listener.onDeviceResponse(4,
							QrCodeGenerator.generate(owner.deviceInfo.getQrticket(), 300, 300));

					// startPolling checks only wechat_qrticket to decide whether to reuse the
					// cache, so the ticket key is what stops a repeat request.
					SharedPreferences.Editor editor = owner.prefs.edit();
					editor.putString("wechat_device_id", owner.deviceInfo.getDeviceid());
					editor.commit();

					editor = owner.prefs.edit();
					editor.putString("wechat_qrticket", owner.deviceInfo.getQrticket());
					editor.commit();
				}
			} catch (Exception ex) {
				if (WechatLogger.isEnabled())
					WechatLogger.log("getQrcodeUrl- onSuccess() ---> ex = [" + ex.toString() + "]");
			}
		} else {
			return;
		}
	}

	@Override
	public final void onFailure(int errCode, String errMsg) {
		if (owner.isPolling()) {
			// A null payload with code 4 tells the listener that no QR image is available.
			owner.listener.onDeviceResponse(4, null);
			if (WechatLogger.isEnabled())
				WechatLogger.log("getQrcodeUrl - onFail() --->status =  " + errCode + ", info = " + errMsg);
		}
	}
};
