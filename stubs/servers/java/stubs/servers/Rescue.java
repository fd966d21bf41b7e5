/*
 * Stand-in for the road-rescue server (service.example /welink/rescue/, clients:
 * EditCarMessagePage (save.json) and RoadRescuePage / YuanMengHeath (query.json)). save.json keeps
 * the profile sent under its userId ({"status":200}; 400 without name, phone or plate);
 * query.json?userId gives {"status":200,"user":{...}} for a saved profile, else status 404.
 */
package stubs.servers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Rescue extends StandIn {

	private static final String[] KEYS = { "userName", "phoneNumber", "carNumber", "carColor", "emergencyName", "emergencyPhone" };
	private static final Map<String, Map<String, Object>> PROFILES = new ConcurrentHashMap<String, Map<String, Object>>();

	static void reset() {
		PROFILES.clear();
	}

	@Override
	void serve(Call call) throws Exception {
		String userId = call.param("userId");
		if (call.path.endsWith("/save.json")) {
			if (userId.isEmpty() || call.param("userName").isEmpty() || call.param("phoneNumber").isEmpty()
					|| call.param("carNumber").isEmpty()) {
				call.json(Json.obj("status", 400, "msg", "车主、电话和车牌必填"));
				return;
			}
			Map<String, Object> user = Json.obj();
			for (String key : KEYS) {
				user.put(key, call.param(key));
			}
			PROFILES.put(userId, user);
			call.json(Json.obj("status", 200, "msg", "保存成功"));
		} else if (call.path.endsWith("/query.json")) {
			Map<String, Object> user = PROFILES.get(userId);
			call.json(user == null ? Json.obj("status", 404, "msg", "未登记救援信息") : Json.obj("status", 200, "user", user));
		} else {
			call.notFound();
		}
	}
}
