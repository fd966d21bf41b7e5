package cn.kuwo.autosdk.api;

/** Stand-in for the Kuwo car-music SDK's callback when its player panel exits. */
public interface OnExitListener {
	void onExit();
}
