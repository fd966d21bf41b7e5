package cn.kuwo.autosdk.api;

/**
 * Stand-in for the Kuwo car-music SDK's PlayState values.
 */
public enum PlayState {
	STATE_PRE, STATE_NEXT, STATE_PAUSE, STATE_PLAY
}
