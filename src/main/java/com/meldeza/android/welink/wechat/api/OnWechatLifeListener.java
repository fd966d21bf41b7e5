/*
 * Callback contract for the WeChat module; each method carries an integer code that tells the
 * receiver how to interpret the untyped argument.
 */
package com.meldeza.android.welink.wechat.api;

/**
 * 微信模块生命周期监听：登录、消息、联系人、群组导航与设备结果
 */
public interface OnWechatLifeListener {
	void onWeChatData(int lifeType, Object arg);

	boolean onWeChatAction(int actionType, Object arg);

	void onGroupResponse(int responseType, Object arg, String msg);

	void onDeviceResponse(int responseType, Object arg);
}
