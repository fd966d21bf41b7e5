/*
 * Static entry points that forward touch gestures to WLMuManager; nothing is sent unless an
 * instance already exists.
 */
package com.meldeza.android.welink.muapi;

/**
 * 让车机模拟触摸：单点与多点手势命令经消息通道发给车机
 */
public final class ControlManager {
	private ControlManager() {
	}

	public static void sendCommand(int action, int x, int y) {
		// A single point becomes one-element x and y arrays.
		sendCommand(action, new int[] { x }, new int[] { y });
	}

	public static void sendCommand(int action, int[] x, int[] y) {
		WLMuManager manager = WLMuManager.peekInstance();
		if (manager != null) {
			manager.sendTouchCommand(action, x, y);
		}
	}
}
