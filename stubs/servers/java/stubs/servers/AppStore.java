/*
 * Stand-in for the app store server (appstore.example). POST /welink/appstore/installed (client:
 * SearchProvider.loadInstalApps, read by MainController.resolveAppJson) gets the installed apps as
 * {"data":[{"p_name","name"}]} and answers, for each of them, whether the store holds it
 * ("is_exist", with "version_no" and "scheme"), and in "blackData" those of them that are barred
 * on the car. GET /download is the store's download page (PopDialogManager opens it). The
 * catalogue is data/apps.tsv.
 */
package stubs.servers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AppStore extends StandIn {

	@Override
	void serve(Call call) throws Exception {
		if (call.path.startsWith("/download")) {
			StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>应用商店</title></head><body><ul>");
			for (String[] app : Data.rows("apps.tsv")) {
				if (app[4].contains("store")) {
					page.append("<li>").append(app[1]).append(" (").append(app[0]).append(")</li>");
				}
			}
			call.text(200, "text/html", page.append("</ul></body></html>").toString());
			return;
		}
		if (!call.path.endsWith("/installed")) {
			call.notFound();
			return;
		}
		List<Object> data = new ArrayList<Object>();
		List<Object> black = new ArrayList<Object>();
		for (Object item : Json.list(Json.object(call.bodyText()).get("data"))) {
			Map<String, Object> posted = Json.map(item);
			String pkg = Json.string(posted.get("p_name"));
			String[] app = find(pkg);
			boolean inStore = app != null && app[4].contains("store");
			Map<String, Object> answer = Json.obj("p_name", pkg, "name", Json.string(posted.get("name")), "is_exist", inStore);
			if (inStore) {
				answer.put("version_no", app[2]);
				answer.put("scheme", app[3]);
			}
			data.add(answer);
			if (app != null && app[4].contains("black")) {
				black.add(Json.obj("p_name", pkg, "scheme", app[3]));
			}
		}
		call.json(Json.obj("status", 200, "data", data, "blackData", black));
	}

	static String[] find(String pkg) {
		for (String[] app : Data.rows("apps.tsv")) {
			if (app[0].equals(pkg)) {
				return app;
			}
		}
		return null;
	}
}
