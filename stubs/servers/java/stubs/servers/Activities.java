/*
 * Stand-in for the activity (promotion) server (wdservice.example /welink/activity/, client:
 * MainPage.getActionGo and showActionDialog). entry/getConfig tells which kinds of activity run
 * (relatedActivity: some for the car, notRelatedActivity: some off it) and the icon; get?relation=
 * lists those of that relation (1 off the car, 2 on it) with their picture and page, code 404 when
 * none runs. page/<id>.html is the activity page (its button calls the app's JS bridge to log in)
 * and img/<id>.png its picture. The activities are data/activities.tsv.
 */
package stubs.servers;

import java.util.ArrayList;
import java.util.List;

final class Activities extends StandIn {

	private static final String BASE = "http://wdservice.example/welink/activity/";

	@Override
	void serve(Call call) throws Exception {
		String path = call.path;
		List<String[]> activities = Data.rows("activities.tsv");
		if (path.endsWith("/entry/getConfig")) {
			boolean related = false;
			boolean notRelated = false;
			for (String[] a : activities) {
				related |= "2".equals(a[1]);
				notRelated |= "1".equals(a[1]);
			}
			call.json(Json.obj("code", 200, "data", Json.obj("iconImg", BASE + "img/icon.png", "relatedActivity", related,
					"notRelatedActivity", notRelated)));
		} else if (path.endsWith("/activity/get")) {
			List<Object> list = new ArrayList<Object>();
			for (String[] a : activities) {
				if (a[1].equals(call.param("relation"))) {
					list.add(Json.obj("activityImg", BASE + "img/" + a[0] + ".png", "activityUrl", BASE + "page/" + a[0] + ".html",
							"title", a[2]));
				}
			}
			call.json(Json.obj("code", list.isEmpty() ? 404 : 200, "data", list));
		} else if (path.contains("/activity/img/")) {
			call.send(200, "image/png", Png.solid(path.contains("icon") ? 96 : 640, path.contains("icon") ? 96 : 320, path));
		} else if (path.contains("/activity/page/")) {
			String id = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
			for (String[] a : activities) {
				if (a[0].equals(id)) {
					call.text(200, "text/html", "<html><head><meta charset=\"utf-8\"><title>" + a[2] + "</title></head><body><h1>" + a[2]
							+ "</h1><button onclick=\"welinkLoad.welinkShoundLoginAction()\">登录参加</button></body></html>");
					return;
				}
			}
			call.notFound();
		} else {
			call.notFound();
		}
	}
}
