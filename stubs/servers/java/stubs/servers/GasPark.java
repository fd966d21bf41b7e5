/*
 * Stand-in for the online gas-station and parking search (api.service.example
 * /opentsp/cms/api/gas/ and /parking/, clients: OnLineGasSearch and OnLineParkSearch). A search at
 * lon/lat answers {"content":[...]} with five places around that point, nearest first; each id
 * holds the point and the rank, so the detail request (ids=a,b,c) gives the same places again with
 * their details (gas: brand and prices; parking: spaces and fee).
 */
package stubs.servers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class GasPark extends StandIn {

	private static final String[] GAS_BRANDS = { "中国石化", "中国石油", "壳牌", "中海油" };
	private static final String[] SIDES = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };

	@Override
	void serve(Call call) throws Exception {
		boolean gas = call.path.contains("/api/gas/");
		boolean detail = call.path.endsWith("ById") || call.path.endsWith("Detail");
		List<Object> content = new ArrayList<Object>();
		if (detail) {
			for (String id : call.param("ids").split(",")) {
				String[] p = id.trim().split("_");
				if (p.length == 4 && p[0].equals(gas ? "gas" : "park")) {
					content.add(place(gas, Long.parseLong(p[1]) / 1e5, Long.parseLong(p[2]) / 1e5, Integer.parseInt(p[3]), true));
				}
			}
		} else {
			double lon = call.number("lon", Double.NaN);
			double lat = call.number("lat", Double.NaN);
			if (Double.isNaN(lon) || Double.isNaN(lat)) {
				call.text(400, "text/plain", "lon and lat are required");
				return;
			}
			for (int i = 0; i < 5; i++) {
				content.add(place(gas, lon, lat, i, false));
			}
		}
		call.json(Json.obj("status", 200, "total", content.size(), "content", content));
	}

	/** The rank-th place around (lon, lat): 0.3 km away for the first, 0.4 km more for each next. */
	private static Map<String, Object> place(boolean gas, double lon, double lat, int rank, boolean detail) {
		long lonE5 = Math.round(lon * 1e5);
		long latE5 = Math.round(lat * 1e5);
		String id = (gas ? "gas" : "park") + "_" + lonE5 + "_" + latE5 + "_" + rank;
		int seed = hash(id);
		int side = (seed + rank * 3) % SIDES.length;
		double km = 0.3 + 0.4 * rank;
		double angle = Math.toRadians(side * 45);
		double pLat = lat + km * Math.cos(angle) / 110.57;
		double pLon = lon + km * Math.sin(angle) / (111.32 * Math.cos(Math.toRadians(lat)));
		Data.City city = Data.nearestCity(pLon, pLat);
		String brand = GAS_BRANDS[seed % GAS_BRANDS.length];
		String name = gas ? brand + "加油站(" + SIDES[side] + (rank + 1) + "号)" : SIDES[side] + "停车场" + (rank + 1) + "号";
		Map<String, Object> p = Json.obj("id", id, "pid", String.valueOf(seed), "name", name,
				"address", city.name + SIDES[side] + "侧约" + String.format(Locale.US, "%.1f", km) + "公里",
				"lon", coordinate(pLon), "lat", coordinate(pLat), "displayLon", coordinate(pLon), "displayLat", coordinate(pLat),
				"tel", "0" + (10 + seed % 89) + "-" + (60000000 + seed % 30000000), "source", "stand-in", "distance",
				Math.round(km * 1000));
		if (gas) {
			p.put("brand", brand);
			if (detail) {
				double base = 7.2 + (seed % 40) / 100.0;
				List<Object> prices = new ArrayList<Object>();
				prices.add(price("92#", base));
				prices.add(price("95#", base + 0.55));
				prices.add(price("0#", base - 0.3));
				p.put("prices", prices);
			}
		} else if (detail) {
			p.put("total", 50 + seed % 300);
			p.put("free", seed % 50);
			p.put("fee", (5 + seed % 6) + "元/小时");
		}
		return p;
	}

	private static Map<String, Object> price(String type, double price) {
		return Json.obj("oiltype", type, "price", String.format(Locale.US, "%.2f", price), "cpPrice",
				String.format(Locale.US, "%.2f", price - 0.2), "source", "stand-in");
	}

	private static String coordinate(double degrees) {
		return String.format(Locale.US, "%.5f", degrees);
	}
}
