/*
 * Stand-in for the traffic-violation server (violation.example /opentsp/violation/violationquery,
 * client: ViolationQueryPage), over https alone (a plain http query is not found). The plate
 * number decides the answer: a malformed plate gives errCode 601, a missing engine number 602;
 * else errCode 600 with "data" (JSON text) holding the plate's violations (0 to 3 of them, in the
 * city its prefix names) and their totals. The same plate always gives the same record.
 */
package stubs.servers;

import com.sun.net.httpserver.HttpsExchange;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class Violations extends StandIn {

	private static final String[][] OFFENCES = { { "机动车违反禁令标志指示的", "200", "3" },
			{ "机动车违反规定停放、临时停车且驾驶人不在现场的", "150", "0" }, { "驾驶中型以上载客载货汽车、危险物品运输车辆以外的其他机动车行驶超过规定时速10%未达20%的", "200", "3" },
			{ "机动车不按规定车道行驶的", "100", "2" } };
	private static final String[] ROADS = { "中山路与人民路交叉口", "环城高速K12+300", "建设大街", "滨江大道" };

	@Override
	void serve(Call call) throws Exception {
		if (!(call.exchange instanceof HttpsExchange)) {
			call.notFound();
			return;
		}
		String plate = call.param("plateNumber").trim().toUpperCase(Locale.ROOT);
		String engine = call.param("engineNo").trim();
		if (!plate.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}")) {
			call.json(Json.obj("errCode", 601, "message", "车牌号码格式错误"));
			return;
		}
		if (engine.length() < 4 || "null".equals(engine)) {
			call.json(Json.obj("errCode", 602, "message", "请填写正确的发动机号"));
			return;
		}
		Data.City city = Data.cityOfPlate(plate);
		String province = city == null ? plate.substring(0, 1) : city.province;
		String cityName = city == null || city.name.equals(province) ? "" : city.name; // a municipality is its province
		int seed = hash(plate);
		int count = seed % 4;
		List<Object> violations = new ArrayList<Object>();
		int fine = 0;
		int points = 0;
		for (int i = 0; i < count; i++) {
			String[] offence = OFFENCES[(seed / (i + 3)) % OFFENCES.length];
			long when = System.currentTimeMillis() - (long) (3 + (seed / (i + 7)) % 60 + 60 * i) * 86400000L
					- (long) ((seed / (i + 11)) % 720) * 60000L;
			violations.add(Json.obj("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(when),
					"province", province, "city", cityName, "address", ROADS[(seed / (i + 5)) % ROADS.length],
					"reason", offence[0], "fine", offence[1], "point", offence[2]));
			fine += Integer.parseInt(offence[1]);
			points += Integer.parseInt(offence[2]);
		}
		call.json(Json.obj("errCode", 600, "message", "查询成功", "data", Json.write(Json.obj("plateNumber", plate,
				"untreated", count, "totalFine", String.valueOf(fine), "totalPoints", points, "violations", violations))));
	}
}
