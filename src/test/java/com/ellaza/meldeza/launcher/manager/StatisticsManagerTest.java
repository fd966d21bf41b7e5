package com.ellaza.meldeza.launcher.manager;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.ellaza.android.statistics.api.MapbarMobStat;
import com.ellaza.meldeza.launcher.AppHost;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.meldeza.android.welink.control.WelinkCode;
import com.meldeza.android.welink.headunit.HeadUnitStandIn;
import com.meldeza.android.welink.muapi.WLMuManager;
import com.meldeza.welink.launcher.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.List;

/** Once the car has bound the app, page and click events reach the statistics SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsManagerTest {

	/**
	 * Kept in a field so tearDown can disconnect it even when an assertion fails. It stays null if
	 * the test stops before creating it.
	 */
	private HeadUnitStandIn headUnit;

	/**
	 * Binding to port 0 lets the OS pick a free port. The socket is closed again, so the port is
	 * only known to be free at that moment.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * WLMuManager is a singleton and Configs.isConnectCar is static, so both outlive the test
	 * unless they are reset here.
	 */
	@After
	public void tearDown() {
		if (headUnit != null) {
			headUnit.disconnect();
		}
		WLMuManager.getInstance(RuntimeEnvironment.getApplication()).destroy();
		Configs.isConnectCar = false;
	}

	@Test
	public void pageAndClickEventsAreRecordedOnceTheCarHasBoundTheApp() throws Exception {
		int msgPort = freePort();
		int dataPort = freePort();
		System.setProperty("welink.msg.port", String.valueOf(msgPort));
		System.setProperty("welink.data.port", String.valueOf(dataPort));
		MainActivity activity = AppHost.start().get();
		activity.findViewById(R.id.btn_agree).performClick();
		headUnit = new HeadUnitStandIn("127.0.0.1", msgPort, dataPort);
		headUnit.connect(10000);
		headUnit.connectData(10000);
		headUnit.sendHandshake(new JSONObject().put("name", "HU").put("sn", "SN-10"));
		// waitFor polls the condition for up to 10 s. The handshake must have marked the car
		// connected before the bound state is sent.
		assertTrue(AppHost.waitFor(() -> Configs.isConnectCar, 10000));
		// the car reports the app bound (state 38): statistics start under its serial number
		headUnit.sendState(WelinkCode.STATUS_RECEIVE_SN, null);
		assertTrue(AppHost.waitFor(() -> MainApplication.isInitMobstat, 10000));
		List<String> events = MapbarMobStat.getEvents();
		// The last event so far must carry the serial SN-10 from the handshake. The event itself
		// is the failure message.
		assertTrue(events.get(events.size() - 1), events.get(events.size() - 1).endsWith("platform=SN-10"));
		// Only events recorded after this index are checked below, so startup events cannot
		// satisfy those assertions.
		int before = events.size();

		activity.showPage(10014);
		AppHost.pump();
		((ListView) activity.findViewById(R.id.main_leftlist)).performItemClick(null, 5, 5);
		AppHost.pump();
		// settings, help: the click and the help page that opens
		events = MapbarMobStat.getEvents();
		// Joining the new events into one string lets each contains() match any of them and prints
		// them all on failure.
		String recorded = events.subList(before, events.size()).toString();
		assertTrue(recorded, recorded.contains("event A_Event_OnClick {Launcher_OnClick=Launcher_help_help}"));
		assertTrue(recorded, recorded.contains("pageStart Launcher_UserPage_Help_Features"));
	}
}
