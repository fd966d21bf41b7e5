package com.ellaza.meldeza.launcher.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.provider.CallLog;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.AppHost;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.model.WeatherInfo;
import com.meldeza.welink.launcher.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import stubs.servers.StandInServers;

/** The home screen, from the start: status icons, weather and limit cards, last call, the second screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	/**
	 * Runs after every test, so servers started by a test that failed partway are still stopped.
	 */
	@After
	public void stopServers() {
		StandInServers.stop();
	}

	/**
	 * Starts the activity, taps agree on the start dialog and pumps until the home page has
	 * reacted. Other test classes call this, so it stays static and package-visible.
	 */
	static MainActivity startAndAgree() {
		MainActivity activity = AppHost.start().get();
		activity.findViewById(R.id.btn_agree).performClick();
		AppHost.pump();
		return activity;
	}

	/**
	 * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
	 * activity has no view with that id.
	 */
	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void homeShowsStatusWeatherLastCallAndTrafficBoard() throws Exception {
		StandInServers.start();
		final MainActivity activity = startAndAgree();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_main_page).getVisibility());
		// the clock shows the time from the start; the local time moves on an hour (by the zone: the
		// JVM's clock is real) and with the next minute tick the clock follows
		String format = DateFormat.is24HourFormat(activity) ? "HH:mm" : "h:mm";
		// The clock text must match the format the device setting picks: "HH:mm" for 24-hour,
		// otherwise "h:mm".
		String started = text(activity, R.id.tv_user_time);
		assertEquals(DateFormat.format(format, System.currentTimeMillis()).toString(), started);
		// The default zone is saved, then replaced by a fixed zone 3600000 ms (one hour) ahead of
		// the current offset. The real clock does not move, so only the zone can change the
		// minutes shown. For example, 10:15 becomes 11:15.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(System.currentTimeMillis()) + 3600000, "an hour on"));
		// A time-tick broadcast is what makes the clock view read the time again. Without it the
		// view would keep the started value.
		activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		AppHost.pump();
		String moved = DateFormat.format(format, System.currentTimeMillis()).toString();
		// The zone is restored before the asserts, so a failed assert cannot leave later tests on
		// the shifted zone.
		TimeZone.setDefault(zone);
		assertNotEquals(started, moved);
		assertEquals(moved, text(activity, R.id.tv_user_time));

		// A level of 90 on a scale of 200 is shown as 90 / 200 = 45%. The charging status is what
		// makes the bolt icon appear.
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 90).putExtra("scale", 200)
				.putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING);
		activity.sendBroadcast(battery);
		activity.sendBroadcast(battery); // the first report waits 3 s for the page
		AppHost.pump();
		assertEquals("45%", text(activity, R.id.tv_home_state_electric));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_home_state_bolt).getVisibility());

		assertEquals(View.GONE, activity.findViewById(R.id.iv_home_state_link).getVisibility()); // no car linked
		// Before these two page messages the link icon is gone; after 206 and 212 both the
		// bluetooth and link icons are visible.
		activity.sendToPage(1, 206, null);
		activity.sendToPage(1, 212, null);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_home_state_bluetooth).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_home_state_link).getVisibility());

		// The current conditions hold a one-day forecast list. Its air map is given as an empty
		// map rather than left null.
		WeatherInfo weather = new WeatherInfo();
		weather.setTemperature("21");
		weather.setWeatherIcon("0");
		weather.setWindPower("3");
		WeatherInfo today = new WeatherInfo();
		today.setTemperature("15~25");
		today.setAirMap(new java.util.HashMap<Integer, Integer>());
		weather.setWeatherList(new java.util.ArrayList<WeatherInfo>(java.util.Arrays.asList(today)));
		activity.sendToPage(1, 1, weather);
		// The limit card rewrites "4,9" as "4/9", after the label and a non-breaking space.
		activity.sendToPage(1, 2, "4,9");
		assertTrue(text(activity, R.id.tv_weather_message).endsWith("21℃"));
		assertEquals("今日限行 \u00a04/9", text(activity, R.id.tv_limt_num));

		assertEquals(View.GONE, activity.findViewById(R.id.page_one_phone_call).getVisibility());
		// RowsProvider serves a single call-log row built from alternating column and value pairs:
		// a missed call from 张三 of 65 s at time 0. The card stays gone until message 203 arrives.
		RowsProvider.serve(CallLog.AUTHORITY, new Object[] { CallLog.Calls.CACHED_NAME, "张三", CallLog.Calls.NUMBER,
				"13800138000", CallLog.Calls.DATE, 0L, CallLog.Calls.DURATION, 65, CallLog.Calls.TYPE,
				CallLog.Calls.MISSED_TYPE });
		activity.sendToPage(1, 203, null); // a call ended: the card reads the log a second later
		// The main looper is idled by one second, which covers the card's delay before it reads
		// the log.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("张三", text(activity, R.id.page_one_phone_name));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.page_one_phone_call).getVisibility());

		// Message 222 with 1 moves the pager to its second item. The traffic board lives there and
		// is loaded from the URL sent next.
		activity.sendToPage(1, 222, 1);
		AppHost.pump();
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.widget_viewpager)).getCurrentItem());
		activity.sendToPage(1, 10, "https://staticmap.example/client/staticmap02/meldeZa?center=116.397,39.909&flag=5&direction=N&speed=50&ak=YOUR_API_KEY");
		final ImageView board = (ImageView) activity.findViewById(R.id.iv_tmc_icon);
		// The image is fetched off the main thread, so the drawable is polled for up to 5 s.
		assertTrue("the traffic board is drawn", AppHost.waitFor(() -> board.getVisibility() == View.VISIBLE && board.getDrawable() != null, 5000));
	}

	@Test
	public void backOnAnActivityPageFromTheCarouselClosesItAndEndsItsWebView() throws Exception {
		StandInServers.start();
		MainActivity activity = startAndAgree();
		// The wake-up tip is dismissed first, so the next dialog found by getLatestDialog is the
		// activity page.
		ShadowDialog.getLatestDialog().findViewById(R.id.voice_wakeup_know).performClick(); // the wake-up tip
		// the activity icon opens the carousel; its first picture opens that activity's page
		View icon = activity.findViewById(R.id.iv_action_icon);
		assertTrue(AppHost.waitFor(() -> icon.getVisibility() == View.VISIBLE, 10000));
		icon.performClick();
		View carousel = activity.findViewById(R.id.action_framelayout);
		assertTrue(AppHost.waitFor(() -> carousel.getVisibility() == View.VISIBLE, 10000));
		// The carousel's pager is the first child of the action_lunbo group. Its pages are added
		// only after the pictures load, hence the wait.
		ViewPager pages = (ViewPager) ((ViewGroup) activity.findViewById(R.id.action_lunbo)).getChildAt(0);
		assertTrue(AppHost.waitFor(() -> pages.getChildCount() > 0, 5000));
		pages.getChildAt(0).performClick();
		Dialog page = ShadowDialog.getLatestDialog();
		WebView web = (WebView) page.findViewById(R.id.duiba_webview);
		// The first picture's page loads its activity URL into the dialog's web view.
		assertEquals("http://wdservice.example/welink/activity/page/spring.html", shadowOf(web).getLastLoadedUrl());
		// back closes the page and ends its web view
		page.onBackPressed();
		AppHost.pump();
		assertFalse(page.isShowing());
		// Closing the dialog must also destroy the web view, not only hide it.
		assertTrue(shadowOf(web).wasDestroyCalled());
	}

	@Test
	public void goHomeWithoutAHomeOpensTheMapToSetIt() throws Exception {
		MainActivity activity = startAndAgree();
		// No home address is stored in this test. The tap should end on page 20001 with no page
		// shown over it.
		activity.findViewById(R.id.page_one_gohome).performClick();
		assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == 20001 && !activity.isShowingPage(), 5000));
	}

	@Test
	public void limitAndBatteryCardsFollowTheirForms() throws Exception {
		MainActivity activity = startAndAgree();
		// A non-limited city's text is shown exactly as given, while "单号" gets the "今日限行" label
		// prefixed.
		activity.sendToPage(1, 2, "非限行城市");
		assertEquals("非限行城市", text(activity, R.id.tv_limt_num));
		activity.sendToPage(1, 2, "单号");
		assertEquals("今日限行 \u00a0单号", text(activity, R.id.tv_limt_num));

		// Levels 80 then 10 are sent without a scale extra, and the last one (10) is shown as
		// "10%". The red icon must follow the drop even though both reports say charging.
		for (int level : new int[] { 80, 10 }) { // a low battery is shown as such even while charging
			activity.sendToPage(1, 200, new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level)
					.putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING));
			AppHost.pump();
		}
		assertEquals("10%", text(activity, R.id.tv_home_state_electric));
		ImageView battery = (ImageView) activity.findViewById(R.id.iv_home_state_electric);
		assertEquals(R.drawable.home_battery_red, shadowOf(battery.getDrawable()).getCreatedFromResId());
		// After message 216 the network icon is gone.
		activity.sendToPage(1, 216, null); // network lost
		assertEquals(View.GONE, activity.findViewById(R.id.iv_home_state_netWork).getVisibility());
	}
}
