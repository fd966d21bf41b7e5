/*
 * Runs whole voice sessions against a started MainActivity. A session is opened, a recognised
 * sentence is fed through the speech recognizer as JSON, the prompt shown is captured through the
 * listener set in setUp, and the main looper is then advanced so the prompt ends and the session
 * either listens again or acts. idle runs only tasks due now, and promptEnds advances 300 ms of
 * clock, so the order of the two decides whether the recorder has resumed yet. Configs flags are
 * static and checked directly; they are reset only where setUp sets them.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import com.ellaza.meldeza.launcher.AppHost;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.evrovan.speech.SpeechRecognizer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Voice sessions from the program's start: a session opens by the button, a head-unit key or the
 * wake word, its prompts are spoken through the engine's speech, the recogniser stand-in is told
 * what it heard, AitalkParseData answers, and the end of each prompt either listens again or
 * carries out the scene's action.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceSessionTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	/** Texts shown as the assistant's answers (status 14), in order. */
	private final List<String> prompts = new ArrayList<String>();

	@Before
	public void setUp() {
		// The flag is static and outlives a test, so every test starts from the same value.
		Configs.isConnectCar = false;
		controller = AppHost.start();
		activity = controller.get();
		// The listener keeps only answer texts, in arrival order; lastPrompt reads the newest.
		WmAitalkManager.getInstance(activity).setAitalkListener(new OnAitalkListener() {
			@Override
			public void onRecordChanged(int status, Object data) {
				if (status == STATUS_DISTINGUISH_RESPONSE) {
					prompts.add(String.valueOf(data));
				}
			}
		});
	}

	@After
	public void tearDown() {
		// MainActivity.onDestroy ends the process (System.exit), so the activity is only stopped
		controller.pause().stop();
	}

	private static void idle() {
		// Runs only the tasks due now without moving the clock. Delayed work, such as the end of
		// speech, stays queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the engine speak the prompt to its end. */
	private static void promptEnds() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	private static SoundRecordManager recorder() {
		return SoundRecordManager.getSoundRecordManager();
	}

	/** Taps the voice button: the greeting is spoken, then the session listens. */
	private void openByButton() {
		WmAitalkManager.getInstance(activity).onButtonSingleTapConfirmed();
		promptEnds();
		assertTrue(Configs.isShowAitalkView);
		// The greeting must have finished before recording starts, which is why promptEnds runs
		// first.
		assertTrue(recorder().isRecording());
	}

	/** The recogniser hears text with the given intention, detail and response. */
	private static void hear(String intention, JSONObject detail, JSONObject responde, String text) throws Exception {
		// detail and responde are put into the candidate as JSON strings, not as nested objects.
		JSONObject candidate = new JSONObject().put("intention", intention).put("input", text);
		if (detail != null) {
			candidate.put("detail", detail.toString());
		}
		if (responde != null) {
			candidate.put("responde", responde.toString());
		}
		// The result holds a single candidate under final_result. The sentence text is also passed
		// on its own, beside the JSON.
		SpeechRecognizer.hear(new JSONObject().put("final_result", new JSONArray().put(candidate)).toString(), text);
		idle();
	}

	private static void hearCommand(String cmd, Object option, String text) throws Exception {
		// putOpt leaves out a null option, so "yes" and "no" carry only cmd.
		hear("INSTRUCTION", new JSONObject().put("cmd", cmd).putOpt("option", option), null, text);
	}

	private static JSONObject poi(String name, double lon, double lat) throws Exception {
		return new JSONObject().put("name", name).put("briefalias", name).put("address", name + "路")
				.put("sougouLon", lon).put("sougouLat", lat);
	}

	private static JSONObject poiResults(JSONObject... pois) throws Exception {
		// The places end up under poiResults.datas[0].poiData, one array entry per poi given.
		return new JSONObject().put("poiResults", new JSONObject().put("datas",
				new JSONArray().put(new JSONObject().put("poiData", new JSONArray(Arrays.asList(pois))))));
	}

	private String lastPrompt() {
		assertFalse(prompts.isEmpty());
		return prompts.get(prompts.size() - 1);
	}

	/** After the prompt, the session has closed and the map page plans the way to the place. */
	private void assertNavigatesTo(String name) {
		assertFalse(Configs.isShowAitalkView);
		assertEquals(20001, activity.getCurrentPagePosition());
		// The route end is polled for up to five seconds, since the check passes only once a route
		// end with this name is set.
		assertTrue(AppHost.waitFor(() -> NaviManager.getNaviManager().getRouteEndPoi() != null
				&& name.equals(NaviManager.getNaviManager().getRouteEndPoi().name), 5000));
	}

	/** The button, a place, and yes: the map page navigates there. */
	@Test
	public void buttonSessionNavigatesToTheConfirmedPlace() throws Exception {
		openByButton();
		hear("SMAP", new JSONObject().put("keyword", "天安门"), poiResults(poi("天安门", 116.39, 39.95)), "导航去天安门");
		assertTrue(lastPrompt().startsWith("找到1个结果天安门"));
		promptEnds();
		hearCommand("yes", null, "确认");
		promptEnds();
		assertNavigatesTo("天安门");
	}

	/** The head-unit key, a contact's name, and yes: the contact's number is dialled. */
	@Test
	public void headUnitKeySessionCallsTheContact() throws Exception {
		// The contacts provider must be registered before the sentence is heard, because the
		// lookup queries it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		// The session is opened through showPageByMuChannel instead of the button, with no tap at
		// all.
		activity.showPageByMuChannel(138);
		promptEnds();
		hear("TELEPHONE", new JSONObject().put("cmd", "call").put("name", "张三"), null, "打电话给张三");
		// The provider returns the number with spaces, yet this assertion expects the digits
		// without them.
		assertEquals("找到张三的电话13800138000确认拨打吗？不需要请说取消", lastPrompt());
		promptEnds();
		hearCommand("yes", null, "确认");
		promptEnds();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800138000", call.getDataString());
		assertFalse(Configs.isShowAitalkView);
	}

	/** The wake word opens a session, which speaks the greeting and listens. */
	@Test
	public void wakeWordOpensASession() {
		// The recognizer is told the manager's own WAKE_WORD, and the call must report true for
		// the session to open.
		assertTrue(SpeechRecognizer.hearWakeWord(SoundRecordManager.WAKE_WORD));
		idle();
		// The view is shown after a plain idle, before the greeting ends, while recording still
		// waits for promptEnds.
		assertTrue(Configs.isShowAitalkView);
		promptEnds();
		assertTrue(recorder().isRecording());
	}

	/** Music, an app, and a WeChat message each end in their action. */
	@Test
	public void musicAppAndMessageSentencesEndInTheirActions() throws Exception {
		openByButton();
		hear("MUSIC", new JSONObject().put("music_cmd", "play").put("source", "local"), null, "播放本地音乐");
		assertEquals("已为您切换为本地音乐", lastPrompt());
		promptEnds();
		assertFalse(Configs.isShowAitalkView);
		assertEquals(10017, activity.getCurrentPagePosition());

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setComponent(new ComponentName("com.meldeza.welink.dianping", "com.meldeza.welink.dianping.Main"));
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// The component is added with a MAIN/LAUNCHER filter so that a launcher lookup made for
		// the sentence resolves to it.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launch.getComponent());
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launch.getComponent(), launcher);
		// Each earlier action closed the session, so every sentence needs a fresh openByButton.
		openByButton();
		hear("APP", new JSONObject().put("cmd", "open").put("name", "点评"), null, "打开点评");
		assertEquals("已为您打开点评", lastPrompt());
		promptEnds();
		assertEquals(launch.getComponent(), shadowOf(activity).getNextStartedActivity().getComponent());

		openByButton();
		hear("WECHAT", new JSONObject().put("cmd", "send"), null, "发消息给小王");
		assertEquals("您还未登录微信，请先连接车机登录微信后再尝试吧", lastPrompt());
		promptEnds();
		assertFalse(Configs.isShowAitalkView);
	}

	/** No to the call's question: nothing is dialled and the session listens again. */
	@Test
	public void noCancelsTheCallAndListensAgain() throws Exception {
		openByButton();
		hear("TELEPHONE", new JSONObject().put("cmd", "call").put("number", "10086"), null, "打电话给10086");
		promptEnds();
		hearCommand("no", null, "取消");
		assertTrue(lastPrompt().startsWith("已取消"));
		promptEnds();
		assertTrue(recorder().isRecording());
		// After the cancel the scene is back to 0 and no activity was started, so the call intent
		// never went out.
		assertEquals(0, recorder().getCurScene());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** The parser: an unknown sentence or an empty result gets the code's own answer. */
	@Test
	public void unknownOrEmptyResultGetsTheNotSupportedAnswer() throws Exception {
		openByButton();
		// A null result and, further on, an empty final_result array each must produce one of the
		// not-supported answers.
		SpeechRecognizer.hear(null, "嗯嗯");
		idle();
		assertTrue(Arrays.asList(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT).contains(lastPrompt()));
		promptEnds();
		assertTrue(recorder().isRecording());
		// The list is cleared so the second check reads the answer to the empty result and not the
		// earlier one.
		prompts.clear();
		SpeechRecognizer.hear("{\"final_result\":[]}", "");
		idle();
		assertTrue(Arrays.asList(AitalkConstants.COMMAND_GIDELANGUAGE_NOSUPPORT).contains(lastPrompt()));
		promptEnds();
		assertTrue(Configs.isShowAitalkView);
	}

	/** The prompt goes to the engine's TextToSpeech; listening resumes only after its end. */
	@Test
	public void promptIsSpokenAndListeningWaitsForItsEnd() throws Exception {
		openByButton();
		SpeechRecognizer.hear(null, "嗯嗯");
		idle();
		assertEquals(lastPrompt(), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
		// Right after the prompt is spoken the recorder is off. It resumes only once promptEnds
		// lets the speech finish.
		assertFalse(recorder().isRecording());
		promptEnds();
		assertTrue(recorder().isRecording());
	}

	/** The parser's choices: a number out of range asks again, the second place is navigated to. */
	@Test
	public void placeIsChosenByNumberAfterAnOutOfRangeChoice() throws Exception {
		openByButton();
		hear("SMAP", new JSONObject().put("keyword", "加油站"),
				poiResults(poi("甲加油站", 116.39, 39.95), poi("乙加油站", 116.45, 39.95)), "附近的加油站");
		assertEquals("为您找到2个结果，选择请说第几个，不需要请说取消", lastPrompt());
		promptEnds();
		// Choice 5 of two results is out of range; the session keeps listening, and choice 2 is
		// taken next.
		hearCommand("select", 5, "第五个");
		promptEnds();
		assertTrue(recorder().isRecording());
		hearCommand("select", 2, "第二个");
		assertTrue(lastPrompt().contains("乙加油站"));
		promptEnds();
		assertNavigatesTo("乙加油站");
	}

	/** The parser's filters: the cheap place is navigated to at once, one around a distance after yes. */
	@Test
	public void priceAndDistanceFiltersPickThePlace() throws Exception {
		openByButton();
		JSONObject cheap = new JSONObject().put("price", new JSONObject().put("type", "cheap"));
		// With the cheap filter, the place with price 20 beats the one with 200 and is navigated
		// to with no yes.
		hear("SMAP", new JSONObject().put("keyword", "餐馆").put("option", cheap),
				poiResults(poi("小面馆", 116.45, 39.95).put("hasPrice", true).put("price", 20),
						poi("大饭店", 116.39, 39.95).put("hasPrice", true).put("price", 200)), "便宜的餐馆");
		assertTrue(lastPrompt().startsWith("已为您找到便宜地点，小面馆人均消费20"));
		promptEnds();
		assertNavigatesTo("小面馆");

		openByButton();
		JSONObject around = new JSONObject().put("distance", new JSONObject().put("type", "around").put("center", 1000));
		hear("SMAP", new JSONObject().put("keyword", "加油站").put("option", around),
				poiResults(poi("甲加油站", 116.39, 39.95).put("distance", 1050)), "一公里左右的加油站");
		// The around filter with center 1000 shows the center as 1000.0. Unlike the cheap case,
		// this one waits for a yes.
		assertTrue(lastPrompt().startsWith("为您找到距离在1000.0米左右的1个结果甲加油站"));
		promptEnds();
		hearCommand("yes", null, "确认");
		promptEnds();
		assertNavigatesTo("甲加油站");
	}

	/** Stand-in contacts: one person, found by a part of the name. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// args[0] must be present. The % signs are stripped and the query matches when the one
			// stored name contains the rest, so a part of the name or an empty argument both find
			// the row.
			if ("张三".contains(args[0].replace("%", ""))) {
				// MatrixCursor requires one value per projection column, so the query's projection
				// must have exactly three columns: name, number, then the third value.
				cursor.addRow(new Object[] { "张三", "138 0013 8000", 1 });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
