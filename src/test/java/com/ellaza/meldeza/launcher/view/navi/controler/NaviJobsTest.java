/*
 * Runs the launcher's navigation features end to end under Robolectric. It starts the real
 * MainActivity through AppHost and drives it by clicks, broadcasts, simulated GPS fixes and calls
 * on NaviManager and OutCallNaviManager. start resets the navigation singletons by reflection and
 * accepts the disclaimer, and openMap adds opening the map page; every test begins with one of
 * them so one test's state stays out of the next. onMap, await, gpsFix and spoken are how the
 * tests wait on and observe the app. Points are in units of 1e-5 degree, so DEST.x 11640000 is
 * longitude 116.4.
 */
package com.ellaza.meldeza.launcher.view.navi.controler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.control.BaseReceive;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.RouteOverlay;
import com.ellaza.meldeza.launcher.AppHost;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.Poi;
import com.ellaza.meldeza.launcher.view.navi.MyMapView;
import com.ellaza.tts.mapdal.PoiFavorite;
import com.meldeza.welink.launcher.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.concurrent.TimeUnit;

/** The map jobs, from the app's start with the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NaviJobsTest {

	/** Tiananmen; the car stands at its default position in Beijing (116.39722, 39.9096). */
	public static final Point DEST = new Point(11640000, 3995000);

	/**
	 * Returns the activity with the disclaimer accepted and the main looper pumped, the starting
	 * state every other helper and test assumes.
	 */
	public static MainActivity start() {
		// the tests share one class loader: each starts with the navigation state of a new process
		fresh(NaviManager.class, "mNaviManager", true);
		fresh(UserMsg.class, "sp", false);
		fresh(com.ellaza.meldeza.launcher.view.navi.datamanager.DataManager.class, "instance", false);
		fresh(com.ellaza.meldeza.launcher.view.navi.datamanager.MDataManager.class, "instance", false);
		fresh(com.ellaza.meldeza.launcher.view.navi.datamanager.DownloadManager.class, "instance", false);
		// The dialog timer is stopped before PopDialogManager's instance is nulled on the next
		// line, because after that the old manager, its timer and its queue can no longer be
		// reached.
		stopDialogTimer();
		fresh(com.ellaza.meldeza.launcher.manager.PopDialogManager.class, "instance", false);
		// The flag is reset to false so each start shows the disclaimer that the click on
		// btn_agree below accepts.
		com.ellaza.meldeza.launcher.Configs.isHideDisclaimer = false;
		// the voice wake-up tip (a countdown dialog on a timer thread) is no part of these jobs
		com.ellaza.meldeza.launcher.MainApplication.isAitalkTip = true;
		MainActivity activity = AppHost.start().get();
		// the user accepts the disclaimer; the home page's buttons, dialogs and head-unit keys wait for it
		activity.findViewById(R.id.btn_agree).performClick();
		AppHost.pump();
		return activity;
	}

	/** An earlier test's dialog countdown runs on a timer thread of its own: stop it with its queue. */
	private static void stopDialogTimer() {
		// Reaches the manager's private aitalkTime timer and dialogarr list by reflection; a null
		// manager or null field is skipped, and any reflection failure becomes an
		// IllegalStateException so the test stops at once.
		try {
			java.lang.reflect.Field instance = com.ellaza.meldeza.launcher.manager.PopDialogManager.class.getDeclaredField("instance");
			instance.setAccessible(true);
			Object manager = instance.get(null);
			if (manager != null) {
				java.lang.reflect.Field timer = manager.getClass().getDeclaredField("aitalkTime");
				timer.setAccessible(true);
				if (timer.get(manager) != null) {
					((java.util.Timer) timer.get(manager)).cancel();
				}
				java.lang.reflect.Field queue = manager.getClass().getDeclaredField("dialogarr");
				queue.setAccessible(true);
				if (queue.get(manager) != null) {
					((java.util.List<?>) queue.get(manager)).clear();
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * With create true the field gets a new instance from the class's no-argument constructor,
	 * made accessible so a private one works too; with create false it is set to null. The field
	 * is static, which is why set is called with a null target.
	 */
	private static void fresh(Class<?> type, String field, boolean create) {
		try {
			java.lang.reflect.Field f = type.getDeclaredField(field);
			f.setAccessible(true);
			java.lang.reflect.Constructor<?> made = create ? type.getDeclaredConstructor() : null;
			if (create) {
				made.setAccessible(true);
			}
			f.set(null, create ? made.newInstance() : null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * True once NaviManager reports the map initialised, the activity is at page position 20001
	 * and no page is being shown, within 5000 ms; the tests treat this as the map page being open.
	 */
	public static boolean onMap(MainActivity activity) {
		return AppHost.waitFor(() -> NaviManager.getNaviManager().isMapInitFinish()
				&& activity.getCurrentPagePosition() == 20001 && !activity.isShowingPage(), 5000);
	}

	public static MainActivity openMap() {
		MainActivity activity = start();
		// Channel 2 is the one these tests use to open the map page; the assertion fails the test
		// if the page never settles.
		activity.showPageByMuChannel(2);
		assertTrue("the map page opens and the engine initialises", onMap(activity));
		return activity;
	}

	/** Waits for a condition while the app's clock runs on (its delayed messages are delivered). */
	public static boolean await(java.util.function.BooleanSupplier condition, long timeoutMillis) {
		return AppHost.waitFor(() -> {
			// Each poll first advances the main looper's clock by 50 ms, so delayed messages fall
			// due and run while the condition is being waited on.
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			return condition.getAsBoolean();
		}, timeoutMillis);
	}

	/**
	 * Builds a favourite at the given point with only its name set, the form that starRoutPlan and
	 * the UserMsg address setters take here.
	 */
	public static PoiFavorite poi(Point p, String name) {
		PoiFavorite poi = new PoiFavorite(p);
		poi.name = name;
		return poi;
	}

	public static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The phone's GPS gives a fix, a second after the last one. */
	public static void gpsFix(MainActivity activity, double longitude, double latitude) {
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// Location and the GPS provider are switched on at every fix, so even the first call finds
		// them enabled.
		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The one-second idle runs before the location is built, so its time and elapsed-realtime
		// stamps come after those of the previous fix.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(longitude);
		location.setLatitude(latitude);
		location.setAccuracy(10);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(location);
	}

	/** What the engine's speech has said through Android's TextToSpeech. */
	private static java.util.List<String> spoken() {
		// Reads the spoken texts of the most recently created TextToSpeech instance; the
		// assertions look for specific prompts in this list.
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
	}

	/**
	 * The home screen's map channel opens the map page; the engine and map initialise; with no
	 * route the car and the map follow each GPS fix.
	 */
	@Test
	public void mapPageOpensAndEngineInitialises() {
		MainActivity activity = openMap();
		NaviManager nm = NaviManager.getNaviManager();
		assertTrue(activity.findViewById(R.id.mapview).isShown());
		assertNotNull(nm.getMapController());
		// Before any fix, the car stands at the position UserMsg keeps for it.
		assertEquals(UserMsg.getMyCarPosition(), nm.getCarPoint());
		for (double[] fix : new double[][] { { 116.3345, 39.9512 }, { 116.305, 39.976 }, { 116.388, 39.987 } }) {
			gpsFix(activity, fix[0], fix[1]);
			// Degrees are multiplied by 100000 and truncated to int, the unit of the car point and
			// the map centre; with no route the map centre must equal the car after each fix.
			Point car = new Point((int) (fix[0] * 100000), (int) (fix[1] * 100000));
			assertTrue(AppHost.waitFor(() -> car.equals(nm.getCarPoint()), 5000));
			assertEquals(car, nm.getMapController().getWorldCenter());
		}
	}

	/** Plan from a point, the route board, preferences and re-plan, the route detail. */
	@Test
	public void routeIsPlannedReplannedAndShownInDetail() {
		MainActivity activity = openMap();
		NaviManager nm = NaviManager.getNaviManager();
		nm.starRoutPlan(poi(DEST, "天安门"));
		assertTrue(AppHost.waitFor(nm::isRouteExist, 3000));
		// the straight line of 4.5 km at the stand-in's 50 km/h
		assertEquals("4.5km", text(activity, R.id.route_dis01));
		// 4.5 km at 50 km/h takes 5.4 minutes, which the board shows as 5 minutes.
		assertEquals("5分钟", text(activity, R.id.route_time01));
		// The settings panel picks routeShortLess and avoidFerry, and commit re-plans, so the
		// route is awaited again before the saved preferences are read.
		activity.findViewById(R.id.route_plan_seting).performClick();
		activity.findViewById(R.id.routeShortLess).performClick();
		activity.findViewById(R.id.avoidFerry).performClick();
		activity.findViewById(R.id.commitButton).performClick();
		assertTrue(AppHost.waitFor(nm::isRouteExist, 3000));
		// After routeShortLess the saved rule is 1, and after avoidFerry the ferry flag is true.
		assertEquals(1, UserMsg.getRule());
		assertTrue(UserMsg.getFerry());
		// The route detail flag stays off until route_detail is clicked and the looper pumped.
		assertFalse(OutCallNaviManager.isRouteDetail());
		activity.findViewById(R.id.route_detail).performClick();
		AppHost.pump();
		assertTrue(OutCallNaviManager.isRouteDetail());
	}

	/** Simulation from the route detail; the guidance board; stop. */
	@Test
	public void simulationShowsTheBoardAndStops() {
		MainActivity activity = openMap();
		NaviManager nm = NaviManager.getNaviManager();
		nm.starRoutPlan(poi(DEST, "天安门"));
		assertTrue(AppHost.waitFor(nm::isRouteExist, 3000));
		activity.findViewById(R.id.route_detail).performClick();
		AppHost.pump();
		// the map's animations would otherwise move the clock on with each frame during guidance
		ShadowChoreographer.setPaused(true);
		OutCallNaviManager.startSimNavi();
		// One second of main looper time lets the simulation start and its opening prompt be
		// spoken.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(OutCallNaviManager.isNaving());
		// the engine announces the route once, as the simulation starts
		assertEquals(1, java.util.Collections.frequency(spoken(), "全程4.5公里，开始导航"));
		assertTrue(activity.findViewById(R.id.action_dis).isShown());
		assertEquals("到达天安门", text(activity, R.id.action_name));
		assertEquals("4.5km", text(activity, R.id.navi_short_dis));
		// The small map renderer is kept so its overlays can be checked again once the route is
		// gone.
		MapRenderer smallMap = nm.getMapView().getSmallMapRenderer();
		assertTrue(smallMap.getOverlays().stream().anyMatch(o -> o instanceof RouteOverlay));
		// Stopping navigation also removes the route, which isRouteExist confirms after the pump.
		OutCallNaviManager.stopNavi();
		AppHost.pump();
		assertFalse(nm.isRouteExist());
		assertFalse(OutCallNaviManager.isNaving());
		// the small map's route line goes with the route
		assertFalse(smallMap.getOverlays().stream().anyMatch(o -> o instanceof RouteOverlay));
	}

	/**
	 * Real guidance from the route detail follows the car's fixes; it starts silent while
	 * the voice has muted the navigation, and arrival is spoken once the mute is over.
	 */
	@Test
	public void guidanceStartsFromTheRouteDetail() throws Exception {
		MainActivity activity = openMap();
		NaviManager nm = NaviManager.getNaviManager();
		nm.starRoutPlan(poi(DEST, "天安门"));
		assertTrue(AppHost.waitFor(nm::isRouteExist, 3000));
		activity.findViewById(R.id.route_detail).performClick();
		AppHost.pump();
		ShadowChoreographer.setPaused(true);
		// Mute is requested before startNavi, so the start announcement must be absent from the
		// spoken list.
		voiceCommand(activity, "startMute");
		OutCallNaviManager.startNavi();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(nm.isRealNaving());
		assertEquals("4.5km", text(activity, R.id.navi_short_dis));
		assertFalse(spoken().contains("全程4.5公里，开始导航"));
		voiceCommand(activity, "cancelMute");
		// After cancelMute, a fix at DEST (116.4, 39.95) puts the car at the destination; await
		// gives the arrival prompt up to 5000 ms of advancing clock.
		gpsFix(activity, DEST.x / 100000.0, DEST.y / 100000.0);
		assertTrue(await(() -> spoken().contains("已到达天安门，本次导航结束"), 5000));
	}

	/** A voice command another app broadcasts. */
	private static void voiceCommand(MainActivity activity, String method) throws Exception {
		// The broadcast carries a JSON string such as
		// {"moduleName":"MeldeZa","command":{"method":"startMute"}} under
		// BaseReceive.EXTRA_COMMAND_DATA, and the pump delivers it before the caller goes on.
		JSONObject command = new JSONObject().put("method", method);
		activity.sendBroadcast(new Intent("com.meldeza.action.AITALK_COMMAND_SEND").putExtra(BaseReceive.EXTRA_COMMAND_DATA,
				new JSONObject().put("moduleName", "MeldeZa").put("command", command).toString()));
		AppHost.pump();
	}

	/** Home and company are set, and the home screen's buttons plan a route to them. */
	@Test
	public void goHomeAndGoToCompanyFromTheHomeScreen() {
		MainActivity activity = start();
		// Home is DEST and the company is (11645000, 3990000), that is 116.45, 39.90 in degrees;
		// each button must plan to the point saved for it.
		UserMsg.saveHomeAddress(poi(DEST, "家"));
		UserMsg.saveComAddress(poi(new Point(11645000, 3990000), "公司"));
		activity.findViewById(R.id.page_one_gohome).performClick();
		assertTrue(onMap(activity));
		NaviManager nm = NaviManager.getNaviManager();
		assertTrue(AppHost.waitFor(nm::isRouteExist, 3000));
		assertEquals(DEST, nm.getRouteEndPoi().pos);
		activity.showPrevious();
		// Going back reaches page position 1 before the company button is pressed; the result of
		// this wait is not asserted.
		AppHost.waitFor(() -> activity.getCurrentPagePosition() == 1 && !activity.isShowingPage(), 3000);
		activity.findViewById(R.id.page_one_gocompany).performClick();
		// The company route counts only once the page is back at 20001 and the route end carries
		// the name saved for the company.
		assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == 20001
				&& "公司".equals(nm.getRouteEndPoi().name) && nm.isRouteExist(), 3000));
	}

	/**
	 * A long press on the map is reverse-geocoded into the point card, which keeps it as a
	 * favourite; with no home set, the home button opens the map to pick one, and the card sets it.
	 */
	@Test
	public void pointCardKeepsAFavouriteAndSetsHome() {
		MainActivity activity = start();
		// With no home saved, the home button opens the map for picking a point instead of
		// planning a route.
		activity.findViewById(R.id.page_one_gohome).performClick();
		assertTrue(onMap(activity));
		MyMapView map = (MyMapView) activity.findViewById(R.id.mapview);
		// The point is 116.397, 39.908 in degrees; the card's name is awaited because the reverse
		// geocoding answers only after the looper has run.
		map.onLongPressDown(new Point(11639700, 3990800));
		// the stand-in's nearest point of interest
		assertTrue(await(() -> "京华饭庄".equals(text(activity, R.id.poiName)), 3000));
		// Setting home from the card returns to page position 1 and saves the card's point as the
		// home address.
		activity.findViewById(R.id.setHomeLayout).performClick();
		assertTrue(await(() -> activity.getCurrentPagePosition() == 1 && !activity.isShowingPage(), 3000));
		assertEquals("京华饭庄", UserMsg.getHomeAddress().name);
		activity.showPageByMuChannel(2);
		assertTrue(onMap(activity));
		// A second long press at the same point shows the card again, now with setFavLayout, whose
		// click adds the name to the favourites.
		map.onLongPressDown(new Point(11639700, 3990800));
		assertTrue(await(() -> activity.findViewById(R.id.setFavLayout).isShown(), 3000));
		activity.findViewById(R.id.setFavLayout).performClick();
		assertTrue(UserMsg.getFav().contains("京华饭庄"));
	}

	/** The dianpingtonav broadcast and the head unit's map key reach the map. */
	@Test
	public void outsideRequestsReachTheMap() {
		MainActivity activity = start();
		// The JSON gives method onHuChannel with pressDownKey "2", which must open the map page.
		activity.onDataReceive("{\"command\":{\"method\":\"onHuChannel\",\"extData\":{\"pressDownKey\":\"2\"}}}");
		assertTrue(onMap(activity));
		// the voice's zoom requests reach the map, up to its nearest scale
		for (int i = 0; i < 20; i++) {
			// Each press gets 300 ms of looper time before the next; twenty presses are expected
			// to exceed the zoom range, so the map ends at its maximum and the zoomin button is
			// disabled.
			OutCallNaviManager.zoomInMap();
			ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		}
		assertTrue(OutCallNaviManager.isZoomLevelMax());
		assertFalse(activity.findViewById(R.id.zoomin).isEnabled());
		activity.showPrevious();
		AppHost.waitFor(() -> activity.getCurrentPagePosition() == 1 && !activity.isShowingPage(), 3000);
		// The message is "name,longitude,latitude": 116.4, 39.95 becomes (11640000, 3995000),
		// which is DEST, as the last assertion checks.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.ellaza.meldeza.launcher.dianpingtonav")
				.putExtra("message", "天安门,116.4,39.95"));
		NaviManager nm = NaviManager.getNaviManager();
		assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == 20001 && nm.isRouteExist(), 5000));
		assertEquals("天安门", nm.getRouteEndPoi().name);
		assertEquals(DEST, nm.getRouteEndPoi().pos);
	}

	/** An outside request for a destination closer than 50 to the car plans nothing and says why. */
	@Test
	public void destinationNextToTheCarIsRefused() {
		MainActivity activity = openMap();
		NaviManager nm = NaviManager.getNaviManager();
		Point car = nm.getCarPoint();
		Poi near = new Poi();
		near.setName("门口");
		// The location string is "longitude,latitude" in degrees; car.x + 10 puts the point 10
		// units of 1e-5 degree from the car, under the limit of 50, so no route is planned and the
		// toast shows the refusal.
		near.setNaviLocation((car.x + 10) / 100000.0 + "," + car.y / 100000.0);
		OutCallNaviManager.goNaviByPoi(activity, near, 0);
		AppHost.pump();
		assertFalse(nm.isRouteExist());
		assertEquals("起终点距离太近啦", text(activity, R.id.myToastView));
	}
}
