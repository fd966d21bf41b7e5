/*
 * Mutable settings object: the constructor fills the five required values, and every other field
 * keeps the default shown until the caller changes it before handing the object to NativeEnv.init.
 */
package com.ellaza.tts.mapdal;

import android.media.AudioManager;

/**
 * {@link NativeEnv#init(android.content.Context, NativeEnvParams)} 的初始化参数
 */
public class NativeEnvParams {
	/** 数据根目录，例如 "/sdcard/mcarnavi/"（结尾的 '/' 由 NativeEnv 去掉） */
	public String appPath;
	/** 应用名称 */
	public String appName;
	/** 屏幕 dpi */
	public int dpi;
	/** 授权 key */
	public String key;
	/** SDK 授权和数据授权结果的回调，可为 null */
	public NativeEnv.AuthCallback callback;
	/** 资源包位置，见 {@link NativeEnv.PacketLocation} */
	public int packetLoc = NativeEnv.PacketLocation.auto;
	/** 字体文件路径，null 表示使用系统字体 */
	public String fontFilePath = null;
	/** 陀螺仪信息，null 表示没有陀螺仪 */
	public GyroscopeManager.GyroscopeInformation gyroscopeInformation = null;
	/** 是否使用加速度传感器 */
	public boolean useAccelerometer = false;
	/** TTS 播放所用的音频流 */
	public int audioStreamType = AudioManager.STREAM_MUSIC;
	/** 下载请求附加的数据，null 表示不附加 */
	public String wgetAdditionalData = null;
	/** SDK 授权是否只做离线校验 */
	public boolean sdkAuthOfflineOnly = false;

	/**
	 * Stores its arguments as given, with no null or range checks; of these, only callback is
	 * documented as allowed to be null.
	 */
	public NativeEnvParams(String appPath, String appName, int dpi, String key,
			NativeEnv.AuthCallback callback) {
		this.appPath = appPath;
		this.appName = appName;
		this.dpi = dpi;
		this.key = key;
		this.callback = callback;
	}
}
