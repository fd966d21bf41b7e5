package cn.kuwo.autosdk.api;

/**
 * Stand-in for the Kuwo car-music SDK's PlayMode values.
 */
public enum PlayMode {
	MODE_ALL_ORDER, MODE_ALL_RANDOM, MODE_SINGLE_CIRCLE, MODE_ALL_CIRCLE
}
