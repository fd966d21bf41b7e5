package com.ellaza.meldeza.launcher.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.AppHost;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.meldeza.android.welink.headunit.HeadUnitStandIn;
import com.meldeza.android.welink.muapi.WLMuManager;
import com.meldeza.welink.launcher.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import stubs.servers.StandInServers;

/** The phone app's and the head unit's updates, from the running app to the update stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdatesTest {

	/**
	 * The Robolectric application, shared by setUp, tearDown and both tests.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		System.setProperty("welink.msg.port", String.valueOf(freePort()));
		System.setProperty("welink.data.port", String.valueOf(freePort()));
		StandInServers.start();
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// newInstance takes the detailed state, type, subtype, availability and state; here it
		// reports an available, connected wifi network as the active one.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@After
	public void tearDown() {
		WLMuManager.getInstance(app).destroy();
		Configs.isConnectCar = false;
		StandInServers.stop();
	}

	/**
	 * Turns the string resource into its text, then polls for up to 15 s until the latest dialog
	 * is showing and its dialog_update_title reads that text. Only the latest dialog is examined,
	 * so a dialog hidden by a newer one never matches.
	 */
	private static Dialog awaitDialog(int title) {
		String text = RuntimeEnvironment.getApplication().getString(title);
		assertTrue(text, AppHost.waitFor(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			TextView shown = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.dialog_update_title);
			return shown != null && text.equals(shown.getText().toString());
		}, 15000));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void thePhoneAppsCheckDownloadsTheNewVersionAndOffersToInstallIt() throws Exception {
		MainActivity activity = AppHost.start().get();
		activity.findViewById(R.id.btn_agree).performClick();
		// settings, about, check: UpdateService asks the update server and downloads the new version on wifi
		activity.showPage(10014);
		AppHost.pump();
		ListView sections = (ListView) activity.findViewById(R.id.main_leftlist);
		// Item 8 of the settings section list opens the about section that holds the phone's check
		// button.
		sections.performItemClick(null, 8, 8);
		AppHost.pump();
		activity.findViewById(R.id.help_about_phone_check_update).performClick();
		Dialog downloading = awaitDialog(R.string.title_phone_downloading);
		assertEquals("最新版本：1.0.1", ((TextView) downloading.findViewById(R.id.dialog_update_version)).getText().toString());
		downloading.findViewById(R.id.dialog_car_update_know).performClick();
		// After the downloading dialog's button is pressed, the test waits for the dialog that
		// offers the install.
		Dialog dialog = awaitDialog(R.string.title_update_phone_apk);
		File apk = new File(Environment.getExternalStorageDirectory(), "mapbar/download/com.meldeza.welink.launcher-100100.apk");
		// The version code is read from the saved archive itself, so this passes only if a
		// complete package was written under the expected name.
		assertEquals(100100, app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0).versionCode);

		// install: the package installer gets the file, which the service deletes once the new version runs
		dialog.findViewById(R.id.dialog_update_positive).performClick();
		// getNextStartedActivity takes the next activity intent recorded by the shadow
		// application.
		Intent install = shadowOf(app).getNextStartedActivity();
		assertNotNull(install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk.getPath(), install.getData().getPath());
		// Pumping lets the app finish storing the path before the preference is read.
		AppHost.pump();
		// The empty default makes a missing tobedelpath key fail the comparison.
		assertEquals(apk.getPath(), app.getSharedPreferences("update_info", Context.MODE_PRIVATE).getString("tobedelpath", ""));
	}

	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/** The first JSON the app sent the car on the data channel that holds text. */
	private static JSONObject awaitData(HeadUnitStandIn headUnit, String text) {
		// A one-element array lets the polling lambda hand its result out, since a captured local
		// must be effectively final.
		final JSONObject[] found = new JSONObject[1];
		AppHost.waitFor(() -> {
			// Each poll scans the frames for the first JSON data frame whose text contains the
			// given snippet.
			for (HeadUnitStandIn.Frame frame : headUnit.receivedFrames(true)) {
				if (frame.type == HeadUnitStandIn.TYPE_DATA_JSON && frame.text().contains(text)) {
					try {
						found[0] = new JSONObject(frame.text());
					} catch (Exception e) {
						// A matching frame that does not parse ends this poll with no result;
						// waitFor keeps polling until its 15 s run out.
						return false;
					}
					return true;
				}
			}
			return false;
		}, 15000);
		// waitFor's result is ignored; this null check is the real assertion, with the snippet as
		// its message.
		assertNotNull(text, found[0]);
		return found[0];
	}

	@Test
	public void theHeadUnitsNewVersionIsDownloadedAndSentToTheCar() throws Exception {
		AppHost.start();
		HeadUnitStandIn headUnit = new HeadUnitStandIn("127.0.0.1", Integer.getInteger("welink.msg.port"),
				Integer.getInteger("welink.data.port"));
		try {
			headUnit.connect(10000);
			headUnit.connectData(10000);
			// the car runs version 200 of its app
			headUnit.sendHandshake(new JSONObject().put("name", "HU").put("sn", "SN-7").put("appHuVersion", "200")
					.put("versionCode", "200").put("osVersion", 19));
			// Both the link and CarUpdateManager must see the car before the update commands are
			// sent.
			assertTrue(AppHost.waitFor(() -> Configs.isConnectCar && CarUpdateManager.isConnect, 10000));
			headUnit.sendData(HeadUnitStandIn.command("onDataChannelReady", null).getBytes("UTF-8"), 0);
			headUnit.sendData(HeadUnitStandIn.command("onCarUpdateData", new JSONObject().put("packageName",
					"com.meldeza.welink.car").put("ck", "CK-7").put("isHaveNet", false)).getBytes("UTF-8"), 0);

			// the app downloads version 210 and asks the car for room, then sends the package
			awaitData(headUnit, "\"notifyCarStorage\"");
			// 100L << 20 is 104857600 bytes, i.e. 100 MiB of free room on the car.
			headUnit.sendData(HeadUnitStandIn.command("onCarStorageData", new JSONObject().put("carStorage", 100L << 20))
					.getBytes("UTF-8"), 0);
			// The frame with state 1 carries, in command.extData, the fileName of the package that
			// was sent.
			JSONObject end = awaitData(headUnit, "\"state\":1").getJSONObject("command").getJSONObject("extData");
			ByteArrayOutputStream sent = new ByteArrayOutputStream();
			// All chunk payloads, concatenated in arrival order, must equal the saved file byte
			// for byte.
			for (HeadUnitStandIn.Frame frame : headUnit.receivedFrames(true)) {
				if (frame.type == HeadUnitStandIn.TYPE_DATA_CHUNK) {
					sent.write(frame.payload);
				}
			}
			File apk = new File(end.getString("fileName"));
			// Only the file's name is taken from fileName; the file is looked up in the download
			// directory on external storage.
			File saved = new File(Environment.getExternalStorageDirectory(), "mapbar/download/" + apk.getName());
			assertArrayEquals(Files.readAllBytes(saved.toPath()), sent.toByteArray());
			assertEquals(210, app.getPackageManager().getPackageArchiveInfo(saved.getPath(), 0).versionCode);

			// the car has checked the package: version 210 is what it runs now
			headUnit.sendData(HeadUnitStandIn.command("onVerifyMobilePushedApk", new JSONObject().put("isSuccess", true))
					.getBytes("UTF-8"), 0);
			// Once the car reports a successful check, the app deletes the downloaded package. The
			// test waits up to 10 s for that.
			assertTrue(AppHost.waitFor(() -> !saved.exists(), 10000));
			assertEquals("210", MyPreferenceManager.getInstance(app).getString("localVersionNo", ""));
			assertTrue(!CarUpdateManager.getInstance(app).getCarHasNewVersion());
		} finally {
			headUnit.disconnect();
		}
	}
}
