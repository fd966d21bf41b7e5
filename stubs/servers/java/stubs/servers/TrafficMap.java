/*
 * Stand-in for the road-traffic board server (staticmap.example /client/staticmap02/meldeZa,
 * request made by MainActivity.getLoctionTMC, read by MainPage and drawn by DrawTmcManager). It
 * answers {"status":200,"data":...} with a route board (type 1: "1|[n]|[road,c1..cn]|[branches]")
 * of the road ahead in the direction given: the nearest stretch is coloured by the speed given
 * (1 free, 2 slow, 3 jammed), the farther ones and the side roads by the place. No centre gives
 * status 6001.
 */
package stubs.servers;

final class TrafficMap extends StandIn {

	private static final String[] DIRECTIONS = { "N", "E", "S", "W" };
	private static final String[] NAMES = { "北", "东", "南", "西" };

	@Override
	void serve(Call call) throws Exception {
		String[] center = call.param("center").split(",");
		if (center.length != 2) {
			call.json(Json.obj("status", 6001, "msg", "no centre"));
			return;
		}
		double lon = Double.parseDouble(center[0]);
		double lat = Double.parseDouble(center[1]);
		int heading = Math.max(0, java.util.Arrays.asList(DIRECTIONS).indexOf(call.param("direction")));
		double speed = call.number("speed", 0);
		String place = Math.round(lon * 100) + "," + Math.round(lat * 100) + "," + heading;
		int count = 3;
		String near = speed < 20 ? "3" : speed < 40 ? "2" : "1";
		StringBuilder road = new StringBuilder("向" + NAMES[heading]);
		String previous = near;
		for (int i = 0; i < count; i++) {
			String next = i == 0 ? near : String.valueOf(1 + hash(place + i) % 3);
			road.append(',').append(previous).append(next);
			previous = next;
		}
		StringBuilder branches = new StringBuilder();
		for (int i = 1; i < count; i++) {
			String left = NAMES[(heading + 3) % 4];
			String right = NAMES[(heading + 1) % 4];
			String c1 = String.valueOf(1 + hash(place + "L" + i) % 3);
			String c2 = String.valueOf(1 + hash(place + "R" + i) % 3);
			if (branches.length() > 0) {
				branches.append(';');
			}
			branches.append("往").append(left).append(',').append(c1).append(c1).append(';');
			branches.append("往").append(right).append(',').append(c2).append(c2);
		}
		call.json(Json.obj("status", 200, "data", "1|[" + count + "]|[" + road + "]|[" + branches + "]"));
	}
}
