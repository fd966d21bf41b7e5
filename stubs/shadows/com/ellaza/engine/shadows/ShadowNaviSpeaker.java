package com.ellaza.engine.shadows;

import com.ellaza.tts.mapdal.TTSManager;
import com.ellaza.tts.mapdal.TTSPlayer;
import com.ellaza.tts.navi.NaviSpeaker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;

/**
 * Stand-in for the engine's speech queue: texts are spoken one after another on the main thread.
 * For each, the session gets event 21 (soundBegin), the text goes to the SDK's internal speech
 * handler (TTSManager, which hands it to its listener or to TTSPlayer), and once the player is
 * done the session gets event 22 (soundEnd).
 */
@Implements(value = NaviSpeaker.class, isInAndroidSdk = false)
public class ShadowNaviSpeaker {

	/** How often the end of an utterance is checked, ms. */
	private static final int POLL_INTERVAL = 50;

	@Implementation
	protected static void nativeEnqueue(String str) {
		ShadowTTSManager.sForceStop = false;
		EngineState.sSpeechQueue.add(str);
		if (!EngineState.sSpeaking) {
			EngineState.sSpeaking = true;
			EngineState.sMain.post(new Runnable() {
				@Override
				public void run() {
					speakNext();
				}
			});
		}
	}

	private static void speakNext() {
		if (EngineState.sSpeechQueue.isEmpty()) {
			EngineState.sSpeaking = false;
			return;
		}
		String text = EngineState.sSpeechQueue.remove(0);
		EngineState.sSpeaking = true;
		EngineState.send(21, Integer.valueOf(0));
		play(text);
		EngineState.sMain.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!EngineState.sSpeaking) {
					return; // stopped meanwhile
				}
				if (!TTSPlayer.isTTSPlayingCompeleted()) {
					EngineState.sMain.postDelayed(this, POLL_INTERVAL);
					return;
				}
				finish();
				if (!EngineState.sSpeechQueue.isEmpty()) {
					speakNext();
				}
			}
		}, POLL_INTERVAL);
	}

	private static void finish() {
		EngineState.sSpeaking = false;
		TTSManager.isPlaying = false;
		EngineState.send(22, Integer.valueOf(0));
	}

	private static void play(String text) {
		Object handler = EngineState.sTtsHandler;
		if (handler == null) {
			return;
		}
		try {
			Class<?> type = Class.forName("com.ellaza.tts.mapdal.TTSManager$InternalEventHandler", true,
					ShadowNaviSpeaker.class.getClassLoader());
			Method m = type.getMethod("onPlayTTSText", String.class);
			m.setAccessible(true);
			m.invoke(handler, text);
		} catch (Exception e) {
			throw new IllegalStateException("cannot hand the text to the speech handler", e);
		}
	}

	@Implementation
	protected static void nativeStop() {
		ShadowTTSManager.sForceStop = true;
		EngineState.sSpeechQueue.clear();
		if (EngineState.sSpeaking) {
			EngineState.sSpeaking = false;
			EngineState.sMain.post(new Runnable() {
				@Override
				public void run() {
					TTSManager.isPlaying = false;
					EngineState.send(22, Integer.valueOf(0));
				}
			});
		}
	}

	@Implementation
	protected static boolean nativeIsPlaying() {
		return EngineState.sSpeaking;
	}
}
