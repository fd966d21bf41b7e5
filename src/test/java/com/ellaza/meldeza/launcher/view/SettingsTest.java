package com.ellaza.meldeza.launcher.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.AppHost;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.SoundRecordManager;
import com.evrovan.speech.SpeechRecognizer;
import com.meldeza.welink.launcher.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import java.util.List;
import java.util.Map;

import stubs.servers.StandInServers;

/** Settings: the nine sub-views open from the left menu, their switches change what they store, feedback is sent, about shows the version. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@After
	public void stopServers() {
		StandInServers.stop();
	}

	private static View open(MainActivity activity, int item) {
		View page = activity.getCurrentPageObj().getView();
		ListView menu = (ListView) page.findViewById(R.id.main_leftlist);
		menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, menu.getItemIdAtPosition(item));
		AppHost.pump();
		assertEquals(item, ((ViewPager) page.findViewById(R.id.vp_main_content)).getCurrentItem());
		return page;
	}

	@Test
	public void subViewsOpenChangeTheirSettingsAndSendFeedback() throws Exception {
		StandInServers.start();
		final MainActivity activity = HomeScreenTest.startAndAgree();
		MyPreferenceManager prefs = MyPreferenceManager.getInstance(activity);
		activity.showPage(1, 10014, null);
		assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == 10014 && !activity.isShowingPage(), 5000));

		View page = open(activity, 8); // about
		assertEquals("1.0.0", ((TextView) page.findViewById(R.id.help_about_phone_version)).getText().toString());
		boolean auto = prefs.getBrightnessShow();
		open(activity, 0).findViewById(R.id.show_btn_auto_adjust).performClick();
		assertEquals(!auto, prefs.getBrightnessShow());
		open(activity, 2).findViewById(R.id.message_action_tiaojie).performClick();
		assertFalse(prefs.getBoolean("isActionTanChu", true));
		open(activity, 3).findViewById(R.id.txt_man).performClick();
		assertFalse(prefs.getBoolean("isWemanVoice", true));
		for (int item : new int[] { 1, 4, 5, 7 }) { // interconnection, navigation, help, contact
			open(activity, item);
		}

		page = open(activity, 6); // feedback: the types come from the server, the report goes to it
		page.findViewById(R.id.setting_feedback_questiontype_lay).performClick();
		assertTrue(AppHost.waitFor(() -> shadowOf(activity.getApplication()).getLatestPopupWindow() != null, 5000));
		PopupWindow types = shadowOf(activity.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) types.getContentView().findViewById(R.id.listview);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals("导航问题", ((TextView) page.findViewById(R.id.setting_feedback_questiontype)).getText().toString());
		((EditText) page.findViewById(R.id.setting_feedback_edit)).setText("路线规划太慢了");
		page.findViewById(R.id.setting_feedback_tijiao).performClick();
		assertTrue(AppHost.waitFor(() -> !StandInServers.feedbackReceived().isEmpty(), 10000));
		List<Map<String, Object>> sent = StandInServers.feedbackReceived();
		assertTrue(sent.get(0).toString(), sent.get(0).toString().contains("路线规划太慢了"));
		assertTrue(sent.get(0).toString().contains("导航问题"));
		assertTrue(AppHost.waitFor(() -> "主人,您的意见已成功提交,谢谢您的反馈！".equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	@Test
	public void feedbackWithoutATypeOrWithTooShortATextIsNotSent() throws Exception {
		StandInServers.start();
		final MainActivity activity = HomeScreenTest.startAndAgree();
		activity.showPage(1, 10014, null);
		assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == 10014 && !activity.isShowingPage(), 5000));
		View page = open(activity, 6);
		EditText text = (EditText) page.findViewById(R.id.setting_feedback_edit);
		text.setText("导航太慢了");
		page.findViewById(R.id.setting_feedback_tijiao).performClick(); // no type chosen
		assertEquals("导航太慢了", text.getText().toString());

		page.findViewById(R.id.setting_feedback_questiontype_lay).performClick();
		assertTrue(AppHost.waitFor(() -> shadowOf(activity.getApplication()).getLatestPopupWindow() != null, 5000));
		ListView list = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
		list.performItemClick(null, 0, 0);
		text.setText("太慢");
		page.findViewById(R.id.setting_feedback_tijiao).performClick();
		assertEquals("太慢(您输入的问题和意见的描述太少哦!)", text.getText().toString());
		Thread.sleep(300);
		AppHost.pump();
		assertTrue(StandInServers.feedbackReceived().isEmpty());
	}

	@Test
	public void feedbackTypesCanBeLoadedAfterAFailedRequest() throws Exception {
		final MainActivity activity = HomeScreenTest.startAndAgree(); // no servers: the type request fails
		activity.showPage(1, 10014, null);
		assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == 10014 && !activity.isShowingPage(), 5000));
		View type = open(activity, 6).findViewById(R.id.setting_feedback_questiontype_lay);
		type.performClick();
		final Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertTrue("the loading dialog goes", AppHost.waitFor(() -> !loading.isShowing(), 5000));

		StandInServers.start();
		type.performClick();
		assertTrue(AppHost.waitFor(() -> shadowOf(activity.getApplication()).getLatestPopupWindow() != null, 5000));
	}

	/** With the car connected and wake-up on, choosing another recording mode restarts wake-up on it. */
	@Test
	public void anotherRecordingModeRestartsWakeUp() throws Exception {
		final MainActivity activity = HomeScreenTest.startAndAgree();
		Configs.isConnectCar = true;
		activity.showPage(1, 10014, null);
		assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == 10014 && !activity.isShowingPage(), 5000));
		View page = open(activity, 3);
		Thread.sleep(200); // the page set its mode on opening; a change within 150 ms of that is skipped
		SoundRecordManager.getSoundRecordManager().cancelAwakeUp();
		((RadioButton) page.findViewById(R.id.scorecordingtype)).performClick();
		assertEquals(AppUtils.RecordType.scoRecording, Configs.recordingType);
		assertTrue(SpeechRecognizer.hearWakeWord(SoundRecordManager.WAKE_WORD));
	}
}
