package com.evrovan.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.entity.SpeechSemResult;
import com.evrovan.speech.listener.OfflineResultListener;
import com.evrovan.speech.listener.RecognizeListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the speech SDK's online recogniser and offline wake-word engine. It does not
 * recognise audio. What the recogniser "heard" is given
 * by a run or a test through {@link #hear(String, String)} (a semantic result in the SDK's
 * {"final_result":[...]} form and the recognised text) and {@link #hearWakeWord(String)}; the
 * stand-in hands it to the listeners the app registered, on the main thread, as the SDK does.
 */
public class SpeechRecognizer {

	private static SpeechRecognizer sInstance;

	/** A result given before the app started listening; handed over by the next session. */
	private static String sPendingSemantic;
	private static String sPendingText;
	private static boolean sHasPending;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private RecognizeListener mListener;
	private OfflineResultListener mWakeListener;
	private List<String> mWakeWords = new ArrayList<String>();
	private boolean mListening;
	private boolean mWakeRunning;

	/** A session that hears nothing ends after this long, as the SDK's end-of-speech detection does. */
	public static final long NO_SPEECH_TIMEOUT_MS = 10000;

	private final Runnable mNoSpeechTimeout = new Runnable() {
		@Override
		public void run() {
			stopListening();
		}
	};

	public static synchronized SpeechRecognizer getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SpeechRecognizer();
		}
		return sInstance;
	}

	public void setRecognizeListener(RecognizeListener listener) {
		mListener = listener;
	}

	public synchronized void startListening() {
		mListening = true;
		final RecognizeListener listener = mListener;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onBeginOfSpeech();
				}
			}
		});
		if (sHasPending) {
			deliver();
		} else {
			mHandler.postDelayed(mNoSpeechTimeout, NO_SPEECH_TIMEOUT_MS);
		}
	}

	/** Audio from the microphone; the stand-in does not decode it. */
	public void writeAudio(byte[] data, int offset, int length) {
	}

	/** The speaker has finished: the session ends with what was heard, or with "no speech". */
	public synchronized void stopListening() {
		if (!mListening) {
			return;
		}
		if (sHasPending) {
			deliver();
			return;
		}
		mListening = false;
		mHandler.removeCallbacks(mNoSpeechTimeout);
		final RecognizeListener listener = mListener;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onEndOfSpeech();
					listener.onError(new SpeechError(SpeechError.ERROR_NO_SPEECH, "no speech"));
				}
			}
		});
	}

	/** Ends the session without a result. */
	public synchronized void cancel() {
		mListening = false;
		mHandler.removeCallbacks(mNoSpeechTimeout);
	}

	public synchronized void startWakeUp(String[] words, OfflineResultListener listener) {
		mWakeWords = new ArrayList<String>(Arrays.asList(words));
		mWakeListener = listener;
		mWakeRunning = true;
	}

	public synchronized void stopWakeUp() {
		mWakeRunning = false;
	}

	private void deliver() {
		final SpeechSemResult result = new SpeechSemResult(sPendingSemantic,
				sPendingText == null ? null : Arrays.asList(sPendingText));
		sHasPending = false;
		sPendingSemantic = null;
		sPendingText = null;
		mListening = false;
		mHandler.removeCallbacks(mNoSpeechTimeout);
		final RecognizeListener listener = mListener;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onEndOfSpeech();
					listener.onResult(result);
				}
			}
		});
	}

	/**
	 * Says what the recogniser heard: the semantic result JSON (null for none) and the recognised
	 * text. A listening session receives it at once; otherwise the next session does.
	 */
	public static void hear(String semanticJson, String text) {
		synchronized (SpeechRecognizer.class) {
			sPendingSemantic = semanticJson;
			sPendingText = text;
			sHasPending = true;
		}
		SpeechRecognizer recognizer = sInstance;
		if (recognizer != null) {
			synchronized (recognizer) {
				if (recognizer.mListening) {
					recognizer.deliver();
				}
			}
		}
	}

	/**
	 * Says that the wake-word engine heard phrase. Returns false when the engine is not running or
	 * the phrase is not one of its words.
	 */
	public static boolean hearWakeWord(final String phrase) {
		SpeechRecognizer recognizer = sInstance;
		if (recognizer == null) {
			return false;
		}
		final OfflineResultListener listener;
		synchronized (recognizer) {
			if (!recognizer.mWakeRunning || !recognizer.mWakeWords.contains(phrase)) {
				return false;
			}
			listener = recognizer.mWakeListener;
		}
		recognizer.mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onResult(phrase, 1.0f);
				}
			}
		});
		return true;
	}
}
