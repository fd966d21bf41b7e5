/*
 * Listener for head-unit events from WLMuManager: data and recording bytes, JSON commands, debug
 * text, errors, state codes with optional data, and touches with coordinates and action.
 */
package com.meldeza.android.welink.muapi;

/**
 * 车机互联事件（WelinkCode的状态码）
 */
public interface WLMuHelperListener {
	/** 数据通道：channel 0 为JSON，1 为数据块 */
	void onReceiveDataChanncel(byte[] bytes, int channel);

	/** 消息通道上车机发来的JSON命令 */
	void onDataReceive(String json);

	void onDebugText(String text);

	void onError(int errorCode, Object data);

	void onStateChanged(int state, Object data);

	void onTouchReceive(int x, int y, int event);

	/** 车机麦克风录音数据 */
	void onReceiveRecordDataChanncel(byte[] bytes);
}
