/*
 * Single callback for image downloads; a receiver checks status before casting data.
 */
package com.meldeza.android.welink.wechat.api;

/**
 * 图片下载监听：1 成功（byte[]），2 失败
 */
public interface OnWechatImageListener {
	void onWeChatData(int status, Object data);
}
