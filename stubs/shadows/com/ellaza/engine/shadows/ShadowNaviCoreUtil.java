package com.ellaza.engine.shadows;

import android.graphics.Point;

import com.ellaza.tts.mapdal.DateTime;
import com.ellaza.tts.mapdal.NaviCoreUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the engine's geometry helpers: great-circle distance, the coordinate offset
 * (points stay as they are: the data here is already in map coordinates) and sunrise/sunset by
 * the standard solar formula (UTC).
 */
@Implements(value = NaviCoreUtil.class, isInAndroidSdk = false)
public class ShadowNaviCoreUtil {

	@Implementation
	protected static int nativeDistance(int p1lon, int p1lat, int p2lon, int p2lat) {
		return EngineState.distance(new Point(p1lon, p1lat), new Point(p2lon, p2lat));
	}

	@Implementation
	protected static Point nativeEncryptPoint(int lon, int lat) {
		return new Point(lon, lat);
	}

	@Implementation
	protected static DateTime[] nativeGetSunriseSunsetTimeOfDay(short hour, short minute, short seconds,
			short year, short month, short day, int lon, int lat) {
		java.util.Calendar c = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
		c.clear();
		c.set(year, month - 1, day);
		int n = c.get(java.util.Calendar.DAY_OF_YEAR);
		double latR = Math.toRadians(lat / 100000.0);
		double decl = Math.toRadians(23.44) * Math.sin(Math.toRadians(360.0 / 365 * (n - 81)));
		double cosH = -Math.tan(latR) * Math.tan(decl);
		double h = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosH))));
		double b = Math.toRadians(360.0 / 365 * (n - 81));
		double eqTime = 9.87 * Math.sin(2 * b) - 7.53 * Math.cos(b) - 1.5 * Math.sin(b);
		double noon = 720 - 4 * (lon / 100000.0) - eqTime;
		return new DateTime[] { at(noon - 4 * h, year, month, day), at(noon + 4 * h, year, month, day) };
	}

	private static DateTime at(double minutesUtc, short year, short month, short day) {
		int m = (int) Math.round(((minutesUtc % 1440) + 1440) % 1440);
		return new DateTime((short) (m / 60), (short) (m % 60), (short) 0, year, month, day);
	}
}
