/*
 * Halves the sample rate of 16-bit little-endian PCM by averaging each pair of neighbouring
 * samples.
 */
package com.ellaza.meldeza.launcher.util;

/**
 * 车机录音的 PCM 转换：16 kHz 16 位单声道（小端）降为 8 kHz 16 位，供 AMR-NB 编码。
 */
public class SamplingConvertUtil {

	/**
	 * 每两个相邻采样取平均成一个采样，输出长度为输入的一半（不足 4 字节的尾部舍去）。
	 */
	public static byte[] convert16to8(byte[] data) {
		int pairs = data.length / 4;
		byte[] out = new byte[pairs * 2];
		for (int i = 0; i < pairs; i++) {
			int p = i * 4;
			short s1 = (short) ((data[p] & 0xff) | (data[p + 1] << 8));
			short s2 = (short) ((data[p + 2] & 0xff) | (data[p + 3] << 8));
			// The sum is taken in int so it cannot overflow; e.g. bytes 0x10 0x00 0x30 0x00 give
			// 16 and 48, which average to 32, written as 0x20 0x00.
			int avg = (s1 + s2) / 2;
			out[i * 2] = (byte) avg;
			out[i * 2 + 1] = (byte) (avg >> 8);
		}
		return out;
	}
}
