/*
 * Result callback for web WeChat requests; HttpFetcher calls at most one of these per request, on
 * the main thread.
 */
package com.meldeza.android.welink.wechat.http;

/**
 * 微信网页接口请求回调
 */
public interface HttpCallback {
	void onSuccess(Object data);

	void onFail(Exception exception);
}
