package cn.kuwo.autosdk.api;

/**
 * Stand-in for the Kuwo car-music SDK's PlayerStatus values.
 */
public enum PlayerStatus {
	BUFFERING, PLAYING, PAUSE, STOP, INIT
}
