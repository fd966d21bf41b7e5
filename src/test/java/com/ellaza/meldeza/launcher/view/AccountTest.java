package com.ellaza.meldeza.launcher.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.ellaza.meldeza.launcher.AppHost;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.util.PropertiesUtil;
import com.meldeza.welink.launcher.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.servers.StandInServers;

/** The disclaimer and its clause page, the user page, login against the user server and the activity page. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@After
	public void stopServers() {
		// Configs.isLogin is static, so a login would otherwise leak into later tests.
		Configs.isLogin = false;
		StandInServers.stop();
	}

	/**
	 * Waits up to 5 s until the page is current and no page change is in progress, so the page's
	 * views are in place.
	 */
	private static void waitPage(MainActivity activity, int page) {
		assertTrue("page " + page, AppHost.waitFor(() -> activity.getCurrentPagePosition() == page && !activity.isShowingPage(), 5000));
	}

	@Test
	public void disclaimerAcceptedThenLoginOpensTheActivities() throws Exception {
		StandInServers.start(); // the user server starts with the accounts of stubs/servers/data/users.tsv

		final MainActivity activity = AppHost.start().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_disclaimer).getVisibility());
		activity.findViewById(R.id.tv_clause).performClick();
		waitPage(activity, 10018);
		activity.showPrevious();
		waitPage(activity, 1);
		((CheckBox) activity.findViewById(R.id.chkbx_nothint)).setChecked(true);
		activity.findViewById(R.id.btn_agree).performClick();
		AppHost.pump();
		// Checking the box before agreeing stores disclaimer_selected as true.
		assertTrue(MyPreferenceManager.getInstance(activity).getBoolean("disclaimer_selected", false));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_main_page).getVisibility());

		// the promotion icon comes from the activity server; tapping it loads the activities
		assertTrue(AppHost.waitFor(() -> activity.findViewById(R.id.iv_action_icon).getVisibility() == View.VISIBLE, 5000));
		activity.findViewById(R.id.iv_action_icon).performClick();
		assertTrue(AppHost.waitFor(() -> !MainApplication.getInstance().getActionBeanArrayList().isEmpty(), 5000));
		activity.findViewById(R.id.action_close).performClick();

		activity.findViewById(R.id.iv_user_icon).performClick();
		waitPage(activity, 2);
		// The user page's help button opens the login page 10013 here.
		activity.getCurrentPageObj().getView().findViewById(R.id.img_help).performClick();
		waitPage(activity, 10013);
		View login = activity.getCurrentPageObj().getView();
		((EditText) login.findViewById(R.id.et_login_phone)).setText("13700000001");
		((EditText) login.findViewById(R.id.et_login_password)).setText("wrong");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(AppHost.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// A failed login shows the error toast and stays on the login page.
		assertEquals(10013, activity.getCurrentPagePosition());
		((EditText) login.findViewById(R.id.et_login_password)).setText("carlink1");
		login.findViewById(R.id.btn_login).performClick();
		waitPage(activity, 10015);
		assertTrue(Configs.isLogin);
		// The stored user id is u followed by the phone number.
		assertEquals("u13700000001", PropertiesUtil.getProperties(activity, "MeldeZa_Login_User_ID"));
		ListView actions = (ListView) activity.getCurrentPageObj().getView().findViewById(R.id.lv_action);
		// The activity page lists every activity loaded earlier.
		assertEquals(MainApplication.getInstance().getActionBeanArrayList().size(), actions.getAdapter().getCount());
	}
}
