/*
 * SoundRecordManager writes these chunks to the recognizer only while recording.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.service;

/**
 * 车机麦克风录音数据（识别和微信语音用）
 */
public interface OnRecordListener {
	void onReceiveRecordChange(byte[] data);
}
