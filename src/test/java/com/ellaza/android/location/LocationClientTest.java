/*
 * Starts the app's MainActivity, feeds simulated locations through the shadowed LocationManager,
 * and stubs the geocoder so every location resolves to one known address. It then checks the
 * extras on the activity's location, the address text on the home page, and that a fresh GPS
 * reading outranks a later network one.
 */
package com.ellaza.android.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.AppHost;
import com.ellaza.meldeza.launcher.MainActivity;
import com.meldeza.welink.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

/** The running app's LocationClient hands fixes with city and address to the activity. */
@RunWith(RobolectricTestRunner.class)
public class LocationClientTest {

	private static Location fix(String provider, double lat, double lon) {
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(lon);
		// Stamped with the current time so each location counts as fresh when it arrives.
		l.setTime(System.currentTimeMillis());
		return l;
	}

	/** Enables the providers; the geocoder then names every place as this address. */
	public static LocationManager providers(String city, String line) {
		Application app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Address address = new Address(Locale.CHINA);
		address.setLocality(city);
		address.setAddressLine(0, line);
		// Every reverse lookup then returns this single address, whatever the coordinates.
		shadowOf(LocationEngine.instance.geocoder).setFromLocation(Collections.singletonList(address));
		return lm;
	}

	@Test
	public void fixesReachTheActivityWithCityAndAddress() {
		final MainActivity activity = AppHost.start().get();
		LocationManager lm = providers("北京市", "北京市东城区长安街1号");

		shadowOf(lm).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 39.9, 116.4));
		// Waits up to 5000 ms, since the location and its address reach the activity
		// asynchronously.
		assertTrue(AppHost.waitFor(() -> activity.getMyLocation() != null, 5000));
		assertEquals("北京市", activity.getMyLocation().getExtras().getString("city"));
		assertEquals("北京市东城区长安街1号", activity.getMyLocation().getExtras().getString("address"));
		// the home page shows where the phone is once the disclaimer is accepted
		activity.findViewById(R.id.btn_agree).performClick();
		// One second of main looper time lets the click's page change and the text update run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("北京市东城区长安街1号", ((TextView) activity.findViewById(R.id.page_one_dingwei_city)).getText().toString());

		// a fresh GPS fix is handed on, and network fixes are held back while it is fresh
		shadowOf(lm).simulateLocation(fix(LocationManager.GPS_PROVIDER, 39.9001, 116.4001));
		// Coordinates differ slightly from the first location; the check is on provider, while
		// city still comes from the stub.
		assertTrue(AppHost.waitFor(() -> "gps".equals(activity.getMyLocation().getProvider()), 5000));
		assertEquals("北京市", activity.getMyLocation().getExtras().getString("city"));
		shadowOf(lm).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 39.95, 116.45));
		// The return value is ignored: this wait only gives the network location 500 ms to arrive,
		// and the next line asserts it did not replace the GPS one.
		AppHost.waitFor(() -> !"gps".equals(activity.getMyLocation().getProvider()), 500);
		assertEquals("gps", activity.getMyLocation().getProvider());
	}
}
