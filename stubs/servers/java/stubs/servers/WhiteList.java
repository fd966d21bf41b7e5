/*
 * Stand-in for the white-list server (whitelist.example /welink/whitelist/query, client:
 * MainActivity.requestWhiteList/parserWhiteList): the apps allowed on the car, from data/apps.tsv,
 * as {"data":{"data":[...]}}; with detail=true each entry carries appType, createTime, id and
 * name besides packageName.
 */
package stubs.servers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class WhiteList extends StandIn {

	@Override
	void serve(Call call) throws Exception {
		// Only the detail parameter is read; id counts every row of apps.tsv, white-listed or not.
		boolean detail = "true".equals(call.param("detail"));
		List<Object> apps = new ArrayList<Object>();
		int id = 0;
		for (String[] app : Data.rows("apps.tsv")) {
			id++;
			if (!app[4].contains("white")) {
				continue;
			}
			Map<String, Object> entry = Json.obj("packageName", app[0]);
			if (detail) {
				entry.put("appType", app[5]);
				entry.put("createTime", Integer.parseInt(app[6]));
				entry.put("id", String.valueOf(id));
				entry.put("name", app[1]);
			}
			apps.add(entry);
		}
		call.json(Json.obj("status", 200, "data", Json.obj("data", apps)));
	}
}
