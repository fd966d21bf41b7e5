package com.ellaza.android.aitalk;

/**
 * TTS 播报状态回调
 */
public interface OnTTSListener {
	/**
	 * @param status 0 开始播报，1 播报结束
	 */
	void onSoundChanged(int status);
}
