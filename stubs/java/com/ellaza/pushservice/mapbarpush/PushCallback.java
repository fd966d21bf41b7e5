/*
 * Stand-in for the push SDK's connection callback.
 */
package com.ellaza.pushservice.mapbarpush;

public interface PushCallback {
	void onMessageReceived(String message);

	void onDisconnectCall();
}
