package com.ellaza.engine.shadows;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.tts.navi.RouteBase;
import com.ellaza.tts.navi.RouteDescriptionItem;
import com.ellaza.tts.navi.RoutePlan;
import com.ellaza.tts.navi.TmcSections;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the navigation engine's route natives: a route is the straight line through its
 * plan's points (see EngineState); each leg is one description item and one segment. There is
 * no traffic data, so TMC bars hold one section of unknown state.
 */
@Implements(value = RouteBase.class, isInAndroidSdk = false)
public class ShadowRouteBase {

	private static EngineState.Route route(long handle) {
		return EngineState.sRoutes.get(handle);
	}

	@Implementation
	protected static int nativeGetType(long routeBase) {
		EngineState.Route r = route(routeBase);
		return r == null ? 1 : r.type;
	}

	@Implementation
	protected static int nativeGetLength(long routeBase) {
		EngineState.Route r = route(routeBase);
		return r == null ? 0 : r.length;
	}

	@Implementation
	protected static int nativeGetEstimatedTime(long routeBase) {
		EngineState.Route r = route(routeBase);
		return r == null ? 0 : r.time;
	}

	/** No toll data: every route is free. */
	@Implementation
	protected static int nativeGetToolCharge(long routeBase) {
		return 0;
	}

	@Implementation
	protected static RoutePlan nativeGetPlan(long routeBase) {
		EngineState.Route r = route(routeBase);
		return r == null ? null : (RoutePlan) EngineState.newObject("com.ellaza.tts.navi.RoutePlan",
				new Class<?>[] { long.class }, r.planHandle);
	}

	@Implementation
	protected static int nativeGetStartDirection(long routeBase) {
		EngineState.Route r = route(routeBase);
		return r == null ? 0 : EngineState.bearing(r.points[0], r.points[1]);
	}

	@Implementation
	protected static Rect nativeGetBoundingBox(long routeBase) {
		EngineState.Route r = route(routeBase);
		return r == null ? null : EngineState.boundingBox(r);
	}

	@Implementation
	protected static Point nativeGetFirstShapePoint(long routeBase) {
		EngineState.Route r = route(routeBase);
		return r == null ? null : new Point(r.points[0]);
	}

	@Implementation
	protected static Point nativeGetLastShapePoint(long routeBase) {
		EngineState.Route r = route(routeBase);
		return r == null ? null : new Point(r.points[r.points.length - 1]);
	}

	@Implementation
	protected static int nativeGetDescriptionNumber(long routeBase) {
		EngineState.Route r = route(routeBase);
		return r == null ? 0 : r.legLengths.length;
	}

	@Implementation
	protected static int nativeGetSegmentNumber(long routeBase) {
		return nativeGetDescriptionNumber(routeBase);
	}

	@Implementation
	protected static int nativeGetCurrentIndexInDescriptions(long routeBase, int distance) {
		EngineState.Route r = route(routeBase);
		if (r == null) {
			return -1;
		}
		int travelled = r.length - distance;
		int end = 0;
		for (int i = 0; i < r.legLengths.length; i++) {
			end += r.legLengths[i];
			if (travelled < end) {
				return i;
			}
		}
		return r.legLengths.length - 1;
	}

	/** Item i is leg i: towards point i+1, named after the plan's destination there. */
	@Implementation
	protected static RouteDescriptionItem nativeGetDescriptionItem(long routeBase, int index, int distance) {
		EngineState.Route r = route(routeBase);
		if (r == null || index < 0 || index >= r.legLengths.length) {
			return null;
		}
		EngineState.Plan plan = EngineState.sPlans.get(r.planHandle);
		String name = plan != null && plan.destinations.size() > index + 1 ? plan.destinations.get(index + 1).name : null;
		String title = name == null || name.isEmpty() ? "目的地" : name;
		Point start = r.points[index];
		return (RouteDescriptionItem) EngineState.newObject("com.ellaza.tts.navi.RouteDescriptionItem",
				new Class<?>[] { String.class, String.class, int.class, int.class, int.class, int.class,
						boolean.class, int.class, int.class },
				title, "", r.legLengths[index], 0, start.x, start.y, false, index, index);
	}

	@Implementation
	protected static Point[] nativeGetSegmentFinePoints(long routeBase, int index) {
		EngineState.Route r = route(routeBase);
		if (r == null || index < 0 || index >= r.legLengths.length) {
			return null;
		}
		return new Point[] { new Point(r.points[index]), new Point(r.points[index + 1]) };
	}

	@Implementation
	protected static int nativeGetSegmentLength(long routeBase, int index) {
		EngineState.Route r = route(routeBase);
		return r == null || index < 0 || index >= r.legLengths.length ? 0 : r.legLengths[index];
	}

	@Implementation
	protected static TmcSections nativeGetDescriptionItemTmcSection(long routeBase, int index) {
		return unknownTmc(0);
	}

	@Implementation
	protected static TmcSections nativeGetTmcBar(long routeBase, int maxPixelNum) {
		return unknownTmc(maxPixelNum);
	}

	private static TmcSections unknownTmc(int pixels) {
		return (TmcSections) EngineState.newObject("com.ellaza.tts.navi.TmcSections",
				new Class<?>[] { float[].class, int[].class, int[].class },
				new float[] { 1f }, pixels > 0 ? new int[] { pixels } : new int[0], new int[] { 0 });
	}

	@Implementation
	protected static String nativeGetDescription(long routeBase) {
		EngineState.Route r = route(routeBase);
		if (r == null) {
			return null;
		}
		return String.format("全程%.1f公里，约%d分钟", r.length / 1000.0, (r.time + 59) / 60);
	}

	@Implementation
	protected static int nativeGetLengthByTmcState(long routeBase, int state) {
		EngineState.Route r = route(routeBase);
		return r == null || state != 0 ? 0 : r.length;
	}

	@Implementation
	protected static boolean nativeTestPoint(long routeBase, int x, int y, int degreeError) {
		EngineState.Route r = route(routeBase);
		if (r == null) {
			return false;
		}
		Point p = new Point(x, y);
		return EngineState.distanceD(p, EngineState.pointAt(r, EngineState.project(r, p))) <= EngineState.ARRIVAL_DISTANCE;
	}
}
