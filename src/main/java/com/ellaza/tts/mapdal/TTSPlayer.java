package com.ellaza.tts.mapdal;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * TTS默认播放器：TTSManager 在没有自定义 TTSPlayerListener 时把文字和音频交给它。
 * Stand-in for the engine's own synthesizer, which is not in this build: text is spoken through Android's
 * TextToSpeech on the stream and at the volume set here; sound files play through MediaPlayer.
 */
public final class TTSPlayer {
	private static final String TAG = "[TTSPlayer]";
	private static final String UTTERANCE_ID = "navi_tts";

	private static AudioManager mAudioManager = null;
	private static int mStreamType = AudioManager.STREAM_MUSIC;
	private static TextToSpeech mTts = null;
	private static float mLeftVolume = 1.0f;
	private static float mRightVolume = 1.0f;
	private static boolean mRequestAudioFocus = true;
	private static int mDurationHint = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
	private static AudioManager.OnAudioFocusChangeListener mFocusListener = null;
	private static boolean mHasFocus = false;
	private static volatile boolean mSpeaking = false;
	/** 已交给 TextToSpeech 而未播完的文字条数 */
	private static final AtomicInteger mQueued = new AtomicInteger();
	private static boolean mPaused = false;
	/** 正在播报或被暂停的文字，resumePlay 时重新播报 */
	private static String mCurrentText = null;

	private TTSPlayer() { }

	private static final AudioManager.OnAudioFocusChangeListener mDefaultFocusListener =
			new AudioManager.OnAudioFocusChangeListener() {
				@Override
				public void onAudioFocusChange(int focusChange) {
					Logger.d(TAG, "[onAudioFocusChange] " + focusChange);
				}
			};

	static void init(AudioManager am, int audioStreamType) {
		mAudioManager = am;
		mStreamType = audioStreamType;
		Context context = NativeEnv.getContext();
		if (mTts == null && context != null) {
			mTts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
				@Override
				public void onInit(int status) {
					Logger.d(TAG, "[onInit] status = " + status);
				}
			});
			mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
				@Override
				public void onStart(String utteranceId) {
					mSpeaking = true;
				}

				@Override
				public void onDone(String utteranceId) {
					onUtteranceEnded();
				}

				@Override
				public void onError(String utteranceId) {
					onUtteranceEnded();
				}
			});
		}
	}

	private static void onUtteranceEnded() {
		// An end that arrives after stop() finds nothing queued and leaves the count at 0.
		if (mQueued.get() > 0 && mQueued.decrementAndGet() > 0) {
			return;
		}
		mSpeaking = false;
		if (!mPaused) {
			mCurrentText = null;
			abandonAllAudioFocus();
		}
	}

	public static void setStreamVolume(int volume) {
		if (mAudioManager != null) {
			mAudioManager.setStreamVolume(mStreamType, volume, 0);
		}
	}

	public static int getStreamVolume() {
		return mAudioManager != null ? mAudioManager.getStreamVolume(mStreamType) : 0;
	}

	public static void setPlayerVolume(float leftVolume, float rightVolume) {
		mLeftVolume = leftVolume;
		mRightVolume = rightVolume;
	}

	public static void getPlayerVolume(float[] leftRightVolume) {
		leftRightVolume[0] = mLeftVolume;
		leftRightVolume[1] = mRightVolume;
	}

	public static void setOnAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener listener) {
		mFocusListener = listener;
	}

	public static void enableRequestAudioFocus(boolean enable) {
		mRequestAudioFocus = enable;
	}

	public static void setDurationHint(int durationHint) {
		mDurationHint = durationHint;
	}

	/**
	 * Speaks text at the player volume (the louder channel; TextToSpeech has one volume). Without
	 * a TextToSpeech (NativeEnv not yet given a context) the text is dropped.
	 */
	public static void playTTSText(String text) {
		if (mTts == null) {
			Logger.e(TAG, "[playTTSText] -> Uninitialized!");
			return;
		}
		mCurrentText = text;
		mPaused = false;
		requestAudioFocus();
		Bundle params = new Bundle();
		params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, mStreamType);
		params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, Math.max(mLeftVolume, mRightVolume));
		mSpeaking = true;
		mQueued.incrementAndGet();
		mTts.speak(text, TextToSpeech.QUEUE_ADD, params, UTTERANCE_ID);
	}

	public static void playSound(String file) {
		playSoundInBackground(file);
	}

	/**
	 * @return TTSManager.ErrorType.none, or fileError when the file cannot be played
	 */
	public static int playSoundInBackground(String file) {
		if (file == null || !new File(file).isFile()) {
			return TTSManager.ErrorType.fileError;
		}
		MediaPlayer player = new MediaPlayer();
		try {
			player.setAudioStreamType(mStreamType);
			player.setDataSource(file);
			player.setVolume(mLeftVolume, mRightVolume);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.prepare();
			player.start();
		} catch (IOException e) {
			player.release();
			return TTSManager.ErrorType.fileError;
		}
		return TTSManager.ErrorType.none;
	}

	public static void forceStop() {
		mPaused = false;
		mCurrentText = null;
		if (mTts != null) {
			mTts.stop();
		}
		mQueued.set(0);
		mSpeaking = false;
		abandonAllAudioFocus();
	}

	public static boolean isTTSPlayingCompeleted() {
		return !mSpeaking && !mPaused;
	}

	public static boolean isMediaPlaying() {
		return mSpeaking;
	}

	/**
	 * TextToSpeech cannot pause mid-sentence: the sentence is stopped and spoken again from its
	 * start by resumePlay.
	 */
	public static void pausePlay() {
		if (mSpeaking && mTts != null) {
			mPaused = true;
			mTts.stop();
			mQueued.set(0);
			mSpeaking = false;
		}
	}

	public static void resumePlay() {
		if (mPaused && mCurrentText != null) {
			playTTSText(mCurrentText);
		}
	}

	/**
	 * The engine's audio thread is not used by this player; nothing to wake.
	 */
	public static void notifyAudioThread(boolean quit) {
	}

	private static void requestAudioFocus() {
		if (mRequestAudioFocus && mAudioManager != null && !mHasFocus) {
			mHasFocus = mAudioManager.requestAudioFocus(focusListener(), mStreamType, mDurationHint)
					== AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
		}
	}

	public static void abandonAllAudioFocus() {
		if (mHasFocus && mAudioManager != null) {
			mAudioManager.abandonAudioFocus(focusListener());
			mHasFocus = false;
		}
	}

	private static AudioManager.OnAudioFocusChangeListener focusListener() {
		return mFocusListener != null ? mFocusListener : mDefaultFocusListener;
	}

	static void cleanup() {
		forceStop();
		if (mTts != null) {
			mTts.shutdown();
			mTts = null;
		}
	}
}
