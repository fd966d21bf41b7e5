/*
 * Stand-in for the user server (userservice.example and wdservice.example /ssoapi/user/, clients:
 * LoginPage, SearchProvider.refershToken for MainPage, the portrait in MainPage/UserPage). Users
 * live in memory from start (the accounts of data/users.tsv) to stop: register (a JSON body with
 * phone and password) makes one, login (the same body) checks the password, both give
 * {"code":200,"data":{"userId","nickname","token"}}; refreshToken?userId&token swaps a current
 * token for a new one; queryPic?token is the user's portrait (a PNG). Anything else answers a code
 * other than 200 with a "message".
 */
package stubs.servers;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class UserService extends StandIn {

	/** phone -> {password, userId, nickname, token} */
	private static final Map<String, String[]> USERS = new ConcurrentHashMap<String, String[]>();

	static void reset() {
		USERS.clear();
		for (String[] row : Data.rows("users.tsv")) {
			USERS.put(row[0], new String[] { row[1], "u" + row[0], row[2], newToken() });
		}
	}

	@Override
	void serve(Call call) throws Exception {
		String action = call.path.substring(call.path.lastIndexOf('/') + 1);
		Map<String, Object> form = Json.object(call.bodyText());
		String phone = String.valueOf(form.getOrDefault("phone", "")).trim();
		String password = String.valueOf(form.getOrDefault("password", ""));
		String[] user = USERS.get(phone);
		if ("register".equals(action)) {
			if (!phone.matches("1\\d{10}") || password.isEmpty()) {
				call.json(Json.obj("code", 400, "message", "请输入正确的手机号和密码"));
			} else if (user != null) {
				call.json(Json.obj("code", 409, "message", "该手机号已注册"));
			} else {
				user = new String[] { password, "u" + phone, "用户" + phone.substring(7), newToken() };
				USERS.put(phone, user);
				call.json(answer(user));
			}
		} else if ("login".equals(action)) {
			if (user == null || !user[0].equals(password)) {
				call.json(Json.obj("code", 401, "message", "手机号或密码错误"));
			} else {
				user[3] = newToken();
				call.json(answer(user));
			}
		} else if ("refreshToken".equals(action)) {
			user = byToken(call.param("token"));
			if (user == null || !user[1].equals(call.param("userId"))) {
				call.json(Json.obj("code", 401, "message", "登录已过期，请重新登录"));
			} else {
				user[3] = newToken();
				call.json(answer(user));
			}
		} else if ("queryPic".equals(action)) {
			user = byToken(call.param("token"));
			if (user == null) {
				call.notFound();
			} else {
				call.send(200, "image/png", Png.solid(80, 80, user[1]));
			}
		} else {
			call.notFound();
		}
	}

	private static Map<String, Object> answer(String[] user) {
		return Json.obj("code", 200, "message", "成功", "data", Json.obj("userId", user[1], "nickname", user[2], "token", user[3]));
	}

	private static String[] byToken(String token) {
		for (String[] user : USERS.values()) {
			if (user[3].equals(token)) {
				return user;
			}
		}
		return null;
	}

	private static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
