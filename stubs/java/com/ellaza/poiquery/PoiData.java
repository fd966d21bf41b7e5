package com.ellaza.poiquery;

import android.graphics.Point;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the POI search SDK's data (the vendor's POI data and server are not in this
 * build): the made-up POIs of stubs/data/poiquery/pois.csv, read once, from the class path
 * ("/poiquery/pois.csv") or else from that file under the working directory. Points are in
 * 1/100000 degree, distances in metres.
 */
final class PoiData {
	static final String RESOURCE = "/poiquery/pois.csv";
	static final String FILE = "stubs/data/poiquery/pois.csv";

	/** One POI of the data file. */
	static final class Poi {
		long id;
		String name;
		int typeCode;
		int parentTypeCode;
		String typeName;
		int cityId;
		String city;
		String district;
		String address;
		String phone;
		Point pos;
	}

	private static List<Poi> sPois = null;

	private PoiData() { }

	static synchronized List<Poi> all() {
		if (sPois == null) {
			sPois = load();
		}
		return sPois;
	}

	private static List<Poi> load() {
		List<Poi> pois = new ArrayList<Poi>();
		InputStream in = PoiData.class.getResourceAsStream(RESOURCE);
		try {
			if (in == null && new File(FILE).isFile()) {
				in = new FileInputStream(FILE);
			}
			if (in == null) {
				return pois;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split(",", -1);
				Poi p = new Poi();
				p.id = Long.parseLong(f[0]);
				p.name = f[1];
				p.typeCode = Integer.parseInt(f[2]);
				p.parentTypeCode = Integer.parseInt(f[3]);
				p.typeName = f[4];
				p.cityId = Integer.parseInt(f[5]);
				p.city = f[6];
				p.district = f[7];
				p.address = f[8];
				p.phone = f[9];
				p.pos = new Point((int) Math.round(Double.parseDouble(f[10]) * 100000),
						(int) Math.round(Double.parseDouble(f[11]) * 100000));
				pois.add(p);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return pois;
	}

	/** Great-circle distance in metres between two points in 1/100000 degree. */
	static int distance(Point a, Point b) {
		double lat1 = Math.toRadians(a.y / 100000.0);
		double lat2 = Math.toRadians(b.y / 100000.0);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians((b.x - a.x) / 100000.0);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
	}

	/** A keyword matches the name, the type name or the address. */
	static boolean matches(Poi p, String keyword) {
		if (keyword == null || keyword.trim().isEmpty()) {
			return true;
		}
		String k = keyword.trim();
		return p.name.contains(k) || p.typeName.contains(k) || p.address.contains(k);
	}

	/** A type code matches the POI's own type or its parent type. */
	static boolean matchesType(Poi p, int typeCode) {
		return p.typeCode == typeCode || p.parentTypeCode == typeCode;
	}

	/** City by name ("北京", "北京市") or null. */
	static boolean inCity(Poi p, String city) {
		if (city == null || city.isEmpty()) {
			return true;
		}
		String c = city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
		return p.city.startsWith(c);
	}

	/** The nearest first; POIs without a centre keep the file's order. */
	static void sortByDistance(List<Poi> pois, final Point center) {
		if (center == null) {
			return;
		}
		Collections.sort(pois, new Comparator<Poi>() {
			@Override
			public int compare(Poi a, Poi b) {
				return Integer.compare(distance(a.pos, center), distance(b.pos, center));
			}
		});
	}

	static int distanceOrZero(Poi p, Point center) {
		return center == null ? 0 : distance(p.pos, center);
	}
}
