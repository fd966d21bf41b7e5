/*
 * Drives the phone page under Robolectric: RowsProvider.serve seeds call-log and contact rows,
 * then the test opens the page and checks the lists, the missed-call filter and a number typed on
 * the dial pad. Dialling is checked through the next activity the shadow records, after the main
 * looper has run the delayed work that starts it. The second test connects a HeadUnitStandIn over
 * local ports; once its handshake reports call support, a typed number is sent to the head unit as
 * an onTelphone command and no dialling activity starts.
 */
package com.ellaza.meldeza.launcher.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.AppHost;
import com.ellaza.meldeza.launcher.MainActivity;
import com.meldeza.android.welink.headunit.HeadUnitStandIn;
import com.meldeza.android.welink.muapi.WLMuManager;
import com.meldeza.welink.launcher.R;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** Phone: call log (all and missed), contacts and the dial pad; the number typed is called. */
@RunWith(RobolectricTestRunner.class)
public class PhoneTest {

	/**
	 * Alternating column names and values for one call-log row, with every value given as a
	 * string; only the name, number and type differ between calls.
	 */
	private static Object[] call(String name, String number, int type) {
		return new Object[] { CallLog.Calls.CACHED_NAME, name, CallLog.Calls.NUMBER, number, CallLog.Calls.DATE, "1480000000000",
				CallLog.Calls.DURATION, "30", CallLog.Calls.TYPE, String.valueOf(type) };
	}

	@Test
	public void callLogContactsAndDialPadCallANumber() throws Exception {
		RowsProvider.serve(CallLog.AUTHORITY, call("张三", "13800138000", CallLog.Calls.INCOMING_TYPE),
				call("李四", "13900139000", CallLog.Calls.MISSED_TYPE));
		RowsProvider.serve(ContactsContract.AUTHORITY, new Object[] { Phone.DISPLAY_NAME, "王五", "sort_key", "wang wu",
				Phone.CONTACT_ID, 7, Phone.NUMBER, "13700137000" });
		// The rows are served before the activity starts, so the page reads them when it loads.
		final MainActivity activity = HomeScreenTest.startAndAgree();
		activity.showPage(1, 3, null);
		assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == 3 && !activity.isShowingPage(), 5000));
		View page = activity.getCurrentPageObj().getView();

		page.findViewById(R.id.iv_people).performClick();
		ListView people = (ListView) page.findViewById(R.id.girdview_people);
		assertEquals(1, people.getAdapter().getCount());
		// the call lengths read the same on a device in a half-hour zone
		TimeZone zone = TimeZone.getDefault();
		// A zone offset of 19800000 ms is five and a half hours; a duration of 30 s is still
		// expected to read 00:30, minutes and seconds.
		TimeZone.setDefault(new SimpleTimeZone(19800000, "UTC+5:30"));
		ListView calls = (ListView) page.findViewById(R.id.girdview_phone);
		try {
			page.findViewById(R.id.iv_phone).performClick();
			assertEquals(2, calls.getAdapter().getCount());
			View row = calls.getAdapter().getView(0, null, calls);
			assertEquals("00:30", ((TextView) row.findViewById(R.id.tv_usertime)).getText().toString());
		} finally {
			// The default zone is restored even after a failure, so other tests keep the zone they
			// expect.
			TimeZone.setDefault(zone);
		}
		page.findViewById(R.id.tv_phone_no).performClick();
		assertEquals("only the missed call", 1, calls.getAdapter().getCount());
		// Serving no rows empties the log; the list reads it again when the all-calls tab is
		// tapped.
		RowsProvider.serve(CallLog.AUTHORITY); // the log cleared, then all calls shown again
		page.findViewById(R.id.tv_phone_all).performClick();
		assertEquals("a cleared log lists no calls", 0, calls.getAdapter().getCount());

		page.findViewById(R.id.iv_play).performClick();
		GridView pad = (GridView) page.findViewById(R.id.girdview_play);
		// Worked keys: index 3 is 4, index 10 is 0 and index 7 is 8, so the sequence types
		// 4008100100.
		for (int key : new int[] { 3, 10, 10, 7, 0, 10, 10, 0, 10, 10 }) { // keys 1..9, *, 0, #
			pad.getAdapter().getView(key, null, pad).performClick();
		}
		assertEquals("4008100100", ((TextView) page.findViewById(R.id.tv_dialp)).getText().toString());
		page.findViewById(R.id.btn_call).performClick();
		// The call is started after a delay, so the looper is advanced before the started intent
		// is read.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		Intent dialled = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dialled.getAction());
		assertEquals("tel:4008100100", dialled.getDataString());
	}

	/**
	 * Wraps the checked InterruptedException so the call can run inside a waitFor lambda.
	 */
	private static JSONObject awaitCommand(HeadUnitStandIn car, String method) {
		try {
			return car.awaitCommand(method, 0);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void shortNumbersOpenTheDialerAndCallsGoToAHeadUnitThatSupportsThem() throws Exception {
		final MainActivity activity = HomeScreenTest.startAndAgree();
		activity.showPage(1, 3, null);
		assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == 3 && !activity.isShowingPage(), 5000));
		View page = activity.getCurrentPageObj().getView();
		page.findViewById(R.id.iv_play).performClick();
		GridView pad = (GridView) page.findViewById(R.id.girdview_play);
		// Keys 1, 2 and 0 type 120; this short number opens the dialler with ACTION_DIAL instead
		// of calling.
		for (int key : new int[] { 0, 1, 10 }) {
			pad.getAdapter().getView(key, null, pad).performClick();
		}
		page.findViewById(R.id.btn_call).performClick();
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		Intent dialler = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dialler.getAction());
		assertEquals("tel:120", dialler.getDataString());

		// Ports come from system properties and fall back to 6801 and 6802.
		HeadUnitStandIn car = new HeadUnitStandIn("127.0.0.1", Integer.getInteger("welink.msg.port", 6801), Integer.getInteger("welink.data.port", 6802));
		try {
			car.connect(5000);
			car.sendHandshake(new JSONObject().put("name", "HeadUnitStandIn").put("sn", "SN0001").put("supportCall", true));
			assertTrue(AppHost.waitFor(() -> WLMuManager.getInstance(activity).isHuSupportCall(), 5000));
			for (int key : new int[] { 3, 10, 10, 7 }) {
				pad.getAdapter().getView(key, null, pad).performClick();
			}
			page.findViewById(R.id.btn_call).performClick();
			ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
			final JSONObject[] call = new JSONObject[1];
			// The lambda cannot assign a local variable, so the command it receives is kept in a
			// one-element array.
			assertTrue(AppHost.waitFor(() -> (call[0] = awaitCommand(car, "onTelphone")) != null, 5000));
			// The number is 4008, so the digits typed before the first call did not carry over.
			assertEquals("4008", call[0].getJSONObject("command").getJSONObject("extData").getString("number"));
			// With a supporting head unit, the call goes as a command and no activity is started.
			assertEquals(null, shadowOf(activity).getNextStartedActivity());
		} finally {
			car.disconnect();
			// the link lives in a singleton that outlives the test's activity: closed as the activity's onDestroy does
			WLMuManager.getInstance(activity).destroy();
			AppHost.pump();
		}
	}
}
