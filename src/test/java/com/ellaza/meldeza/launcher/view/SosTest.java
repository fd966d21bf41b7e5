package com.ellaza.meldeza.launcher.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.AppHost;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.widget.LoadingDialog;
import com.meldeza.welink.launcher.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.servers.StandInServers;

/** SOS: the quick rescue call, the road-rescue profile saved to and queried from the rescue server, health rescue and the terms pages. */
@RunWith(RobolectricTestRunner.class)
public class SosTest {

	@After
	public void stopServers() {
		StandInServers.stop();
	}

	private static View go(MainActivity activity, int id, int page) {
		activity.getCurrentPageObj().getView().findViewById(id).performClick();
		assertTrue("page " + page, AppHost.waitFor(() -> activity.getCurrentPagePosition() == page && !activity.isShowingPage(), 5000));
		return activity.getCurrentPageObj().getView();
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void rescueProfileIsSavedAndShownAndTheRescueLineCalled() throws Exception {
		StandInServers.start();
		final MainActivity activity = HomeScreenTest.startAndAgree();
		activity.showPage(1, 10007, null);
		assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == 10007 && !activity.isShowingPage(), 5000));
		activity.findViewById(R.id.sos_kuaijiecall).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.road_sos_resce).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:021-80301030", call.getDataString());

		go(activity, R.id.sos_road_rescue, 10008);
		View form = go(activity, R.id.edit_sos_road, 10010);
		String[] values = { "张三", "13800138000", "京A12345", "白色", "李四", "13900139000" };
		int[] fields = { R.id.et_sos_user_name, R.id.et_sos_phone_number, R.id.et_sos_car_number, R.id.et_sos_car_color,
				R.id.et_sos_emergency_name, R.id.et_sos_emergency_phone };
		for (int i = 0; i < fields.length; i++) {
			((EditText) form.findViewById(fields[i])).setText(values[i]);
		}
		form.findViewById(R.id.btn_sos_save).performClick();
		assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == 10008 && !activity.isShowingPage(), 5000));
		final View road = activity.getCurrentPageObj().getView();
		assertTrue(AppHost.waitFor(() -> "京A12345".equals(text(road, R.id.sos_carnum)), 5000));
		assertEquals("李四(紧急联系人)", text(road, R.id.sos_name2));
		assertEquals(View.VISIBLE, road.findViewById(R.id.dalu_sos_edit_complie).getVisibility());
		assertEquals("大陆救援服务条款", text(go(activity, R.id.road_tiaokuan, 10012), R.id.tiaokuan_title));

		for (final int page : new int[] { 10008, 10007 }) {
			activity.showPrevious();
			assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == page && !activity.isShowingPage(), 5000));
		}
		View health = go(activity, R.id.sos_health_rescue, 10009);
		assertEquals("13800138000", text(health, R.id.health_sos_call1));
		assertEquals("远盟康健救援服务条款", text(go(activity, R.id.health_tiaokuan, 10012), R.id.tiaokuan_title));
	}

	/** With the rescue server gone, the road and health pages' failed queries close their loading dialogs. */
	@Test
	public void aFailedRescueQueryClosesItsLoadingDialog() throws Exception {
		StandInServers.start();
		final MainActivity activity = HomeScreenTest.startAndAgree();
		activity.showPage(1, 10007, null);
		assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == 10007 && !activity.isShowingPage(), 5000));
		StandInServers.stop();
		int[][] ways = { { R.id.sos_road_rescue, 10008, R.id.edit_sos_road }, { R.id.sos_health_rescue, 10009, R.id.edit_sos_health } };
		for (final int[] way : ways) {
			go(activity, way[0], way[1]);
			go(activity, way[2], 10010);
			activity.showPrevious(); // the page comes back and queries the server
			assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == way[1] && !activity.isShowingPage(), 5000));
			final Dialog loading = ShadowDialog.getLatestDialog();
			assertEquals(LoadingDialog.class, loading.getClass());
			assertTrue(AppHost.waitFor(() -> !loading.isShowing(), 5000));
			activity.showPrevious();
			assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == 10007 && !activity.isShowingPage(), 5000));
		}
	}
}
