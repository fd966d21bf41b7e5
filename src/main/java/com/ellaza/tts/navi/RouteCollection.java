/*
 * Holds up to four RouteBase wrappers built from native handles, with num counting the filled
 * slots.
 */
package com.ellaza.tts.navi;

public class RouteCollection {
	private static final int MAX_ROUTE_NUMBER = 4;
	public int num;
	public RouteBase[] routes;

	private RouteCollection(long routeBase1, long routeBase2, long routeBase3,
			long routeBase4, int routeNum) {
		long[] rbs = new long[MAX_ROUTE_NUMBER];
		num = routeNum;
		routes = new RouteBase[MAX_ROUTE_NUMBER];
		rbs[0] = routeBase1;
		rbs[1] = routeBase2;
		rbs[2] = routeBase3;
		rbs[3] = routeBase4;
		// Only the first routeNum handles are wrapped and later slots stay null; routeNum above 4
		// would throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < routeNum; ++i) {
			routes[i] = new RouteBase(rbs[i]);
		}
	}
}
