/*
 * SoundRecordManager writes these chunks only while awake and not recording.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.service;

/**
 * 车机麦克风录音数据（唤醒用）
 */
public interface OnAwakeListener {
	void onReceiveAwakeChange(byte[] data);
}
