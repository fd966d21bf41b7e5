package cn.kuwo.autosdk.api;

/** Stand-in for the Kuwo car-music SDK's service connection callback. */
public interface OnConnectedListener {
	void onConnectChangeListener(boolean connected);
}
