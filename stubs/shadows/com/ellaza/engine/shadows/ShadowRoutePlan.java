package com.ellaza.engine.shadows;

import android.graphics.Point;

import com.ellaza.tts.mapdal.PoiFavorite;
import com.ellaza.tts.navi.RoutePlan;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the navigation engine's route-plan natives: the plan's destinations and settings,
 * kept per handle (see EngineState).
 */
@Implements(value = RoutePlan.class, isInAndroidSdk = false)
public class ShadowRoutePlan {

	private static EngineState.Plan plan(long handle) {
		EngineState.Plan p = EngineState.sPlans.get(handle);
		if (p == null) {
			p = new EngineState.Plan();
			EngineState.sPlans.put(handle, p);
		}
		return p;
	}

	@Implementation
	protected static long nativeCreate() {
		long handle = EngineState.newHandle();
		EngineState.sPlans.put(handle, new EngineState.Plan());
		return handle;
	}

	@Implementation
	protected static void nativeCleanup(long planNative) {
		// Plans the engine took a copy of stay with the engine; a released wrapper's plan goes.
		if (planNative != EngineState.sCurrentPlan) {
			EngineState.sPlans.remove(planNative);
		}
	}

	@Implementation
	protected static void nativeCopy(long dstPlan, long srcPlan) {
		EngineState.sPlans.put(dstPlan, plan(srcPlan).copy());
	}

	@Implementation
	protected static void nativeSetOrigionOrientation(long plan, short orientation) {
		plan(plan).orientation = orientation;
	}

	@Implementation
	protected static short nativeGetOrigionOrientation(long plan) {
		return plan(plan).orientation;
	}

	@Implementation
	protected static void nativeSetRule(long plan, int rule) {
		plan(plan).rule = rule;
	}

	@Implementation
	protected static int nativeGetRule(long plan) {
		return plan(plan).rule;
	}

	@Implementation
	protected static void nativeSetAvoidRoadType(long plan, int avoid) {
		plan(plan).avoidRoadType = avoid;
	}

	@Implementation
	protected static int nativeGetAvoidRoadType(long plan) {
		return plan(plan).avoidRoadType;
	}

	@Implementation
	protected static void nativeSetUseTmc(long plan, boolean use) {
		plan(plan).useTmc = use;
	}

	@Implementation
	protected static boolean nativeGetUseTmc(long plan) {
		return plan(plan).useTmc;
	}

	@Implementation
	protected static boolean nativeIsFull(long plan) {
		return plan(plan).destinations.size() >= 5;
	}

	@Implementation
	protected static int nativeGetDestinationNum(long plan) {
		return plan(plan).destinations.size();
	}

	@Implementation
	protected static PoiFavorite nativeGetDestination(long plan, int index) {
		EngineState.Destination d = plan(plan).destinations.get(index);
		PoiFavorite poi = new PoiFavorite(d.pos);
		poi.type = d.type;
		poi.displayPos = new Point(d.displayPos);
		poi.poiId = d.poiId;
		poi.childPoiNum = d.childPoiNum;
		poi.name = d.name;
		poi.address = d.address;
		poi.phoneNumber = d.phoneNumber;
		poi.regionName = d.regionName;
		poi.typeName = d.typeName;
		return poi;
	}

	private static EngineState.Destination destination(int type, int offsetX, int offsetY, int offsetXForShow,
			int offsetYForShow, long poiId, int childPoiNumber, String name, String addressName,
			String phoneNumber, String regionName, String typeName) {
		EngineState.Destination d = new EngineState.Destination();
		d.type = type;
		d.pos = new Point(offsetX, offsetY);
		d.displayPos = new Point(offsetXForShow, offsetYForShow);
		d.poiId = poiId;
		d.childPoiNum = childPoiNumber;
		d.name = name;
		d.address = addressName;
		d.phoneNumber = phoneNumber;
		d.regionName = regionName;
		d.typeName = typeName;
		return d;
	}

	@Implementation
	protected static void nativeSetDestination(long plan, int index, int type, int offsetX, int offsetY,
			int offsetXForShow, int offsetYForShow, long poiId, int childPoiNumber, String name,
			String addressName, String phoneNumber, String regionName, String typeName) {
		plan(plan).destinations.set(index, destination(type, offsetX, offsetY, offsetXForShow, offsetYForShow,
				poiId, childPoiNumber, name, addressName, phoneNumber, regionName, typeName));
	}

	@Implementation
	protected static void nativeInsertDestination(long plan, int index, int type, int offsetX, int offsetY,
			int offsetXForShow, int offsetYForShow, long poiId, int childPoiNumber, String name,
			String addressName, String phoneNumber, String regionName, String typeName) {
		plan(plan).destinations.add(index, destination(type, offsetX, offsetY, offsetXForShow, offsetYForShow,
				poiId, childPoiNumber, name, addressName, phoneNumber, regionName, typeName));
	}

	@Implementation
	protected static void nativeRemoveDestination(long plan, int index) {
		plan(plan).destinations.remove(index);
	}

	@Implementation
	protected static void nativeClearDestination(long plan) {
		plan(plan).destinations.clear();
	}

	@Implementation
	protected static void nativeSwapDestinations(long plan, int index1, int index2) {
		java.util.Collections.swap(plan(plan).destinations, index1, index2);
	}

	/** RoutePlan.ErrorCode: incomplete without a start and an end, startEndTooNear when they nearly meet. */
	@Implementation
	protected static int nativeVerify(long plan, int index) {
		EngineState.Plan p = plan(plan);
		if (p.destinations.size() < 2) {
			return 1;
		}
		Point start = p.destinations.get(0).pos;
		Point end = p.destinations.get(p.destinations.size() - 1).pos;
		return EngineState.distance(start, end) < EngineState.MIN_ROUTE_LENGTH ? 5 : 0;
	}
}
