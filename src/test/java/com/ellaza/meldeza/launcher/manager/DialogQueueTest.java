/*
 * Drives PopDialogManager's queue in a started app. Dialog ids go in through addDialogID, are
 * shown one at a time, and advance when the showing dialog is closed by back or by its buttons.
 * The queue is held until the disclaimer's agree button is pressed. A dialog's countdown ending,
 * or a connectivity broadcast, must close only the dialog it belongs to. The dialog showing is
 * found through ShadowDialog, and one-button dialogs are told apart by the text of their
 * one_tv_desc view.
 */
package com.ellaza.meldeza.launcher.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.AppHost;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.bean.WeMessageBean;
import com.meldeza.welink.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The dialogs the app queues show one after another once the disclaimer is accepted. */
@RunWith(RobolectricTestRunner.class)
public class DialogQueueTest {

	/**
	 * getLatestDialog can return a dialog already dismissed, so one that is not showing counts as
	 * none.
	 */
	private static Dialog shown() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The text of the one-button dialog showing, or null when none shows. */
	private static String oneButtonText() {
		Dialog dialog = shown();
		// Two-button dialogs have no one_tv_desc view, so they also give null here.
		TextView desc = dialog == null ? null : (TextView) dialog.findViewById(R.id.one_tv_desc);
		return desc == null ? null : desc.getText().toString();
	}

	/** The app from its start with the disclaimer accepted and voice wake-up off (no wake-up tip). */
	private static PopDialogManager startWithoutTip() {
		// The flag is committed before AppHost starts the app, so the wake-up tip is never queued.
		MyPreferenceManager.getInstance(RuntimeEnvironment.getApplication()).commitBoolean("isOpenArouse", false);
		MainActivity activity = AppHost.start().get();
		// Agreeing releases the queue; with nothing queued yet, no dialog may show afterwards.
		activity.findViewById(R.id.btn_agree).performClick();
		AppHost.pump();
		assertEquals(null, shown());
		return PopDialogManager.getInstance(activity);
	}

	@Test
	public void backOnTheBluetoothDialogAndCancelOnTheLoginTimeoutCloseOnlyTheirOwnDialog() {
		PopDialogManager dialogs = startWithoutTip();
		String appstore = RuntimeEnvironment.getApplication().getString(R.string.dialog_appstore);
		// back on the Bluetooth dialog: the next queued dialog shows
		dialogs.addDialogID(15);
		dialogs.addDialogID(16);
		shown().onBackPressed();
		AppHost.pump();
		assertEquals(appstore, oneButtonText());
		shown().findViewById(R.id.one_btn_cancel).performClick();
		assertEquals(null, shown());

		// cancel on the login timeout: the two dialogs queued behind it show in turn
		dialogs.addDialogID(18);
		dialogs.addDialogID(16);
		dialogs.addDialogID(12);
		shown().findViewById(R.id.btn_cancel).performClick();
		AppHost.pump();
		assertEquals(appstore, oneButtonText());
		shown().findViewById(R.id.one_btn_cancel).performClick();
		AppHost.pump();
		assertEquals("主人，您没有安装微信，无法回复消息哦。", oneButtonText());
	}

