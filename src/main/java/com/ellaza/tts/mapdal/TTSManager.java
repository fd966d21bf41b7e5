/*
 * Static front end between the native speech engine and Android playback. init() sets up
 * TTSPlayer, a Handler bound to the calling thread's looper and the default role, then registers
 * mInternalEventHandler with native code. From then on the native layer calls that handler to
 * speak text, play sounds or stop, and each callback forwards to an app-supplied TTSPlayerListener
 * or falls back to TTSPlayer. Most other methods check mInited, logging and returning a fallback
 * when it is false; cleanup() clears it so init() can run again, while volume, pause and resume
 * calls go straight to TTSPlayer.
 */
package com.ellaza.tts.mapdal;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

/**
 * TTS管理类，处理TTS相关内容
 * 
 */
public final class TTSManager {
	private static final String TAG = "[TTSManger]";
	private static final int TTS_SUCCESS = 0;
	public static volatile boolean isPlaying = false;

	private static TTSPlayerListener mPlayerListener = null;
	/**
	 * Holds a listener requested while playback was still running; the Handler moves it into
	 * mPlayerListener on its next message, so the listener is not swapped mid-utterance.
	 */
	private static TTSPlayerListener mAttemptPlayerListener = null;
	private static TTSRoleDescription mTtsRoleDescription = null;
	private static boolean mInited = false;
	private static Handler mHandler = null;
	/**
	 * Pauses in ms applied in onPlayTTSText before and after each utterance; a value of 0 or less
	 * means no pause.
	 */
	private static long mDelayedDurationBeforePlayTTS = 0;
	private static long mDelayedDurationAfterPlayTTS = 0;

	private static TTSTextChangeListener mTextChangeListener = null;

	public class ErrorType {
		public static final int none = 0;
		public static final int fileError = 1;
		public static final int isPlaying = 2;
		public static final int initError = 3;
		public static final int otherError = 4;
	};

	public static class FocusLossStrategy {
		public static final int stopVoice = 0;
		public static final int weakerVoice = 1;
	}

	/**
	 * Same effect as setStreamVolume; getVolume likewise matches getStreamVolume.
	 */
	public static void setVolume(int volume) {
		TTSPlayer.setStreamVolume(volume);
	}

	public static int getVolume() {
		return TTSPlayer.getStreamVolume();
	}

	/**
	 * 设置TTS音量
	 * 
	 * @param volume
	 *            TTS输出音量
	 */
	public static void setStreamVolume(int volume) {
		TTSPlayer.setStreamVolume(volume);
	}

	/**
	 * 获取TTS音量
	 * 
	 * @return 音量
	 */
	public static int getStreamVolume() {
		return TTSPlayer.getStreamVolume();
	}

	/**
	 * 设置TTS输出播放器左右声道的声音大小
	 * 
	 * @param leftVolume
	 *            左声道的TTS音量
	 * @param rightVolume
	 *            右声道的TTS音量
	 */
	public static void setPlayerVolume(float leftVolume, float rightVolume) {
		TTSPlayer.setPlayerVolume(leftVolume, rightVolume);
	}

	/**
	 * 获取TTS输出播放器左右声道音量
	 * 
	 * @param leftRightVolume
	 *            返回设置的左右声道音量。<br>
	 *            leftRightVolume[0]表示左声道的TTS音量，leftRightVolume[1]表示右声道的TTS音量
	 */
	public static void getPlayerVolume(float[] leftRightVolume) {
		TTSPlayer.getPlayerVolume(leftRightVolume);
	}

	protected static void init(AudioManager am, int focusStrategy) {
		if (false == mInited) {
			TTSPlayer.init(am, focusStrategy);

			// A Handler built with the no-argument constructor attaches to the current thread's
			// Looper, so init must run on a thread that has one, and handleMessage runs there.
			mHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					// Installs any pending listener before control passes to nativeCallback.
					if (null != mAttemptPlayerListener) {
						mPlayerListener = mAttemptPlayerListener;
						mAttemptPlayerListener = null;
					}
					nativeCallback();
				}
			};

			// Default role: the same values resetRole recreates, including the null file name that
			// resetRole also passes to native code.
			mTtsRoleDescription = new TTSRoleDescription(1, "默认", null, 0);

