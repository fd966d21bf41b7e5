package com.ellaza.engine.shadows;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the navigation engine's native state (the vendor's router, guidance and speech
 * library is not in this build); the shadows of this package keep it. A planned route is the
 * straight line through the plan's points, with its length and a travel time at a fixed speed;
 * guidance walks that line (simulation on a timer, real navigation by the GPS fixes) and events
 * go to the session's handler on the main thread, as the engine's pump delivers them. With no route,
 * each GPS fix moves the car (event 8). While the sound is enabled, the start of guidance or of a
 * simulation and the arrival are spoken through the speaker queue (ShadowNaviSpeaker).
 * Points are in 1/100000 degree, lengths in metres, times in seconds.
 */
final class EngineState {

	/** Driving speed of a planned route, m/s (50 km/h). */
	static final double DRIVE_SPEED = 50 / 3.6;
	/** Walking speed of a walk route (rule 4), m/s (5 km/h). */
	static final double WALK_SPEED = 5 / 3.6;
	/** Speed of simulation at speed factor 1, m/s (60 km/h). */
	static final double SIMULATION_SPEED = 60 / 3.6;
	/** A car this close to the end has arrived, metres. */
	static final int ARRIVAL_DISTANCE = 30;
	/** Start and end closer than this cannot be routed, metres. */
	static final int MIN_ROUTE_LENGTH = 10;

	/** One destination of a plan (the fields of PoiFavorite). */
	static final class Destination {
		int type;
		Point pos;
		Point displayPos;
		long poiId;
		int childPoiNum;
		String name;
		String address;
		String phoneNumber;
		String regionName;
		String typeName;
	}

	static final class Plan {
		final List<Destination> destinations = new ArrayList<Destination>();
		int rule = 0;
		int avoidRoadType = 0;
		boolean useTmc = false;
		short orientation = 0;

		Plan copy() {
			Plan p = new Plan();
			p.destinations.addAll(destinations);
			p.rule = rule;
			p.avoidRoadType = avoidRoadType;
			p.useTmc = useTmc;
			p.orientation = orientation;
			return p;
		}
	}

	static final class Route {
		long planHandle;
		Point[] points;
		int[] legLengths;
		int length;
		int time;
		int type;
		String endName;
	}

	static final Handler sMain = new Handler(Looper.getMainLooper());
	static final Map<Long, Plan> sPlans = new HashMap<Long, Plan>();
	static final Map<Long, Route> sRoutes = new HashMap<Long, Route>();
	static long sNextHandle = 1;

	// session
	static Object sSessionHandler = null;
	static int sDataPreference = 3;
	static boolean sRouting = false;
	static Runnable sPendingRoute = null;
	static long sCurrentRoute = 0;
	static long sCurrentPlan = 0;
	static boolean sNaviPaused = false;
	static boolean sSoundEnabled = true;
	static int sModules = 0;
	static int[] sTmcOptions = { 1, 300000, 300000 };
	static int sGuidanceMode = 1;
	static double sTravelled = 0;
	static Point sCarPos = null;
	static double sSpeed = 0;
	// simulation
	static boolean sInSimulation = false;
	static boolean sSimulationPaused = false;
	static float sSimulationSpeed = 1f;
	static int sSimulationInterval = 1000;
	static Runnable sSimulationTick = null;
	// speech
	static Object sTtsHandler = null;
	static final List<String> sSpeechQueue = new ArrayList<String>();
	static boolean sSpeaking = false;
	/** The route whose start was last announced: a simulation of a route just taken is announced once. */
	static long sAnnouncedRoute = 0;

	private EngineState() { }

	static synchronized long newHandle() {
		return sNextHandle++;
	}

	static void resetSession() {
		cancelPending();
		stopSimulationTimer();
		sSessionHandler = null;
		sRouting = false;
		sCurrentRoute = 0;
		sCurrentPlan = 0;
		sNaviPaused = false;
		sInSimulation = false;
		sSimulationPaused = false;
		sTravelled = 0;
		sCarPos = null;
		sSpeechQueue.clear();
		sSpeaking = false;
		sAnnouncedRoute = 0;
	}

