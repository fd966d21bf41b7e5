/*
 * Callback contract between the foreground-app monitor and its owner: getting and setting the
 * recorded app, reading head-unit info, and receiving connection, app-change, log and readiness
 * events.
 */
package com.meldeza.android.welink.control;

import com.meldeza.android.welink.model.HeadUnitInfo;

/**
 * 前台应用监控的回调
 */
public interface ControlCallback {
	/** 最近一次记录的前台白名单应用 */
	String getAddress();

	void setAddress(String address);

	/** 当前车机信息，未连接时为null */
	HeadUnitInfo getDeviceInfo();

	void onConnected();

	void onDisconnected();

	/** 前台应用变化 */
	void onError(String topApp);

	void onMessage(String message);

	/** ready：白名单应用在前台；notReady：不在前台 */
	void onStatusChanged(boolean ready, boolean notReady, String info, boolean log);
}
