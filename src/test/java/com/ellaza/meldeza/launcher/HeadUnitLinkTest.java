package com.ellaza.meldeza.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.db.DatabaseManager;
import com.ellaza.meldeza.launcher.view.MessagePageTest;
import com.ellaza.meldeza.launcher.view.message.PlatformManager;
import com.meldeza.android.welink.bluetooth.v2.BluetoothManager;
import com.meldeza.android.welink.control.WelinkCode;
import com.meldeza.welink.launcher.R;

import com.meldeza.android.welink.headunit.HeadUnitStandIn;
import com.meldeza.android.welink.muapi.WLMuManager;

import com.ellaza.android.aitalk.AitalkManager;
import com.ellaza.tts.EngineTestEnv;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.servers.StandInServers;

/**
 * The link to the car from the app's start: MainActivity.onResume opens it (startWeLink) and
 * listens to it; the head-unit stand-in connects as the car does.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadUnitLinkTest {

	private HeadUnitStandIn headUnit;
	private MainActivity activity;

	/**
	 * Binding port 0 asks the system for an unused port; the socket is closed again so the app can
	 * bind that port.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	@Before
	public void setUp() throws Exception {
		// the app's singletons that hold the activity start afresh, as in a new process
		MessagePageTest.fresh(PlatformManager.class, "sPlatformManager");
		MessagePageTest.fresh(DatabaseManager.class, "sDatabaseManager");
		int msgPort = freePort();
		int dataPort = freePort();
		// Set before AppHost.start, because the link is opened during the activity's start and
		// must use these ports.
		System.setProperty("welink.msg.port", String.valueOf(msgPort));
		System.setProperty("welink.data.port", String.valueOf(dataPort));
		StandInServers.start();
		activity = AppHost.start().get();
		headUnit = new HeadUnitStandIn("127.0.0.1", msgPort, dataPort);
		headUnit.connect(10000);
		headUnit.connectData(10000);
		// supportCall true is what lets the hotline test's call go through the car.
		headUnit.sendHandshake(new JSONObject().put("name", "HU").put("sn", "SN-42")
				.put("mac", "02:00:00:00:00:01").put("supportCall", true));
		assertTrue("state 2 reaches MainActivity", AppHost.waitFor(() -> Configs.isConnectCar, 10000));
	}

	@After
	public void tearDown() {
		headUnit.disconnect();
		WLMuManager.getInstance(RuntimeEnvironment.getApplication()).destroy();
		DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).release();
		// the speech engine the app started ends with the test, as with the app's process
		AitalkManager.getInstance(RuntimeEnvironment.getApplication()).release();
		EngineTestEnv.stop();
		StandInServers.stop();
	}

	private JSONObject awaitCommand(String method) {
		// An array, so that the lambda can store the command it found.
		final JSONObject[] found = new JSONObject[1];
		AppHost.waitFor(() -> {
			try {
				found[0] = headUnit.awaitCommand(method, 0);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return found[0] != null;
		}, 10000);
		return found[0];
	}

	@Test
	public void headUnitConnectsSwitchesPagesByKeyAndDisconnects() throws Exception {
		// the licence check stays in force: the licence server refuses and the car is told so
		JSONObject licence = awaitCommand("onLicense");
		assertNotNull(licence);
		assertEquals(0, licence.getJSONObject("command").getJSONObject("extData").getInt("state"));

		// the key "phone" on the head unit shows the phone page, and the app tells the car
		Configs.isHideDisclaimer = true;
		headUnit.sendKey(3);
		assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == 3, 10000));
		assertNotNull(awaitCommand("onMuChannel"));
		// while the car is linked the screen is kept bright
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		// the head unit falls silent: state 7
		headUnit.stopHeartbeat();
		headUnit.disconnect();
		// A short real pause gives the app's threads time to see the closed sockets before the
		// looper is pumped.
		Thread.sleep(200);
		AppHost.pump();
		// idleFor moves the main looper's clock on by 4 s, running any messages the app delayed by
		// up to that much without really waiting. The next pump delivers what they posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		AppHost.pump();
		assertFalse(Configs.isConnectCar);
		assertFalse(WLMuManager.getInstance(activity).isConnected());
		// the screen may dim again, and the data channel's reader ends with the link
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// The reader is looked for by thread name among all live threads, with 2 s allowed for it
		// to end.
		assertTrue(AppHost.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> "DataChannelReaderThread".equals(t.getName())), 2000));
	}

	@Test
	public void anOversizedFrameFromTheCarIsSkippedAndTheNextKeyStillWorks() throws Exception {
		// a frame longer than the app reads at once (11 KB, a length that is no multiple of 4)
		char[] pad = new char[11002];
		Arrays.fill(pad, 'x');
		String big = HeadUnitStandIn.command("onHeartbeat", new JSONObject().put("pad", new String(pad)));
		assertTrue(big.getBytes("UTF-8").length % 4 != 0);
		headUnit.sendText(big);
		Configs.isHideDisclaimer = true;
		// The key sent after the big frame must still switch to page 3, which shows the link kept
		// reading past the frame.
		headUnit.sendKey(3);
		assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == 3, 10000));
	}

	@Test
	public void theHotlineCalledThroughTheCarLeavesTheDialogQueue() throws Exception {
		// the disclaimer accepted, the wake-up tip it lets through closed, then the settings'
		// contact page
		activity.findViewById(R.id.btn_agree).performClick();
		AppHost.pump();
		ShadowDialog.getLatestDialog().findViewById(R.id.voice_wakeup_know).performClick();
		activity.showPage(1, 10014, null);
		// Waits for both the position and isShowingPage to be false, so the page's views are in
		// place before they are read.
		assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == 10014 && !activity.isShowingPage(), 5000));
		ListView menu = (ListView) activity.getCurrentPageObj().getView().findViewById(R.id.main_leftlist);
		// Row 7 of the settings' left menu. performItemClick is given a row view made from the
		// adapter, as a real tap would supply one.
		menu.performItemClick(menu.getAdapter().getView(7, null, menu), 7, menu.getItemIdAtPosition(7));
		AppHost.pump();

		// the hotline row, then "call": the car, which can call (handshake), dials it
		activity.findViewById(R.id.about_phone_relativelay).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		JSONObject call = awaitCommand("onTelphone");
		assertNotNull(call);
		assertEquals("4000000000", call.getJSONObject("command").getJSONObject("extData").getString("number"));
		// the next dialog is the one asked for, not the hotline again
		activity.findViewById(R.id.about_qq_relativelay).performClick();
		// The newest dialog must be a showing one with one_tv_desc; its text is compared exactly
		// as written.
		Dialog next = ShadowDialog.getLatestDialog();
		TextView desc = (TextView) next.findViewById(R.id.one_tv_desc);
		assertTrue(next.isShowing() && desc != null);
		assertEquals("QQ群号:已复制到剪贴板,马上加入吧!", desc.getText().toString());
	}

	/** The Bluetooth states the app sent the car, in order */
	private List<Integer> bluetoothStates() {
		List<Integer> states = new ArrayList<Integer>();
		try {
			for (String text : headUnit.receivedTexts()) {
				JSONObject command = new JSONObject(text).getJSONObject("command");
				if ("onBluetoothState".equals(command.getString("method"))) {
					states.add(command.getJSONObject("extData").getInt("bluetoothState"));
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return states;
	}

	@Test
	public void aCarAlreadyLinkedAsHeadsetIsReportedAndOnlyItsOwnDropIs() throws Exception {
		// the phone's headset profile is already connected to the car
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// The headset profile is set up as connected before the car's address is sent, so the app
		// finds the car already linked.
		shadowOf(adapter).setEnabled(true);
		BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
		shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
		shadowOf(headset).addConnectedDevice(adapter.getRemoteDevice("00:11:22:AA:BB:CC"));
		shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
		// Cleared so that a device left in this static by an earlier test does not count.
		BluetoothManager.device = null;
		// Sent in lower case while the connected device is in upper case, so state 2 is only
		// reported if the app matches the address regardless of case.
		headUnit.sendState(WelinkCode.STATUS_BT_ADDRESS, "00:11:22:aa:bb:cc");
		assertTrue(AppHost.waitFor(() -> bluetoothStates().contains(2), 10000));

		// another paired device drops its link, then the car's own: only the second is reported
		activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice("66:77:88:99:AA:BB")));
		activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice("00:11:22:AA:BB:CC")));
		assertTrue(AppHost.waitFor(() -> bluetoothStates().contains(0), 10000));
		// Exactly 2 then 0: the first disconnect, from a device other than the car, must add
		// nothing.
		assertEquals(Arrays.asList(2, 0), bluetoothStates());
	}

	/**
	 * Counts the onWeChatResponse commands with the given extData code over all received texts.
	 * The count only grows, so callers wait for an exact number.
	 */
	private int weChatAnswers(int code) throws Exception {
		int count = 0;
		for (String text : headUnit.receivedTexts()) {
			JSONObject command = new JSONObject(text).getJSONObject("command");
			if ("onWeChatResponse".equals(command.getString("method"))
					&& command.getJSONObject("extData").getInt("code") == code) {
				count++;
			}
		}
		return count;
	}

	private void waitForWeChatAnswers(int count) {
		assertTrue(AppHost.waitFor(() -> {
			try {
				return weChatAnswers(1) == count;
			} catch (Exception e) {
				return false;
			}
		}, 10000));
		// the sign-in guard is released 3 s after an answer
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	@Test
	public void weChatQrSignInFromTheMessagePageAndTheHeadUnitEndsInTheFailureAnswer() throws Exception {
		// the message page signs in by itself while the car is connected; the hidden endpoints
		// make the engine's uuid request fail, and the car is told that the sign-in failed
		Configs.isHideDisclaimer = true;
		// Key 5 leads to page position 4, the message page. Its own sign-in gives the first code-1
		// answer.
		headUnit.sendKey(5);
		assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == 4, 10000));
		waitForWeChatAnswers(1);

		// The page's button signs in again now that the 3 s guard has passed, which gives the
		// second answer.
		activity.findViewById(com.meldeza.welink.launcher.R.id.action_sign).performClick();
		waitForWeChatAnswers(2);

		// The car's own request with code 5 gives the third answer; no answer with code 0 may
		// appear at all.
		headUnit.sendCommand("onWeChatResponse", new JSONObject().put("code", 5));
		waitForWeChatAnswers(3);
		assertEquals(0, weChatAnswers(0));
	}

	@Test
	public void headUnitBluetoothAddressBondsAndConnects() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
		shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
		BluetoothManager.device = null;
		headUnit.sendState(WelinkCode.STATUS_BT_ADDRESS, "00:11:22:aa:bb:cc");
		// The app creates the device from the address the car sent.
		assertTrue(AppHost.waitFor(() -> BluetoothManager.device != null, 10000));
		BluetoothDevice device = BluetoothManager.device;
		assertEquals("00:11:22:AA:BB:CC", device.getAddress());

		// Android reports the bond made; the manager connects the headset profile to the car
		shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
		activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		AppHost.pump();
		// pump runs the app's receiver for the bond broadcast, after which the shadow headset must
		// list the car as connected.
		assertTrue(headset.getConnectedDevices().contains(device));

		// the connection is reported to the car
		activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_CONNECTED));
		// Answers the connection-state broadcast above; bluetoothState 2 is what the car must get
		// for STATE_CONNECTED.
		JSONObject state = awaitCommand("onBluetoothState");
		assertNotNull(state);
		assertEquals(2, state.getJSONObject("command").getJSONObject("extData").getInt("bluetoothState"));
	}
}
