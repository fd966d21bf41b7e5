package com.evrovan.speech.pocketapi;

/**
 * Stand-in for the speech SDK's offline model build callback.
 */
public interface IOfflineStateListener {
	void onInitSuccess();

	void onInitFailed(String reason);
}
