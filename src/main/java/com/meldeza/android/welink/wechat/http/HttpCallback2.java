/*
 * Callback for group and device service requests; a failure carries a status code and a message
 * instead of an exception.
 */
package com.meldeza.android.welink.wechat.http;

/**
 * 群组与设备服务请求回调
 */
public interface HttpCallback2<T> {
	void onSuccess(Object data);

	void onFailure(int statusCode, String info);
}
