package cn.kuwo.autosdk.api;

/**
 * Stand-in for the Kuwo car-music SDK's SearchStatus values.
 */
public enum SearchStatus {
	SUCCESS, FAILED, EMPTY
}