			nativeInit(mInternalEventHandler);
			mInited = true;
		} else {
			Logger.e(TAG, "TTS has been initialized somewhere!");
		}
	}

	public static void forceStop() {
		TTSPlayer.forceStop();
	}

	private interface InternalEventHandler {
		void onPlayTTSText(String text);

		void onPlaySound(String sound);

		int onPlaySoundInBackground(String sound);

		void onForceStop();
	};

	/**
	 * TTS回调及播放，更新TTS播放内容
	 * 
	 */
	public interface TTSPlayerListener {
		/**
		 * 播放TTS语音
		 * 
		 * @param text
		 *            需要播放的TTS语音
		 */
		void onPlayTTSText(String text);

		/**
		 * 播放音频文件
		 * 
		 * @param file
		 *            需要播放的音频路径及文件名
		 */
		void onPlaySound(String file);

		/**
		 * 在后台播放音频文件
		 * 
		 * @param file
		 *            音频文件名或路径
		 * @return 错误码,参见 ErrorType
		 */
		int onPlaySoundInBackground(String file);

		/**
		 * 停止语音播放回调函数
		 */
		void onForceStop();
	}

	/**
	 * TTS发声时文字提示变化
	 * 
	 * 
	 */
	public interface TTSTextChangeListener {
		/**
		 * 提示受TTS影响而产生变化的文字
		 * 
		 * @param text
		 *            显示文字，可以设置UI上需要显示更改的文本
		 */
		void onTTSTextChange(String text);
	};

	/**
	 * Must be called on the main thread; if TTSPlayer reports playback still in progress, the
	 * listener is parked and applied by the Handler later.
	 */
	public static void setListener(TTSPlayerListener listener) {
		NativeEnv.enforceMainThread();

		if (TTSPlayer.isTTSPlayingCompeleted()) {
			mPlayerListener = listener;
		} else {
			mAttemptPlayerListener = listener;
		}
	}

	/**
	 * A listener given before init is dropped, not stored.
	 */
	public static void setTTSTextChangeListener(TTSTextChangeListener listener) {
		if (mInited) {
			mTextChangeListener = listener;
		} else {
			Logger.d(TAG, "[setTTSTextChangeListener] -> Uninitialized");
		}
	}

	public static void setOnAudioFocusChangeListener(
			AudioManager.OnAudioFocusChangeListener listener) {
		TTSPlayer.setOnAudioFocusChangeListener(listener);
	}

	// 由native层回调，播报文字和音频
	private static InternalEventHandler mInternalEventHandler = new InternalEventHandler() {

		@Override
		public void onPlayTTSText(String text) {
			// Sleeps on the calling thread, so the caller waits out the delay; a stop that arrives
			// during the pause is caught by the isForceStop check after it.
			if (mDelayedDurationBeforePlayTTS > 0) {
				try {
					Thread.sleep(mDelayedDurationBeforePlayTTS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			if (isForceStop()) {
				Logger.d(1, "[onPlayTTSText] force stop");
			} else {
				// The text-change listener sees the text even when an app listener replaces the
				// default player.
				if (mTextChangeListener != null) {
					mTextChangeListener.onTTSTextChange(text);
				}
				if (mPlayerListener != null) {
					mPlayerListener.onPlayTTSText(text);
				} else {
					TTSPlayer.playTTSText(text);
				}
				if (mDelayedDurationAfterPlayTTS > 0) {
					try {
						Thread.sleep(mDelayedDurationAfterPlayTTS);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void onPlaySound(String sound) {
			if (isForceStop()) {
				Logger.d(1, "[onPlaySound] force stop");
			} else {
				if (mPlayerListener != null) {
					mPlayerListener.onPlaySound(sound);
				} else {
					TTSPlayer.playSound(sound);
				}
			}
		}

		@Override
		public int onPlaySoundInBackground(String sound) {
			// A stop returns TTS_SUCCESS (0, the same value as ErrorType.none), so the caller sees
			// success rather than an error.
			if (isForceStop()) {
				Logger.d(1, "[onPlaySoundInBackground] force stop");
				return TTS_SUCCESS;
			} else {
				if (mPlayerListener != null) {
					return mPlayerListener.onPlaySoundInBackground(sound);
				} else {
					return TTSPlayer.playSoundInBackground(sound);
				}
			}
		}

		@Override
		public void onForceStop() {
			// No isForceStop check here: stop requests go to the app listener or to TTSPlayer.
			if (mPlayerListener != null) {
				mPlayerListener.onForceStop();
			} else {
				TTSPlayer.forceStop();
			}
		}
	};

	/**
	 * Posts message 0 to the Handler, whose handleMessage ignores the message contents.
	 */
	private static void sendMessageToMainThread() {
		if (mInited) {
			if (null != mHandler) {
				mHandler.sendEmptyMessage(TTS_SUCCESS);
			}
		} else {
			Logger.e(TAG, "[sendMessageToMainThread] -> Uninitialized!");
		}
	}

	/**
	 * 通知audio播报线程
	 */
	private static void notifyAudioThread(boolean quit) {
		if (mInited) {
			// With an app listener installed TTSPlayer is not the active player, so only a warning
			// is logged.
			if (mPlayerListener == null)
				TTSPlayer.notifyAudioThread(quit);
			else {
				Logger.w("[TTSManger]", "Don't use the default player!");
			}
		} else {
			Logger.e(TAG, "[notifyAudioThread] -> Uninitialized!");
		}
	}

	/**
	 * 清理TTS资源
	 */
	protected static void cleanup() {
		if (mInited) {
			// mInited is cleared before native cleanup, so calls arriving meanwhile take their
			// uninitialized branches, and init can later run again.
			mInited = false;
			nativeCleanup();

			TTSPlayer.cleanup();
		} else {
			Logger.e(TAG, "[cleanup] -> Uninitialized!");
		}
	}

	/**
	 * 枚举所有TTS角色
	 * 
	 * @return 角色对象。
	 */
	public static TTSRoleDescription[] enumTTSRoles() {
		TTSRoleDescription[] roles = null;
		if (mInited) {
			roles = nativeEnumTTSRoles();
		} else {
			Logger.e(TAG, "[enumTTSRoles] -> Uninitialized!");
			// An empty array rather than null when uninitialized, so callers can loop over the
			// result without a null check.
			roles = new TTSRoleDescription[0];
		}

		return roles;
	}

	/**
	 * 获取当前使用的角色。
	 * 
	 * @return 角色对象。
	 */
	public static TTSRoleDescription getRole() {
		// Stays null when TTS is not initialized.
		TTSRoleDescription role = null;

		if (mInited) {
			role = mTtsRoleDescription;
		} else {
			Logger.e(TAG, "[getRole] -> Uninitialized!");
		}

		return role;
	}

	/**
	 * 设置TTS角色。
	 * 
	 * @param ttsRole
	 *            TTS角色
	 */
	public static void setRole(TTSRoleDescription ttsRole) {
		if (mInited) {
			// The native engine is switched first; the Java copy is updated only after that call
			// returns.
			nativeSetTTSRoleByFileName(ttsRole.getFileName());

			synchronized (mTtsRoleDescription) {
				mTtsRoleDescription = ttsRole;
			}
		} else {
			Logger.e(TAG, "[setRole] -> Uninitialized");
		}
	}

	/**
	 * 设置TTS角色到默认状态。
	 */
	public static void resetRole() {
		if (mInited) {
			// A null file name goes to native code, matching the null file name of the default
			// role built below.
			nativeSetTTSRoleByFileName(null);

			synchronized (mTtsRoleDescription) {
				mTtsRoleDescription = new TTSRoleDescription(1, "默认", null, 0);
			}
		} else {
			Logger.e(TAG, "[resetRole] -> Uninitialized");
		}
	}

	public static boolean isForceStop() {
		if (mInited) {
			// Returns false when uninitialized, so the playback callbacks then proceed as if no
			// stop was requested.
			return nativeIsForceStop();
		} else {
			Logger.e(TAG, "[isForceStop] -> Uninitialized");
			return false;
		}
	}

	public static void setDelayedDurationBeforePlayTTS(long secondInMs) {
		mDelayedDurationBeforePlayTTS = secondInMs;
	}

	public static void setDelayedDurationAfterPlayTTS(long secondInMs) {
		mDelayedDurationAfterPlayTTS = secondInMs;
	}

	/**
	 * 判断TTS播放器是否播放状态
	 * 
	 * @return true表示正在播放TTS,false表示停止播放
	 */
	public static boolean isMediaPlaying() {
		return TTSPlayer.isMediaPlaying();
	}

	/**
	 * 设置暂停播放
	 */
	public static void pausePlay() {
		TTSPlayer.pausePlay();
	}

	/**
	 * 设置暂停之后恢复播放
	 */
	public static void resumePlay() {
		TTSPlayer.resumePlay();
	}

	/**
	 * 是否允许请求焦点
	 * 
	 * @param enable
	 *            设置是否允许请求焦点
	 */
	public static void enableRequestAudioFocus(boolean enable) {
		if (mInited) {
			TTSPlayer.enableRequestAudioFocus(enable);
		} else {
			Logger.e(TAG, "[enableRequestAudioFocus] -> Uninitialized");
		}
	}

	/**
	 * 设置tts播报持续
	 */
	public static void setDurationHint(int durationHint) {
		if (mInited) {
			TTSPlayer.setDurationHint(durationHint);
		} else {
			Logger.e(TAG, "[setDurationHint] -> Uninitialized");
		}
	}

	/**
	 * force abandoning audio focus
	 */
	public static void forceAbandonAudioFocus() {
		if (mInited) {
			TTSPlayer.abandonAllAudioFocus();
		} else {
			Logger.e(TAG, "[forceAbandonAudioFocus] -> Uninitialized");
		}
	}

	private static native void nativeInit(InternalEventHandler listener);

	private static native void nativeSetInternalListener(
			InternalEventHandler listener);

	private static native void nativeCleanup();

	private static native void nativeCallback();

	private static native TTSRoleDescription[] nativeEnumTTSRoles();

	private static native void nativeSetTTSRoleByFileName(String mTTSFileName);

	private static native void nativePlayTTSText(String ttsText);

	private static native boolean nativeIsForceStop();
}
