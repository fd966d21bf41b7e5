package com.ellaza.meldeza.launcher.view.aitalkpage.service;

/**
 * 小新播报状态回调
 */
public interface OnAitalkTTSListener {
	/**
	 * @param status 0 开始播报，1 播报结束
	 */
	void onSoundChanged(int status);
}
