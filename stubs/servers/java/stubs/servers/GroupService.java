/*
 * Stand-in for the WeChat group-navigation server (group-service.example /welink/api-wxgroup/,
 * client: GroupHttpClient for GroupNaviController; and /contact for
 * SearchProvider.upLoadWeChatContact). Groups live in memory, keyed by the head unit's hid:
 * login.json / updateGroup.json send the group and its members and get every member's userid and
 * binding state back; updateLoc.json stores the sender's position and answers where every member
 * that reported one is; createBid.json gives bind ids, bindBy.json binds by one; uploadImg.json
 * stores avatars that getImgBy.json serves. Replies carry "status":200, or 400/404.
 */
package stubs.servers;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class GroupService extends StandIn {

	private static final class Member {
		String userid;
		String username;
		String nickname;
		String guin;
		int status = -1;
		int imgStatus;
		String bindid;
		Double lat;
		Double lng;
		byte[] image;
	}

	private static final class Group {
		String groupId;
		String hid;
		String username;
		String nickname;
		int version = 1;
		final Map<String, Member> members = new LinkedHashMap<String, Member>();
	}

	private static final Map<String, Group> GROUPS = new ConcurrentHashMap<String, Group>();
	private static final Map<String, Integer> CONTACTS = new ConcurrentHashMap<String, Integer>();

	static void reset() {
		GROUPS.clear();
		CONTACTS.clear();
	}

	@Override
	void serve(Call call) throws Exception {
		String action = call.path.substring(call.path.lastIndexOf('/') + 1);
		if ("getImgBy.json".equals(action)) {
			Member m = member(group(call.param("groupid")), call.param("userid"));
			if (m == null || m.image == null) {
				call.notFound();
			} else {
				call.send(200, "image/jpeg", m.image);
			}
			return;
		}
		Map<String, Object> body = Json.object(call.bodyText());
		Object answer;
		synchronized (GROUPS) {
			answer = answer(action, body);
		}
		if (answer == null) {
			call.notFound();
		} else {
			call.json(answer);
		}
	}

	private static Object answer(String action, Map<String, Object> body) {
		if ("contact".equals(action)) {
			String user = Json.string(body.get("userName"));
			int count = Json.list(body.get("contacts")).size();
			CONTACTS.put(user, body.containsKey("contacts") ? count : Math.max(0, CONTACTS.getOrDefault(user, 0) - 1));
			return Json.obj("status", 200, "code", 200, "count", CONTACTS.get(user));
		}
		if ("login.json".equals(action) || "updateGroup.json".equals(action)) {
			return login(body, "updateGroup.json".equals(action));
		}
		if ("updateLoc.json".equals(action) || "getGroupInfo.json".equals(action)) {
			Group group = group(Json.string(body.get("groupid")));
			Member me = member(group, Json.string(body.get("userid")));
			if (me == null) {
				return Json.obj("status", 404, "msg", "no such group member");
			}
			if ("getGroupInfo.json".equals(action)) {
				return info(group, me);
			}
			me.lat = number(body.get("lat"));
			me.lng = number(body.get("lng"));
			List<Object> list = new ArrayList<Object>();
			for (Member m : group.members.values()) {
				if (m.lat != null && m.lng != null) {
					list.add(Json.obj("id", m.userid, "lat", m.lat, "lng", m.lng, "nickname", m.nickname));
				}
			}
			return Json.obj("status", 200, "gs", group.version, "list", list);
		}
		if ("createBid.json".equals(action)) {
			Group group = group(Json.string(body.get("groupId")));
			if (group == null) {
				return Json.obj("status", 404, "msg", "no such group");
			}
			List<Object> bindings = new ArrayList<Object>();
			for (Object item : Json.list(Json.map(body.get("group")).get("members"))) {
				Member m = member(group, Json.string(Json.map(item).get("userId")));
				if (m != null) {
					m.bindid = m.userid + "_" + (hash(group.groupId + m.userid) % 1000000);
					if (m.status != 0) {
						m.status = 1;
					}
					bindings.add(Json.obj("userid", m.userid, "bindid", m.bindid, "status", String.valueOf(m.status)));
				}
			}
			group.version++;
			return Json.obj("status", 200, "groupId", group.groupId, "members", bindings);
		}
		if ("bindBy.json".equals(action)) {
			String id = Json.string(body.get("id"));
			for (Group group : GROUPS.values()) {
				for (Member m : group.members.values()) {
					if (id.equals(m.bindid)) {
						m.status = 0;
						group.version++;
						return info(group, m);
					}
				}
			}
			return Json.obj("status", 404, "msg", "no such bind id");
		}
		if ("uploadImg.json".equals(action)) {
			Map<String, Object> posted = Json.map(body.get("group"));
			Group group = group(Json.string(posted.get("hid")));
			if (group == null) {
				return Json.obj("status", 404, "msg", "no such group");
			}
			int stored = 0;
			for (Object item : Json.list(posted.get("members"))) {
				Map<String, Object> image = Json.map(item);
				Member m = member(group, Json.string(image.get("userid")));
				if (m == null) {
					m = group.members.get(Json.string(image.get("guin")));
				}
				if (m != null) {
					m.image = Base64.getMimeDecoder().decode(Json.string(image.get("data")));
					m.imgStatus = 1;
					stored++;
				}
			}
			return Json.obj("status", 200, "count", stored);
		}
		return null;
	}

	/** login / updateGroup: the group of the hid given, its members merged (update: replaced) by guin. */
	private static Object login(Map<String, Object> body, boolean replace) {
		Map<String, Object> posted = Json.map(body.get("group"));
		Map<String, Object> user = Json.map(body.get("user"));
		String hid = Json.string(posted.get("hid"));
		if (hid.isEmpty() || user.isEmpty()) {
			return Json.obj("status", 400, "msg", "group.hid and user are required");
		}
		Group group = group(hid);
		if (group == null) {
			group = new Group();
			group.hid = hid;
			group.groupId = "g" + hash(hid);
			GROUPS.put(group.groupId, group);
		}
		group.username = Json.string(posted.get("username"));
		group.nickname = Json.string(posted.get("nickname"));
		Map<String, Member> before = new LinkedHashMap<String, Member>(group.members);
		if (replace) {
			group.members.clear();
		}
		List<Object> members = new ArrayList<Object>(Json.list(posted.get("members")));
		String myGuin = Json.string(user.get("guin"));
		if (myGuin.isEmpty()) {
			myGuin = "u" + hash(Json.string(user.get("username")));
		}
		members.add(Json.obj("username", user.get("username"), "nickname", user.get("nickname"), "guin", myGuin));
		Member me = null;
		for (Object item : members) {
			Map<String, Object> p = Json.map(item);
			String guin = Json.string(p.get("guin"));
			if (guin.isEmpty()) {
				continue;
			}
			Member m = before.get(guin);
			if (m == null) {
				m = new Member();
				m.guin = guin;
				m.userid = group.groupId + "_" + (hash(guin) % 100000);
			}
			m.username = Json.string(p.get("username"));
			m.nickname = Json.string(p.get("nickname"));
			group.members.put(guin, m);
			if (guin.equals(myGuin)) {
				m.status = 0;
				me = m;
			}
		}
		if (!before.keySet().equals(group.members.keySet())) {
			group.version++;
		}
		return info(group, me);
	}

	private static Map<String, Object> info(Group group, Member me) {
		List<Object> members = new ArrayList<Object>();
		for (Member m : group.members.values()) {
			members.add(Json.obj("username", m.username, "userid", m.userid, "nickname", m.nickname, "guin", m.guin, "status",
					m.status, "imgStatus", m.imgStatus));
		}
		return Json.obj("status", 200, "groupId", group.groupId, "userId", me == null ? "" : me.userid, "gs", group.version,
				"group", Json.obj("username", group.username, "nickname", group.nickname, "members", members));
	}

	/** The group of that id or head-unit hid, or null. */
	private static Group group(String idOrHid) {
		Group group = GROUPS.get(idOrHid);
		if (group != null) {
			return group;
		}
		for (Group g : GROUPS.values()) {
			if (g.hid.equals(idOrHid)) {
				return g;
			}
		}
		return null;
	}

	private static Member member(Group group, String userid) {
		if (group == null) {
			return null;
		}
		for (Member m : group.members.values()) {
			if (m.userid.equals(userid)) {
				return m;
			}
		}
		return null;
	}

	private static Double number(Object value) {
		return value instanceof Double ? (Double) value : null;
	}
}
