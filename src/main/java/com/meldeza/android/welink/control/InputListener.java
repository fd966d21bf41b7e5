package com.meldeza.android.welink.control;

/**
 * 消息通道的接收方
 */
public interface InputListener {
	/** 文本帧（类型9），在主线程回调 */
	void onText(String text);

	/** 输入帧（类型12），在读线程回调 */
	void onInput(byte[] data);

	/** 通道日志 */
	void setPath(String path);
}
