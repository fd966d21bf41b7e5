package com.ellaza.meldeza.launcher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.meldeza.welink.launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.servers.StandInServers;

/** J5: a location fix brings the weather and the plate limit from their servers to the home page. */
@RunWith(RobolectricTestRunner.class)
public class WeatherLimitTest {

	@Before
	public void servers() throws Exception {
		StandInServers.start();
	}

	@After
	public void stopServers() {
		StandInServers.stop();
	}

	@Test
	public void aFixShowsTheWeatherAndTheLimitOnTheHomePage() {
		MainActivity activity = AppHost.start().get();
		Application app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location beijing = new Location(LocationManager.NETWORK_PROVIDER);
		beijing.setLongitude(116.397);
		beijing.setLatitude(39.909);
		beijing.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(beijing);

		final TextView weather = (TextView) activity.findViewById(R.id.tv_weather_message);
		final TextView limit = (TextView) activity.findViewById(R.id.tv_limt_num);
		// the current temperature of the place, and Beijing's limit for today
		assertTrue(AppHost.waitFor(() -> weather.getText().toString().matches(".*\\d+℃")
				&& limit.getText().toString().startsWith("今日限行"), 10000));
		assertTrue(weather.getVisibility() == View.VISIBLE && limit.getVisibility() == View.VISIBLE);
	}
}
