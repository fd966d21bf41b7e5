package cn.kuwo.autosdk.api;

/** Stand-in for the Kuwo car-music SDK's callback when its player panel opens. */
public interface OnEnterListener {
	void onEnter();
}
