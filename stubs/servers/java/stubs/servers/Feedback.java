/*
 * Stand-in for the feedback server (service.example /welink/problem/, client:
 * SettingPageFeedBackView and SystemUtil.postMethod). type/get lists the problem types of
 * data/problem_types.txt as {"code":200,"data":[...]}; save takes the multipart form and answers
 * HTTP 200 when it names one of those types and a description of more than 3 characters, else
 * HTTP 400. Accepted reports are kept in memory (received()).
 */
package stubs.servers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class Feedback extends StandIn {

	private static final List<Map<String, Object>> RECEIVED = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

	static List<Map<String, Object>> received() {
		return RECEIVED;
	}

	static void reset() {
		RECEIVED.clear();
	}

	@Override
	void serve(Call call) throws Exception {
		List<String> types = new ArrayList<String>();
		for (String[] row : Data.rows("problem_types.txt")) {
			types.add(row[0]);
		}
		if (call.path.endsWith("/problem/type/get")) {
			call.json(Json.obj("code", 200, "data", new ArrayList<Object>(types)));
			return;
		}
		if (!call.path.endsWith("/problem/save")) {
			call.notFound();
			return;
		}
		Map<String, Object> report = Json.obj();
		int images = 0;
		for (Part part : call.parts()) {
			if (part.fileName != null) {
				images++;
			} else {
				report.put(part.name, part.text());
			}
		}
		report.put("images", images);
		String info = Json.string(report.get("queryInfo"));
		if (!types.contains(Json.string(report.get("queryType"))) || info.trim().length() <= 3) {
			call.text(400, "application/json", Json.write(Json.obj("code", 400, "msg", "问题类型或描述不完整")));
			return;
		}
		RECEIVED.add(report);
		call.json(Json.obj("code", 200, "msg", "提交成功"));
	}
}
