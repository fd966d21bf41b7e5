package com.meldeza.android.welink.control;

/**
 * 数据通道的接收方
 */
public interface DataSink {
	/** 通道上接入了新的车机连接 */
	void onClosed();

	/** 0x0D帧的内容（读线程） */
	void onData(byte[] data);

	/** 0x10帧的内容（type 0），或读取失败（type 1） */
	void onDataChunk(byte[] data, int type);
}