	@Test
	public void aCountdownEndsWithItsDialogAndClosesNoOther() {
		PopDialogManager dialogs = startWithoutTip();
		String appstore = RuntimeEnvironment.getApplication().getString(R.string.dialog_appstore);
		// cancel on the better-route dialog during its 8 s countdown: the next dialog outlasts it
		dialogs.addDialogID(25);
		dialogs.addDialogID(16);
		shown().findViewById(R.id.btn_cancel).performClick();
		AppHost.pump();
		assertEquals(appstore, oneButtonText());
		// The poll runs 9000, longer than the 8 s countdown of dialog 25. waitFor returning false
		// means the appstore text never changed, so the countdown's end did not close the dialog
		// that replaced it.
		assertFalse(AppHost.waitFor(() -> !appstore.equals(oneButtonText()), 9000));
		shown().findViewById(R.id.one_btn_cancel).performClick();

		// a friend's shared location (as the message broadcast shows it) replaces a dialog during
		// its 3 s countdown and outlasts it
		dialogs.addDialogID(24);
		WeMessageBean location = new WeMessageBean();
		location.setId("n1");
		location.setSourceId("@anna");
		location.setSource("安娜");
		location.setContent("天安门广场");
		// The location dialog replaces the showing dialog 24 while 24's countdown is still
		// running.
		dialogs.showLocationDialog(location);
		AppHost.pump();
		TextView detail = (TextView) shown().findViewById(R.id.location_detail);
		assertEquals("天安门广场", detail.getText().toString());
		// The poll runs 4000, past the 3 s countdown. False means the same location_detail view
		// stayed on screen throughout.
		assertFalse(AppHost.waitFor(() -> shown() == null || shown().findViewById(R.id.location_detail) != detail, 4000));
	}

	@Test
	public void theNetworkComingBackAfterTheWakeUpTipClosesNoOtherDialog() {
		String appstore = RuntimeEnvironment.getApplication().getString(R.string.dialog_appstore);
		MainActivity activity = AppHost.start().get();
		activity.findViewById(R.id.btn_agree).performClick();
		AppHost.pump();
		// the wake-up tip shows; the dialog queued behind it shows once it is closed
		Dialog tip = shown();
		PopDialogManager.getInstance(activity).addDialogID(16);
		tip.findViewById(R.id.voice_wakeup_know).performClick();
		AppHost.pump();
		assertEquals(appstore, oneButtonText());
		// the network connects: that closes a network dialog only
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppHost.pump();
		assertEquals(appstore, oneButtonText());
	}

	@Test
	public void queuedDialogsShowInOrderAfterTheDisclaimerAndTheirButtonsAct() {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network at start, so the app queues its network dialog.
		shadowOf(cm).setActiveNetworkInfo(null);
		// no network at start: the network dialog waits behind the disclaimer
		ActivityController<MainActivity> controller = AppHost.start();
		MainActivity activity = controller.get();
		// USB debugging is turned off while the app is away: back in front, its dialog is queued too
		Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ADB_ENABLED, 0);
		controller.pause().resume();
		AppHost.pump();
		assertEquals(null, shown());

		activity.findViewById(R.id.btn_agree).performClick();
		AppHost.pump();
		Dialog network = shown();
		assertEquals(app.getString(R.string.dialog_set_neirong), ((TextView) network.findViewById(R.id.tv_desc)).getText().toString());
		// "to settings" opens the system settings; the next dialog waits until the app is back
		network.findViewById(R.id.btn_ok).performClick();
		// getNextStartedActivity takes the intent the button started, so the later check sees only
		// the USB button's intent.
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		AppHost.pump();
		assertEquals(null, shown());

		// Returning to the front lets the queue move on, to the tip first.
		controller.pause().resume();
		AppHost.pump();
		// the voice wake-up tip the home page queued when it first showed, then the USB one
		Dialog tip = shown();
		TextView know = (TextView) tip.findViewById(R.id.voice_wakeup_know);
		// The tip's button reads dialog_confirm_time formatted with 5.
		assertEquals(app.getString(R.string.dialog_confirm_time, 5), know.getText().toString());
		know.performClick();
		AppHost.pump();
		Dialog usb = shown();
		assertEquals(app.getString(R.string.dialog_usbcheck), ((TextView) usb.findViewById(R.id.one_tv_desc)).getText().toString());
		// its button opens the developer options, where USB debugging is turned on
		usb.findViewById(R.id.setting_connect_dialog_launch).performClick();
		assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		// Besides opening the settings, the button also closes the USB dialog.
		assertTrue(!usb.isShowing());
	}
}
