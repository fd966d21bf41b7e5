/*
 * Stand-in for the call centre (TSP) server, a fixed IP in the code that the setting
 * navi.tsp.server points here (client: ManNaviPage). register with a mobile number gives the
 * car's CID ({"success":1,"data":{"CID"}}); uploadLocation with a registered CID stores where the
 * car is and gives the centre's number to call; fetchDest gives the destination the agent sets for
 * that car: the landmark of the city nearest to it. Anything else answers {"success":0}.
 */
package stubs.servers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class CallCentre extends StandIn {

	static final String CALL_CENTRE_NUMBER = "4008100100";
	/** CID -> last known {lon, lat} in degrees */
	private static final Map<String, double[]> CARS = new ConcurrentHashMap<String, double[]>();

	static void reset() {
		CARS.clear();
	}

	@Override
	void serve(Call call) throws Exception {
		String action = call.path.substring(call.path.lastIndexOf('/') + 1);
		double[] position = { degrees(call.number("longitude", 0)), degrees(call.number("latitude", 0)) };
		if ("register".equals(action)) {
			String mobile = call.param("mobile");
			if (!mobile.matches("1\\d{10}")) {
				call.json(Json.obj("success", 0, "msg", "手机号码不正确"));
				return;
			}
			String cid = "CID" + mobile;
			CARS.put(cid, position);
			call.json(Json.obj("success", 1, "data", Json.obj("CID", cid)));
			return;
		}
		String cid = call.param("CID");
		double[] known = CARS.get(cid);
		if (known == null) {
			call.json(Json.obj("success", 0, "msg", "未注册"));
			return;
		}
		if (position[0] != 0 || position[1] != 0) {
			CARS.put(cid, position);
			known = position;
		}
		if ("uploadLocation".equals(action)) {
			call.json(Json.obj("success", 1, "data", Json.obj("callCenterNum", CALL_CENTRE_NUMBER)));
		} else if ("fetchDest".equals(action) && (known[0] != 0 || known[1] != 0)) {
			Data.City city = Data.nearestCity(known[0], known[1]);
			call.json(Json.obj("success", 1, "data", Json.obj("poiName", city.landmark, "longitude", city.landmarkLon, "latitude",
					city.landmarkLat)));
		} else {
			call.json(Json.obj("success", 0, "msg", "暂无目的地"));
		}
	}

	/** The code sends positions in 1/100000 degree; plain degrees pass unchanged. */
	private static double degrees(double value) {
		return Math.abs(value) > 360 ? value / 100000.0 : value;
	}
}
