/*
 * Stand-in for the weather server (service.example /opentsp/cms/api/weather/forecastByLocation,
 * client: WeatherProvider, parsed by MainActivity.resolveWeatherData). The place is the city
 * nearest to lng/lat; temperatures follow that latitude and the month; the sky, wind and indices
 * follow the city and the day, so the same place and day always give the same forecast.
 */
package stubs.servers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Weather extends StandIn {

	/** Weather codes as WeatherManager reads them: 1 sunny ... 8 light rain, 15 light snow. */
	private static final int[] WARM_SKIES = { 1, 1, 2, 2, 3, 4, 8, 9 };
	private static final int[] COLD_SKIES = { 1, 1, 2, 2, 3, 15, 7, 22 };
	private static final String[] WIND_DIRECTIONS = { "北风", "东北风", "东风", "东南风", "南风", "西南风", "西风", "西北风" };

	@Override
	void serve(Call call) throws Exception {
		double lng = call.number("lng", Double.NaN);
		double lat = call.number("lat", Double.NaN);
		if (Double.isNaN(lng) || Double.isNaN(lat)) {
			call.text(400, "text/plain", "lng and lat are required");
			return;
		}
		Data.City city = Data.nearestCity(lng, lat);
		Calendar day = Calendar.getInstance();
		Map<String, Object> current = sky(city, lat, day);
		double mean = meanTemperature(lat, day.get(Calendar.MONTH));
		// The current reading moves with the hour: coolest at 5, warmest at 14.
		double hour = day.get(Calendar.HOUR_OF_DAY);
		current.put("temperature", String.valueOf(Math.round(mean + 5 * Math.sin((hour - 8) * Math.PI / 12))));
		List<Object> forecast = new ArrayList<Object>();
		for (int i = 0; i < 3; i++) {
			Calendar d = (Calendar) day.clone();
			d.add(Calendar.DAY_OF_MONTH, i);
			Map<String, Object> item = sky(city, lat, d);
			long m = Math.round(meanTemperature(lat, d.get(Calendar.MONTH)) + (hash(city.name + key(d)) % 5) - 2);
			item.put("temperature", (m - 5) + "~" + (m + 5));
			int seed = hash(key(d) + city.name + "indices");
			List<Object> indices = new ArrayList<Object>();
			int rainy = Integer.parseInt((String) item.get("weather")) > 3 ? 2 : 0;
			indices.add(Json.obj("type", 1, "level", Math.min(4, 1 + seed % 2 + rainy)));
			indices.add(Json.obj("type", 2, "level", 1 + seed % 5));
			item.put("indices", indices);
			forecast.add(item);
		}
		call.json(Json.obj("currentWeather", current, "forecast", forecast,
				"location", Json.obj("adminname", city.name, "lng", lng, "lat", lat),
				"publishDate", new SimpleDateFormat("yyyy-MM-dd HH:00", Locale.CHINA).format(day.getTime())));
	}

	/** Monthly mean: warmer to the south, a wider yearly swing to the north. */
	static double meanTemperature(double lat, int month) {
		double annual = 28 - 0.6 * (lat - 20);
		double swing = 8 + 0.3 * (lat - 20);
		return annual - swing * Math.cos(2 * Math.PI * month / 12.0);
	}

	private static Map<String, Object> sky(Data.City city, double lat, Calendar d) {
		int seed = hash(city.name + key(d));
		int[] skies = meanTemperature(lat, d.get(Calendar.MONTH)) < 3 ? COLD_SKIES : WARM_SKIES;
		return Json.obj("weather", String.valueOf(skies[seed % skies.length]),
				"windDirection", WIND_DIRECTIONS[(seed / 7) % WIND_DIRECTIONS.length],
				"windPower", String.valueOf(1 + (seed / 11) % 5),
				"time", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(d.getTime()));
	}

	private static String key(Calendar d) {
		return d.get(Calendar.YEAR) + "-" + d.get(Calendar.DAY_OF_YEAR);
	}
}
