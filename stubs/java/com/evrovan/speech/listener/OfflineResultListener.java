package com.evrovan.speech.listener;

import com.evrovan.speech.entity.SpeechError;

/**
 * Stand-in for the speech SDK's offline (command word / wake word) result callback.
 */
public interface OfflineResultListener {
	void onResult(String result, float confidence);

	void onError(SpeechError error);
}
