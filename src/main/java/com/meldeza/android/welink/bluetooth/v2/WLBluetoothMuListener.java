/*
 * Single-method listener that receives an integer Bluetooth connection state.
 */
package com.meldeza.android.welink.bluetooth.v2;

/**
 * 车机蓝牙连接状态：0 断开，1 失败，2 已连接，3 A2DP已连接，4 HFP已连接
 */
public interface WLBluetoothMuListener {
	void onStateBTChanged(int state);
}
