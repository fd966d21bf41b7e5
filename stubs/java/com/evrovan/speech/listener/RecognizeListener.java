package com.evrovan.speech.listener;

import com.evrovan.speech.entity.SpeechError;
import com.evrovan.speech.entity.SpeechSemResult;

/**
 * Stand-in for the speech SDK's online recognition callbacks.
 */
public interface RecognizeListener {
	void onBeginOfSpeech();

	void onEndOfSpeech();

	void onResult(SpeechSemResult result);

	void onError(SpeechError error);
}
