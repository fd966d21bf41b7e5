package com.ellaza.tts.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Point;
import android.location.Location;

import com.ellaza.tts.EngineTestEnv;
import com.ellaza.tts.mapdal.PoiFavorite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Route planning through NaviSession and RoutePlan as view.navi.controler.NaviManager calls them
 * (initNaviSession, starRoutPlan, startSimNavi), with the engine's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NaviSessionRouteTest {

	/** Tiananmen and Beijing South station, 1/100000 degree. */
	private static final Point CAR = new Point(11639722, 3990960);
	private static final Point STATION = new Point(11637860, 3986520);

	private final List<Integer> events = new ArrayList<Integer>();
	private final List<Object> extras = new ArrayList<Object>();
	private NaviSession session;

	@Before
	public void setUp() throws Exception {
		Application app = EngineTestEnv.start();
		session = NaviSession.getInstance();
		NaviSessionParams params = new NaviSessionParams();
		params.autoTakeRoute = false;
		params.enableOnlineJunctionView = true;
		params.allowTunnelGpsPredicting = true;
		params.modules = 621;
		params.useNaviCoreGPS = false;
		session.init(app, (event, extra) -> {
			events.add(event);
			extras.add(extra);
		}, params);
		session.enableModule(params.modules, true);
		TmcOptions tmc = session.getTmcOptions();
		session.setTmcOptions(new TmcOptions(true, tmc.rerouteCheckInterval, tmc.routeColorUpdateInterval));
		session.setDataPreference(3);
		session.setSimulationInterval(250);
	}

	@After
	public void tearDown() {
		EngineTestEnv.stop();
	}

	private void plan(Point from, Point to) {
		RoutePlan plan = new RoutePlan();
		plan.setStartPoint(new PoiFavorite(from));
		PoiFavorite end = new PoiFavorite(to);
		end.name = "北京南站";
		plan.setEndPoint(end);
		plan.setUseTmc(true);
		plan.setRule(RoutePlan.Rule.recommended);
		session.startRoute(plan, 2);
		EngineTestEnv.run(Duration.ofMillis(100));
	}

	private Object extraOf(int event) {
		return extras.get(events.indexOf(event));
	}

	@Test
	public void planRouteGivesStartedThenCompleteWithItsLength() {
		plan(CAR, STATION);

		assertEquals(Integer.valueOf(1), events.get(0));
		assertEquals(Integer.valueOf(3), events.get(1));
		RouteCollection routes = (RouteCollection) extraOf(3);
		assertEquals(1, routes.num);
		RouteBase route = routes.routes[0];
		float[] expected = new float[1];
		Location.distanceBetween(CAR.y / 1e5, CAR.x / 1e5, STATION.y / 1e5, STATION.x / 1e5, expected);
		assertEquals(expected[0], route.getLength(), expected[0] * 0.01);
		// 50 km/h
		assertEquals(route.getLength() / (50 / 3.6), route.getEstimatedTime(), 1);
		assertEquals(CAR, route.getFirstShapePoint());
		assertEquals(RouteBase.Type.online, route.getType());
		assertFalse(session.isRouting());
	}

	@Test
	public void destinationAtTheCarFailsWithError() {
		plan(CAR, new Point(CAR.x + 1, CAR.y));

		assertEquals(Integer.valueOf(1), events.get(0));
		assertEquals(Integer.valueOf(5), events.get(1));
		assertFalse(events.contains(3));
		assertEquals(RouterErrorInfo.Type.OriDestTooNear, ((RouterErrorInfo) extraOf(5)).errCode);
	}

	@Test
	public void simulationWalksTheRouteToArrival() {
		plan(CAR, STATION);
		RouteBase route = ((RouteCollection) extraOf(3)).routes[0];
		session.takeRoute(route);
		session.startSimulation();
		assertTrue(session.isInSimulation());
		EngineTestEnv.run(Duration.ofMinutes(10));

		assertTrue(events.contains(16));
		int arrived = events.indexOf(7);
		assertTrue(arrived > events.indexOf(16));
		NaviSessionData last = (NaviSessionData) extras.get(events.lastIndexOf(8));
		assertEquals(route.getLength(), last.routeLength);
		assertTrue(last.travelledDistance > route.getLength() - 31);
		assertTrue(events.indexOf(17) > arrived);
		assertFalse(session.isInSimulation());
		assertNotNull(session.getTmcOptions());
	}

	@Test
	public void guidanceFollowsGpsFixesToArrival() {
		plan(CAR, STATION);
		RouteBase route = ((RouteCollection) extraOf(3)).routes[0];
		session.takeRoute(route);
		EngineTestEnv.run(Duration.ofMillis(100));
		events.clear();
		extras.clear();

		session.onLocationChanged(fix(new Point((CAR.x + STATION.x) / 2, (CAR.y + STATION.y) / 2)));
		EngineTestEnv.run(Duration.ofSeconds(2));
		NaviSessionData half = (NaviSessionData) extraOf(8);
		assertEquals(route.getLength() / 2.0, half.travelledDistance, route.getLength() * 0.02);
		assertFalse(events.contains(7));

		session.onLocationChanged(fix(STATION));
		EngineTestEnv.run(Duration.ofSeconds(2));
		assertTrue(events.contains(7));
	}

	private static Location fix(Point p) {
		Location location = new Location("gps");
		location.setLongitude(p.x / 1e5);
		location.setLatitude(p.y / 1e5);
		location.setAccuracy(5);
		location.setSpeed(10);
		location.setTime(System.currentTimeMillis());
		return location;
	}
}
