/*
 * Stand-in servers' data: the tab-separated tables under stubs/servers/data (a line per row,
 * "#" starts a comment line), and the cities table that several servers share.
 */
package stubs.servers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

final class Data {

	/** A row of cities.tsv. */
	static final class City {
		final String name;
		final double lon;
		final double lat;
		final String plate;
		final boolean weekdayLimit;
		final String landmark;
		final double landmarkLon;
		final double landmarkLat;
		final String province;

		City(String[] row) {
			name = row[0];
			lon = Double.parseDouble(row[1]);
			lat = Double.parseDouble(row[2]);
			plate = row[3];
			weekdayLimit = "weekday".equals(row[4]);
			landmark = row[5];
			landmarkLon = Double.parseDouble(row[6]);
			landmarkLat = Double.parseDouble(row[7]);
			province = row[8];
		}

		/** Distance in km (flat-earth approximation, good enough within a country). */
		double distanceKm(double toLon, double toLat) {
			double dx = (toLon - lon) * 111.32 * Math.cos(Math.toRadians((toLat + lat) / 2));
			double dy = (toLat - lat) * 110.57;
			return Math.sqrt(dx * dx + dy * dy);
		}
	}

	private Data() {
	}

	static File dir() {
		return new File(System.getProperty("stubs.servers.dir", "stubs/servers"), "data");
	}

	static List<String[]> rows(String fileName) {
		List<String[]> rows = new ArrayList<String[]>();
		try {
			for (String line : Files.readAllLines(new File(dir(), fileName).toPath(), StandardCharsets.UTF_8)) {
				if (!line.trim().isEmpty() && !line.startsWith("#")) {
					rows.add(line.split("\t", -1));
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("stand-in data missing: " + fileName, e);
		}
		return rows;
	}

	static List<City> cities() {
		List<City> cities = new ArrayList<City>();
		for (String[] row : rows("cities.tsv")) {
			cities.add(new City(row));
		}
		return cities;
	}

	/** The city nearest to the point. */
	static City nearestCity(double lon, double lat) {
		City best = null;
		for (City city : cities()) {
			if (best == null || city.distanceKm(lon, lat) < best.distanceKm(lon, lat)) {
				best = city;
			}
		}
		return best;
	}

	/** The city of that name ("北京" or "北京市"), or null. */
	static City cityNamed(String name) {
		String key = name == null ? "" : name.trim().replaceAll("市$", "");
		for (City city : cities()) {
			if (!key.isEmpty() && city.name.replaceAll("市$", "").equals(key)) {
				return city;
			}
		}
		return null;
	}

	/** The city whose plate prefix starts the plate number, or null. */
	static City cityOfPlate(String plate) {
		City best = null;
		for (City city : cities()) {
			if (plate != null && plate.startsWith(city.plate) && (best == null || city.plate.length() > best.plate.length())) {
				best = city;
			}
		}
		return best;
	}
}
