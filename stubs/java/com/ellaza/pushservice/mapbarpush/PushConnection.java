/*
 * Stand-in for the push SDK's long connection (its native library is not available).
 */
package com.ellaza.pushservice.mapbarpush;

public interface PushConnection {
	void setCallback(PushCallback callback);

	/** Connects to "host:port" as the given device; a value >= 0 means connected. */
	long connect(String address, String deviceId);

	/** >= 0 while connected, < 0 otherwise. */
	int getConnStatus();

	/** Asks the address server at "host:port" for the push server's "host:port"; null on failure. */
	String queryServerAddress(String esbAddress);

	void sendMessage(String message);

	void disconnect();
}
