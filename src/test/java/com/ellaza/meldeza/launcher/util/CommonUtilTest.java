/*
 * Checks CommonUtil's distance, duration and phone-number helpers with fixed inputs. A plain
 * Application replaces the manifest's application class, so the launcher's startup does not run.
 */
package com.ellaza.meldeza.launcher.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonUtilTest {

	@Test
	public void distanceBetweenTwoFixesIsInMetres() {
		// one degree of latitude on the WGS-84 equatorial sphere
		assertEquals(111319.5, CommonUtil.getDistance(39.0, 116.0, 40.0, 116.0), 1.0);
		assertEquals(0.0, CommonUtil.getDistance(39.9, 116.4, 39.9, 116.4), 1e-6);
	}

	@Test
	public void songDurationInMillisecondsShowsAsMinutesAndSeconds() {
		// 215000 ms is 3 min 35 s. 999 ms is cut down to 00:00. 3661 s shows as 61:01, because
		// minutes are not carried into hours.
		assertEquals("03:35", CommonUtil.formatTime(215 * 1000));
		assertEquals("00:00", CommonUtil.formatTime(999));
		assertEquals("61:01", CommonUtil.formatTime(3661 * 1000L));
	}

	@Test
	public void remainingSecondsShowHoursOnlyWhenThereAreAny() {
		// 307 s is 5 min 7 s with no hour field. 3605 s is 1 h 0 min 5 s.
		assertEquals("05:07", CommonUtil.secToTime(307));
		assertEquals("01:00:05", CommonUtil.secToTime(3605));
	}

	@Test
	public void phoneNumberKeepsOnlyItsDigitsForDialAndSpeech() {
		// The +86 prefix is dropped along with spaces and dashes. A null number gives an empty
		// string, not null.
		assertEquals("13800138000", CommonUtil.filterPhoneNumber("+86 138-0013-8000"));
		assertEquals("4000000000", CommonUtil.filterPhoneNumber("400 000 0000"));
		assertEquals("", CommonUtil.filterPhoneNumber(null));
	}
}
