/*
 * Broadcasts voice commands on the AITALK action and checks their effects on navigation, call
 * statistics and page choice. send wraps a method and optional extData into the command JSON and
 * pumps the looper, so each effect is visible on the next line. The map page must finish
 * initialising before the mute commands can act on the navigation session. tearDown clears the
 * static statistics flag and pauses and stops the activity.
 */
package com.ellaza.meldeza.launcher.receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ellaza.android.control.BaseReceive;
import com.ellaza.meldeza.launcher.AppHost;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.constants.StatisticsConstants;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Voice commands other apps broadcast (com.meldeza.action.AITALK_COMMAND_SEND) reach the
 * activity through VoiceReceive and MainApplication.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceReceiveTest {

	/**
	 * Kept so tearDown can pause and stop the same activity.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@After
	public void tearDown() {
		// isInitMobstat is static, so it would otherwise stay true for later tests.
		MainApplication.isInitMobstat = false;
		controller.pause().stop();
	}

	private void send(String method, JSONObject extData) throws Exception {
		// org.json's put with a null value removes the key, so a null extData leaves the command
		// without an extData key.
		JSONObject command = new JSONObject().put("method", method).put("extData", extData);
		Intent intent = new Intent("com.meldeza.action.AITALK_COMMAND_SEND").putExtra(BaseReceive.EXTRA_COMMAND_DATA,
				new JSONObject().put("moduleName", "MeldeZa").put("command", command).toString());
		activity.sendBroadcast(intent);
		AppHost.pump();
	}

	@Test
	public void muteCallStateAndDiscernResultReachTheActivity() throws Exception {
		controller = AppHost.start();
		activity = controller.get();
		// Channel 2's page starts the map; the test waits up to 5 s for it to finish initialising.
		activity.showPageByMuChannel(2);
		assertTrue(AppHost.waitFor(() -> NaviManager.getNaviManager().isMapInitFinish(), 5000));
		NaviManager navi = NaviManager.getNaviManager();

		send("startMute", null);
		assertFalse(navi.getmNaviSession().isSoundEnabled());
		send("cancelMute", null);
		assertTrue(navi.getmNaviSession().isSoundEnabled());

		// statistics run once the car has bound; the call's time is counted between the states
		MainApplication.isInitMobstat = true;
		// The phone module flag must already be set for the call states below to be timed.
		StatisticsConstants.ModuleType_Phone_Process = true;
		send("callRINGING", null);
		// A ringing call stores a non-zero start time; going idle resets the time to 0 and clears
		// the flag.
		assertNotEquals(0, StatisticsConstants.Time_Phone_ModuleTime);
		send("callIDLE", null);
		assertEquals(0, StatisticsConstants.Time_Phone_ModuleTime);
		assertFalse(StatisticsConstants.ModuleType_Phone_Process);

		// index 6: play music, on the launcher's music page
		send("onDiscernResult", new JSONObject().put("index", 6));
		assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == 10017, 5000));
	}
}
