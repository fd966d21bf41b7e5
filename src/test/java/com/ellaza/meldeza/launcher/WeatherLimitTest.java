package com.ellaza.meldeza.launcher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.location.LocationClientTest;
import com.meldeza.welink.launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.servers.StandInServers;

/** Each location fix brings the weather and the plate limit of its city from their servers to the home page. */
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
		// The network provider is enabled so the fix simulated below is delivered on it.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location beijing = new Location(LocationManager.NETWORK_PROVIDER);
		beijing.setLongitude(116.397);
		beijing.setLatitude(39.909);
		beijing.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(beijing);

		final TextView weather = (TextView) activity.findViewById(R.id.tv_weather_message);
		final TextView limit = (TextView) activity.findViewById(R.id.tv_limt_num);
		// the current temperature of the place, and Beijing's limit for today (two digits, none at the weekend)
		assertTrue(AppHost.waitFor(() -> weather.getText().toString().matches(".*\\d+℃")
				&& limit.getText().toString().matches("今日限行 \u00a0(\\d/\\d|无)"), 10000));
		assertTrue(weather.getVisibility() == View.VISIBLE && limit.getVisibility() == View.VISIBLE);

		// a GPS fix in Shanghai, a city without plate limits
		LocationClientTest.providers("上海市", "上海市黄浦区人民大道");
		Location shanghai = new Location(LocationManager.GPS_PROVIDER);
		shanghai.setLongitude(121.4737);
		shanghai.setLatitude(31.2304);
		shanghai.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(shanghai);
		// The same TextView is polled until its text becomes 非限行城市; the earlier Beijing text is
		// what it changes from.
		assertTrue(AppHost.waitFor(() -> limit.getText().toString().equals("非限行城市"), 10000));
	}
}
