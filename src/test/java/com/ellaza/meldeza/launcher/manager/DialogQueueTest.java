package com.ellaza.meldeza.launcher.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.AppHost;
import com.ellaza.meldeza.launcher.MainActivity;
import com.meldeza.welink.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J9: the dialogs the app queues show one after another once the disclaimer is accepted. */
@RunWith(RobolectricTestRunner.class)
public class DialogQueueTest {

	private static Dialog shown() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	@Test
	public void queuedDialogsShowInOrderAfterTheDisclaimerAndTheirButtonsAct() {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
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
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		AppHost.pump();
		assertEquals(null, shown());

		controller.pause().resume();
		AppHost.pump();
		// the voice wake-up tip the home page queued when it first showed, then the USB one
		Dialog tip = shown();
		TextView know = (TextView) tip.findViewById(R.id.voice_wakeup_know);
		assertEquals(app.getString(R.string.dialog_confirm_time, 5), know.getText().toString());
		know.performClick();
		AppHost.pump();
		Dialog usb = shown();
		assertEquals(app.getString(R.string.dialog_usbcheck), ((TextView) usb.findViewById(R.id.one_tv_desc)).getText().toString());
		// its button opens the developer options, where USB debugging is turned on
		usb.findViewById(R.id.setting_connect_dialog_launch).performClick();
		assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		assertTrue(!usb.isShowing());
	}
}
