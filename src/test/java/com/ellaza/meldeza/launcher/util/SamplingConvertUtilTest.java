/*
 * Checks that convert16to8 halves 16-bit little-endian PCM by averaging each pair of samples and
 * drops a lone trailing sample.
 */
package com.ellaza.meldeza.launcher.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SamplingConvertUtilTest {

	/**
	 * Each sample is written low byte first, then high byte.
	 */
	private static byte[] pcm(int... samples) {
		byte[] out = new byte[samples.length * 2];
		for (int i = 0; i < samples.length; i++) {
			out[i * 2] = (byte) samples[i];
			out[i * 2 + 1] = (byte) (samples[i] >> 8);
		}
		return out;
	}

	@Test
	public void sixteenKiloHertzBecomesEightByAveragingEachPairOfSamples() {
		// (1000+3000)/2=2000 and (-200-400)/2=-300. Two samples of 32767 stay 32767 with no
		// overflow.
		byte[] result = SamplingConvertUtil.convert16to8(pcm(1000, 3000, -200, -400, 32767, 32767));
		assertArrayEquals(pcm(2000, -300, 32767), result);
	}

	@Test
	public void aTrailingPartialPairIsDropped() {
		// Three samples form one full pair, so one 2-byte sample comes out.
		assertEquals(2, SamplingConvertUtil.convert16to8(pcm(10, 20, 30)).length);
	}
}
