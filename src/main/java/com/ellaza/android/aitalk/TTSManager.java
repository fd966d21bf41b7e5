/*
 * Wraps the navigation TTS engine for AitalkManager. init sets up the native environment and a
 * navigation session whose handler turns the engine's sound-begin and sound-end events into
 * onSoundChanged(0) and onSoundChanged(1) on the listener given to the constructor. play only
 * queues text with NaviSpeaker, so speech runs asynchronously and the playing state is known only
 * from those events. mIsPlaying is volatile because the event handler writes it while callers read
 * it through isPlaying. Volume, pause and resume calls go straight to the engine's static
 * TTSManager.
 */
package com.ellaza.android.aitalk;

import android.content.Context;

import com.ellaza.tts.mapdal.NativeEnv;
import com.ellaza.tts.mapdal.NativeEnvParams;
import com.ellaza.tts.navi.NaviSession;
import com.ellaza.tts.navi.NaviSessionParams;
import com.ellaza.tts.navi.NaviSpeaker;
import com.ellaza.meldeza.launcher.util.AppUtils;

public class TTSManager {

	
	private volatile boolean mIsPlaying = false;
	private OnTTSListener listener;
	
	/**
	 * 创建一个 TTSManager 的新实例
	 */
	public TTSManager(OnTTSListener listener) {
		
		this.listener = listener;
	}

	/**
	 * 初始化TTS
	 * 
	 * @param context
	 * @param dataDirectory
	 *            TTS的data存放路径
	 */
	public void init(Context context, String dataDirectory) {
		
		// The native environment is set up before the session, which is initialised on top of it.
		NativeEnv.init(context, new NativeEnvParams(dataDirectory, "mapbar_carnavi", 
				1, "", null));
		
		NaviSessionParams sessionParams = new NaviSessionParams();
		sessionParams.modules = 0; // 不需要其他模块
		NaviSession.EventHandler eventHandler = new NaviSessionEventHandler();
		try {
			NaviSession naviSession = NaviSession.getInstance();
			// A session init failure is only printed, so init does not throw from this step.
			naviSession.init(context, eventHandler, sessionParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		com.ellaza.tts.mapdal.TTSManager.setDurationHint(3);
	}

	/**
	 * 开始播报
	 * 
	 * @param text
	 */
	public void play(String text) {
		
		AppUtils.writeTxtToFile("**********TTS**********" + "NaviSpeaker start play");
		// The text is queued rather than spoken at once; the listener learns that speech has
		// started from event 21.
		NaviSpeaker.enqueue(text);
	}

	public boolean isPlaying() {
		
		return mIsPlaying;
	}
	
	/**
	 * 停止播报
	 */
	public void stop() {
		
		AppUtils.writeTxtToFile("**********TTS**********" + "NaviSpeaker stop play");
		NaviSpeaker.stop();
	}
	
	/**
	 * 设置音量
	 */
	public void setVolume(float leftVolume, float rightVolume) {
		
		com.ellaza.tts.mapdal.TTSManager.setPlayerVolume(leftVolume, rightVolume);
	}
	
	/**
	 * 播报暂停
	 */
	public void pausePlay() {

		com.ellaza.tts.mapdal.TTSManager.pausePlay();
	}
	
	/**
	 * 播报继续
	 */
	public void resumePlay() {
		
		com.ellaza.tts.mapdal.TTSManager.resumePlay();

	
	}
	/**
	 * 语音播报的监听
	 *
	 */
	private class NaviSessionEventHandler implements NaviSession.EventHandler {

		@Override
		public void onNaviSessionEvent(int nEvent, Object extra) {
			// Only events 21 and 22 are handled; all other session events are ignored.
			switch (nEvent) {
				case 21: // 播报开始
					
					mIsPlaying = true;
					AppUtils.writeTxtToFile("**********TTS**********" + "NaviSession.Event.soundBegin");
					if (listener != null) {
						listener.onSoundChanged(0);
					}
					break;
				case 22: // 播报结束
					mIsPlaying = false;
					AppUtils.writeTxtToFile("**********TTS**********" + "NaviSession.Event.soundEnd");
					if (listener != null) {
						listener.onSoundChanged(1);
					}
					break;
			}
		}
	}
}
