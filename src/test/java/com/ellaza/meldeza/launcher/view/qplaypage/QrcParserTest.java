/*
 * Feeds QrcParser a lyric text that mixes a header, timed lines, an unparsable timestamp and an
 * untimed line, and checks which lines survive under which keys.
 */
package com.ellaza.meldeza.launcher.view.qplaypage;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.HashMap;

/** Lyric rules: QRC lines keyed by their whole second, word timings and headers stripped. */
public class QrcParserTest {

	@Test
	public void linesAreKeyedBySecondWithTheirTimingsStripped() {
		HashMap<String, String> lines = new QrcParser().parser("[ti:晴天]\n"
				+ "[1500,800]故(1500,200)事(1700,300)的\n"
				+ "[1900,500]同一秒的后一句\n"
				+ "[abc,100]不是时间\n"
				+ "没有时间的一行\n"
				+ "[62000,900]小(62000,300)黄花\n");
		// Starts of 1500 and 1900 ms both fall in second 1, and the later line replaces the
		// earlier; 62000 ms gives key "62". The header, the "abc" line and the untimed line give
		// no entry, so two remain.
		assertEquals(2, lines.size());
		assertEquals("同一秒的后一句", lines.get("1"));
		assertEquals("小黄花", lines.get("62"));
	}
}