	static void cancelPending() {
		if (sPendingRoute != null) {
			sMain.removeCallbacks(sPendingRoute);
			sPendingRoute = null;
		}
	}

	static void stopSimulationTimer() {
		if (sSimulationTick != null) {
			sMain.removeCallbacks(sSimulationTick);
			sSimulationTick = null;
		}
	}

	/** Sends an event to the session's handler now (call on the main thread). */
	static void send(int event, Object extra) {
		if (sSessionHandler != null) {
			((com.ellaza.tts.navi.NaviSession.EventHandler) sSessionHandler).onNaviSessionEvent(event, extra);
		}
	}

	static void post(final int event, final Object extra) {
		sMain.post(new Runnable() {
			@Override
			public void run() {
				send(event, extra);
			}
		});
	}

	// ---- geometry ----

	/** Great-circle distance in metres. */
	static int distance(Point a, Point b) {
		return (int) Math.round(distanceD(a, b));
	}

	static double distanceD(Point a, Point b) {
		double lat1 = Math.toRadians(a.y / 100000.0);
		double lat2 = Math.toRadians(b.y / 100000.0);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians((b.x - a.x) / 100000.0);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** Compass bearing from a to b, degrees clockwise from north. */
	static int bearing(Point a, Point b) {
		double lat1 = Math.toRadians(a.y / 100000.0);
		double lat2 = Math.toRadians(b.y / 100000.0);
		double dLon = Math.toRadians((b.x - a.x) / 100000.0);
		double y = Math.sin(dLon) * Math.cos(lat2);
		double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
		return (int) Math.round((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
	}

	/** Point at distance d (metres) along the route's line. */
	static Point pointAt(Route r, double d) {
		double left = Math.max(0, d);
		for (int i = 0; i < r.legLengths.length; i++) {
			if (left <= r.legLengths[i] || i == r.legLengths.length - 1) {
				double f = r.legLengths[i] == 0 ? 1 : Math.min(1, left / r.legLengths[i]);
				Point a = r.points[i];
				Point b = r.points[i + 1];
				return new Point((int) Math.round(a.x + (b.x - a.x) * f), (int) Math.round(a.y + (b.y - a.y) * f));
			}
			left -= r.legLengths[i];
		}
		return new Point(r.points[r.points.length - 1]);
	}

	/** Distance along the route's line of the point on it nearest to p. */
	static double project(Route r, Point p) {
		double best = Double.MAX_VALUE;
		double along = 0;
		double start = 0;
		for (int i = 0; i < r.legLengths.length; i++) {
			Point a = r.points[i];
			Point b = r.points[i + 1];
			double dx = b.x - a.x;
			double dy = b.y - a.y;
			double len2 = dx * dx + dy * dy;
			double f = len2 == 0 ? 0 : ((p.x - a.x) * dx + (p.y - a.y) * dy) / len2;
			f = Math.max(0, Math.min(1, f));
			Point q = new Point((int) Math.round(a.x + dx * f), (int) Math.round(a.y + dy * f));
			double d = distanceD(p, q);
			if (d < best) {
				best = d;
				along = start + f * r.legLengths[i];
			}
			start += r.legLengths[i];
		}
		return along;
	}

	static Rect boundingBox(Route r) {
		Rect box = new Rect(r.points[0].x, r.points[0].y, r.points[0].x, r.points[0].y);
		for (Point p : r.points) {
			box.union(p.x, p.y);
		}
		return box;
	}

	// ---- routing ----

	/**
	 * The route through the plan's points, or the RouterErrorInfo code that stops it: illegalCall
	 * without a start and an end, OriDestTooNear when they are closer than MIN_ROUTE_LENGTH.
	 */
	static Object plan(long planHandle) {
		Plan plan = sPlans.get(planHandle);
		if (plan == null || plan.destinations.size() < 2) {
			return 14;
		}
		Route r = new Route();
		r.planHandle = planHandle;
		r.points = new Point[plan.destinations.size()];
		for (int i = 0; i < r.points.length; i++) {
			r.points[i] = new Point(plan.destinations.get(i).pos);
		}
		r.legLengths = new int[r.points.length - 1];
		for (int i = 0; i < r.legLengths.length; i++) {
			r.legLengths[i] = distance(r.points[i], r.points[i + 1]);
			r.length += r.legLengths[i];
		}
		// The check is start to end in a straight line, so a plan of several legs whose last point
		// comes back within 10 m of the first is refused however long it is.
		if (distance(r.points[0], r.points[r.points.length - 1]) < MIN_ROUTE_LENGTH) {
			return 1;
		}
		double speed = plan.rule == 4 ? WALK_SPEED : DRIVE_SPEED;
		// Example: a 5000 m plan at rule 0 takes round(5000 / 13.89) = 360 s, and at rule 4 it
		// takes 3600 s.
		r.time = (int) Math.round(r.length / speed);
		r.type = sDataPreference == 3 ? 2 : 1;
		r.endName = plan.destinations.get(plan.destinations.size() - 1).name;
		return r;
	}

	static void startRoute(final long planHandle) {
		cancelPending();
		sRouting = true;
		// the engine keeps its own copy of the plan it routes
		final long copy = newHandle();
		Plan plan = sPlans.get(planHandle);
		sPlans.put(copy, plan == null ? new Plan() : plan.copy());
		sCurrentPlan = copy;
		post(1, newObject("com.ellaza.tts.navi.RoutePlan", new Class<?>[] { long.class }, copy));
		sPendingRoute = new Runnable() {
			@Override
			public void run() {
				sPendingRoute = null;
				sRouting = false;
				Object result = plan(copy);
				if (result instanceof Route) {
					long handle = newHandle();
					sRoutes.put(handle, (Route) result);
					send(3, newObject("com.ellaza.tts.navi.RouteCollection",
							new Class<?>[] { long.class, long.class, long.class, long.class, int.class },
							handle, 0L, 0L, 0L, 1));
				} else {
					send(5, newObject("com.ellaza.tts.navi.RouterErrorInfo",
							new Class<?>[] { int.class, String.class }, result, null));
				}
			}
		};
		sMain.post(sPendingRoute);
	}

	// ---- guidance ----

	static void takeRoute(long handle) {
		stopSimulationTimer();
		sInSimulation = false;
		sCurrentRoute = sRoutes.containsKey(handle) ? handle : 0;
		sTravelled = 0;
		sNaviPaused = false;
		Route r = sRoutes.get(sCurrentRoute);
		if (r != null) {
			sCarPos = new Point(r.points[0]);
			sSpeed = 0;
			post(8, naviData(r));
		}
	}

	/** Moves the car to distance d along the current route; sends 8, and 7 on arrival. */
	static void advance(Route r, double d, double speed) {
		sTravelled = Math.min(r.length, Math.max(0, d));
		sCarPos = pointAt(r, sTravelled);
		sSpeed = speed;
		send(8, naviData(r));
		if (r.length - sTravelled <= ARRIVAL_DISTANCE) {
			speak("已到达" + (r.endName == null || r.endName.isEmpty() ? "目的地" : r.endName) + "，本次导航结束");
			send(7, Integer.valueOf(r.points.length - 1));
			if (sInSimulation) {
				endSimulation();
			} else {
				sCurrentRoute = 0;
			}
		}
	}

	static void onGpsFix(Point pos, double speed) {
		Route r = sRoutes.get(sCurrentRoute);
		if (r == null && !sInSimulation) {
			// with no route the engine tracks the car by its fixes alone
			Point from = sCarPos;
			sCarPos = pos;
			sSpeed = speed;
			send(8, trackingData(from == null || from.equals(pos) ? 0 : bearing(from, pos)));
			return;
		}
		if (r == null || sInSimulation || sNaviPaused) {
			sCarPos = pos;
			return;
		}
		advance(r, project(r, pos), speed);
		sCarPos = pos;
	}

	static void startSimulation() {
		Route r = sRoutes.get(sCurrentRoute);
		if (r == null) {
			return;
		}
		stopSimulationTimer();
		sInSimulation = true;
		sSimulationPaused = false;
		sTravelled = 0;
		announceStart();
		send(16, newObject("com.ellaza.tts.navi.RoutePlan", new Class<?>[] { long.class }, r.planHandle));
		scheduleTick();
	}

	private static void scheduleTick() {
		sSimulationTick = new Runnable() {
			@Override
			public void run() {
				sSimulationTick = null;
				Route r = sRoutes.get(sCurrentRoute);
				if (!sInSimulation || r == null) {
					return;
				}
				if (!sSimulationPaused) {
					double speed = SIMULATION_SPEED * sSimulationSpeed;
					// At speed factor 1 and the default 1000 ms interval, each tick moves the car
					// about 16.7 m along the line.
					advance(r, sTravelled + speed * sSimulationInterval / 1000.0, speed);
				}
				if (sInSimulation) {
					scheduleTick();
				}
			}
		};
		sMain.postDelayed(sSimulationTick, Math.max(1, sSimulationInterval));
	}

	static void endSimulation() {
		if (sInSimulation) {
			stopSimulationTimer();
			sInSimulation = false;
			sSimulationPaused = false;
			post(17, null);
		}
	}

	/** NaviSessionData's constructor. */
	private static final Class<?>[] NAVI_DATA_TYPES = { int.class, int.class, short.class, float.class, int.class,
			String.class, boolean.class, boolean.class, int.class, int.class, int.class, int.class, int.class,
			int.class, boolean.class, int.class, int.class, String.class, String.class };

	static Object naviData(Route r) {
		int remaining = (int) Math.round(r.length - sTravelled);
		Point next = pointAt(r, Math.min(r.length, sTravelled + 1));
		int ori = sTravelled >= r.length ? bearing(r.points[r.points.length - 2], r.points[r.points.length - 1])
				: bearing(sCarPos, next.equals(sCarPos) ? r.points[r.points.length - 1] : next);
		String distance = lengthText(remaining);
		return newObject("com.ellaza.tts.navi.NaviSessionData", NAVI_DATA_TYPES,
				sCarPos.x, sCarPos.y, (short) ori, (float) (sSpeed * 3.6), 0, "",
				false, false, r.length, (int) Math.round(sTravelled), 0, 0, remaining,
				0, true, r.length, remaining, r.endName == null ? "" : r.endName, distance);
	}

	/** Tracking data of a car with no route: where it is, its heading and speed, no turn. */
	static Object trackingData(int ori) {
		return newObject("com.ellaza.tts.navi.NaviSessionData", NAVI_DATA_TYPES,
				sCarPos.x, sCarPos.y, (short) ori, (float) (sSpeed * 3.6), 0, "",
				false, false, 0, 0, 0, 0, 0, 0, false, 0, 0, "", "");
	}

	static String lengthText(int metres) {
		return metres >= 1000 ? String.format("%.1f公里", metres / 1000.0) : metres + "米";
	}

	// ---- guidance speech ----

	/** Queues a prompt on the engine's speaker while its sound is enabled. */
	static void speak(String text) {
		if (sSoundEnabled) {
			ShadowNaviSpeaker.nativeEnqueue(text);
		}
	}

	/** Announces the start of guidance on the current route, once a route. */
	static void announceStart() {
		Route r = sRoutes.get(sCurrentRoute);
		if (r != null && sAnnouncedRoute != sCurrentRoute) {
			sAnnouncedRoute = sCurrentRoute;
			speak("全程" + lengthText(r.length) + "，开始导航");
		}
	}

	/** Remaining time of the current route at its planned speed. */
	static int remainingTime() {
		Route r = sRoutes.get(sCurrentRoute);
		if (r == null || r.length == 0) {
			return 0;
		}
		return (int) Math.round(r.time * (r.length - sTravelled) / r.length);
	}

	// ---- the engine builds the SDK's objects through their private constructors ----

	static Object newObject(String className, Class<?>[] types, Object... args) {
		// Any failure is rethrown unchecked, so a constructor signature that does not match the
		// SDK class stops the test.
		try {
			Class<?> c = Class.forName(className, true, EngineState.class.getClassLoader());
			Constructor<?> ctor = c.getDeclaredConstructor(types);
			ctor.setAccessible(true);
			return ctor.newInstance(args);
		} catch (Exception e) {
			throw new IllegalStateException("cannot build " + className, e);
		}
	}
}
