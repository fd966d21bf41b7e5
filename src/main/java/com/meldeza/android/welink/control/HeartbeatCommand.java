/*
 * Builds the heartbeat command with no extData; METHOD also identifies incoming heartbeats.
 */
package com.meldeza.android.welink.control;

/**
 * 消息通道心跳
 */
public final class HeartbeatCommand {
	public static final String METHOD = "onHeartbeat";

	private HeartbeatCommand() {
	}

	public static String create() {
		return CommandFactory.createCommand(METHOD, null);
	}
}
