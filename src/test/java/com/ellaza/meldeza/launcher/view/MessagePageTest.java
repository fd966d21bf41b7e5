package com.ellaza.meldeza.launcher.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.aitalk.AitalkManager;
import com.ellaza.map.IconOverlay;
import com.ellaza.map.Overlay;
import com.ellaza.meldeza.launcher.AppHost;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.bean.WeMessageBean;
import com.ellaza.meldeza.launcher.db.DatabaseManager;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.view.message.MessageRecord;
import com.ellaza.meldeza.launcher.view.message.PlatformManager;
import com.ellaza.meldeza.launcher.view.message.VoiceBroadcast;
import com.ellaza.meldeza.launcher.view.message.WebWXPlatform;
import com.ellaza.meldeza.launcher.view.navi.RightView;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.widget.SenderDialog;
import com.ellaza.tts.EngineTestEnv;
import com.meldeza.android.welink.headunit.HeadUnitStandIn;
import com.meldeza.android.welink.muapi.WLMuManager;
import com.meldeza.android.welink.wechat.api.GroupNaviController;
import com.meldeza.android.welink.wechat.api.Md5Util;
import com.meldeza.android.welink.wechat.api.WeChatJsonParser;
import com.meldeza.android.welink.wechat.api.WeChatManager;
import com.meldeza.android.welink.wechat.api.WechatManager;
import com.meldeza.android.welink.wechat.http.WeChatVerifyData;
import com.meldeza.android.welink.wechat.model.ContactData;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.MemberBean;
import com.meldeza.android.welink.wechat.model.MsgInfo;
import com.meldeza.welink.launcher.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.servers.StandInServers;

/**
 * The message page from the app's start, with the car connected: messages and contacts stored in
 * the databases are listed once the WeChat engine reports the sign-in (its endpoints are hidden,
 * so the test gives the engine's sign-in result), and each row can be read out, answered by voice
 * and deleted; incoming messages are spoken in turn; a group's row joins its location sharing.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagePageTest {

	/**
	 * Plays the car's side of the links: keys, handshake and microphone records.
	 */
	private HeadUnitStandIn headUnit;
	private MainActivity activity;
	private WebWXPlatform platform;

	private static int freePort() throws Exception {
		// Binding port 0 gets a free port from the system. The socket closes before the number is
		// returned, so the port is free for the app and the head unit to use.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static ContactInfo contact(String userName, String nickName, int sort) {
		// The sort number is given per contact; setUp uses 1, 2 and 3 and the user gets 0.
		ContactInfo contact = new ContactInfo();
		contact.setUserName(userName);
		contact.setNickName(nickName);
		contact.setSortNum(sort);
		return contact;
	}

	private static MemberBean member(String userName, String nickName) {
		MemberBean member = new MemberBean();
		member.setUserName(userName);
		member.setNickName(nickName);
		// The avatar URL is built from the user name. The map test hashes these same URLs to name
		// the cached avatar files.
		member.setHeadUrl("/cgi-bin/mmwebwx-bin/webwxgeticon?username=" + userName);
		return member;
	}

	/** The group "车队" of the user and 安娜, as the app's contacts hold it */
	private static ContactInfo group() {
		// The member map and the member list hold the same beans: the user and 安娜.
		ContactInfo group = contact("@@team", "车队", 3);
		group.setHeadImgUrl("/cgi-bin/mmwebwx-bin/webwxgetheadimg?username=@@team");
		HashMap<String, MemberBean> members = new HashMap<String, MemberBean>();
		members.put("@me", member("@me", "我"));
		members.put("@anna", member("@anna", "安娜"));
		group.setMemberMaps(members);
		group.setMemberList(new ArrayList<MemberBean>(members.values()));
		return group;
	}

	private static WeMessageBean message(String id, String sourceId, String content, long time) {
		WeMessageBean message = new WeMessageBean();
		message.setId(id);
		message.setSourceId(sourceId);
		message.setContent(content);
		message.setContentType(1);
		message.setPlatform(0);
		message.setCreatedTime(time);
		return message;
	}

	/** Drops an app singleton, so that the next getInstance builds it afresh */
	public static void fresh(Class<?> type, String name) throws Exception {
		// The field must be static, because setting it with a null target on an instance field
		// throws NullPointerException.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	@Before
	public void setUp() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the app's singletons that hold the activity start afresh, as in a new process
		fresh(SenderDialog.class, "sSenderDialog");
		fresh(PlatformManager.class, "sPlatformManager");
		fresh(VoiceBroadcast.class, "sVoiceBroadcast");
		fresh(PopDialogManager.class, "instance");
		fresh(DatabaseManager.class, "sDatabaseManager");
		fresh(WechatManager.class, "instance");
		// Two separate ports are taken, one for the message link and one for the data link. The
		// head unit below connects to exactly these ports.
		int msgPort = freePort();
		int dataPort = freePort();
		System.setProperty("welink.msg.port", String.valueOf(msgPort));
		System.setProperty("welink.data.port", String.valueOf(dataPort));
		StandInServers.start();
		// voice wake-up is off (the setting), so the home page queues no wake-up tip
		MyPreferenceManager.getInstance(app).commitBoolean("isOpenArouse", false);
		activity = AppHost.start().get();
		platform = PlatformManager.getInstance(activity).getWebWXPlatform();
		headUnit = new HeadUnitStandIn("127.0.0.1", msgPort, dataPort);
		// Both links must connect before the handshake. The wait on Configs.isConnectCar then
		// confirms the app accepted it.
		headUnit.connect(10000);
		headUnit.connectData(10000);
		headUnit.sendHandshake(new JSONObject().put("name", "HU").put("sn", "SN-7").put("mac", "02:00:00:00:00:02")
				.put("supportRecording", true).put("recordDefault", 0));
		assertTrue(AppHost.waitFor(() -> Configs.isConnectCar, 10000));

		// Two messages and three contacts are stored, so the list should show three rows: 安娜, 博
		// and 车队.
		DatabaseManager db = DatabaseManager.getInstance(activity);
		db.getWeMessageDB().save(message("m1", "@anna", "今天下午三点开会", 1000L));
		db.getWeMessageDB().save(message("m2", "@bo", "路上堵车", 2000L));
		db.getWXContactDB().save(contact("@anna", "安娜", 1), "1000", true);
		db.getWXContactDB().save(contact("@bo", "博", 2), "2000", true);
		db.getWXContactDB().save(group(), "500", true);

		// the message page, with the disclaimer accepted and the automatic sign-in already tried
		Configs.isHideDisclaimer = true;
		Configs.isShowWeChatQRcode = true;
		headUnit.sendKey(5);
		assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == 4, 10000));
		// the engine signs in and loads the contacts
		platform.onWeChatData(23, contact("@me", "我", 0));
		Map<String, ContactInfo> contacts = new HashMap<String, ContactInfo>();
		contacts.put("@anna", contact("@anna", "安娜", 1));
		contacts.put("@bo", contact("@bo", "博", 2));
		contacts.put("@@team", group());
		platform.onWeChatData(20, contacts);
		AppHost.pump();
	}

	@After
	public void tearDown() {
		// headUnit is null if setUp failed before creating it.
		if (headUnit != null) {
			headUnit.disconnect();
		}
		WLMuManager.getInstance(RuntimeEnvironment.getApplication()).destroy();
		DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).release();
		// The map test sets this static user, so it is cleared for the next test.
		WeChatVerifyData.user = null;
		// the speech engine the app started ends with the test, as with the app's process
		AitalkManager.getInstance(RuntimeEnvironment.getApplication()).release();
		EngineTestEnv.stop();
		StandInServers.stop();
	}

	private ListView messageList() {
		return (ListView) activity.findViewById(R.id.list_message_view);
	}

	/** The row of the list for a sender, as the list shows it */
	private View row(String nickName) {
		// Each row is built fresh through the adapter with no recycled view, and rows are matched
		// by their title text. Returns null when no title matches, so a missing sender fails at
		// the caller.
		ListView list = messageList();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (nickName.equals(((TextView) row.findViewById(R.id.title_item_message)).getText().toString())) {
				return row;
			}
		}
		return null;
	}

	@Test
	public void storedMessagesAreListedReadOutMutedAndDeleted() throws Exception {
		// Three rows: two senders plus the group.
		assertEquals(3, messageList().getAdapter().getCount());
		assertNotNull(row("博"));

		// read out: the speech engine starts on the row's message
		VoiceBroadcast broadcast = VoiceBroadcast.getInstance(activity);
		row("安娜").findViewById(R.id.action_message_tts_focus).performClick();
		// Reading out is asynchronous, so the wait checks that speech started and is on 安娜's
		// messages.
		assertTrue(AppHost.waitFor(() -> broadcast.isTTsStarted() && broadcast.isPlayingSourceId("@anna"), 10000));

		// do not disturb
		activity.findViewById(R.id.action_message_disturb_frame).performClick();
		assertTrue(MyPreferenceManager.getInstance(activity).getHintVoiceMode());
		// The second tap turns the mode back off.
		activity.findViewById(R.id.action_message_disturb_frame).performClick();

		// delete, confirmed in the dialog
		row("博").findViewById(R.id.action_message_delete).performClick();
		confirmDelete();
		assertEquals(2, messageList().getAdapter().getCount());
		// Deleting 博's row removes his stored messages and leaves 安娜's in place.
		assertEquals(0, DatabaseManager.getInstance(activity).getWeMessageDB().getBySourceId("@bo").size());
		assertEquals(1, DatabaseManager.getInstance(activity).getWeMessageDB().getBySourceId("@anna").size());
	}

	@Test
	public void voiceReplyRecordedOnTheCarIsUploaded() throws Exception {
		row("安娜").findViewById(R.id.action_message_reply).performClick();
		AppHost.pump();
		// The reply button opens the sender dialog.
		assertTrue(SenderDialog.getInstance(activity).isShowing());

		// the car's microphone
		byte[] pcm = new byte[3200];
		// 3200 bytes with a repeating non-zero pattern; the car sends the same block twice as the
		// recording.
		for (int i = 0; i < pcm.length; i++) {
			pcm[i] = (byte) (i * 7);
		}
		headUnit.sendRecord(pcm);
		headUnit.sendRecord(pcm);
		// The records arrive on a socket thread. The sleep, pump and two-second idle let the
		// dialog receive them and show its send button.
		Thread.sleep(300);
		AppHost.pump();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		View send = null;
		// The send button lives in a window added through the WindowManager, not in the activity's
		// tree. If several views contain it, the last one found wins.
		ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
		for (View view : windows.getViews()) {
			if (view.findViewById(R.id.action_message_send) != null) {
				send = view.findViewById(R.id.action_message_send);
			}
		}
		assertNotNull(send);
		send.performClick();
		assertTrue(!SenderDialog.getInstance(activity).isShowing());

		// the recording reaches the voice server, which streams it back by its key
		byte[] amr = null;
		String key = null;
		// The upload runs in the background, so the check polls for up to 10 s.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			AppHost.pump();
			Thread.sleep(100);
			// The AMR file is read again on every pass, so the key matches what is finally
			// written.
			amr = Files.readAllBytes(Paths.get(MessageRecord.getInstance().getAMRFilePath()));
			StringBuilder md5 = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(amr)) {
				md5.append(String.format("%02x", b & 0xff));
			}
			// The MD5 hex digest is 32 characters, and the key is its first 16.
			key = md5.substring(0, 16);
			// A 404 from HttpURLConnection shows up here as FileNotFoundException. That means no
			// upload yet, so the loop tries again.
			try (InputStream in = new URL("https://service.example/welink/getInfor_stream?shortUrl="
					+ "https://voice.example/welink/getWelinkJsp?vk=" + key).openStream()) {
				assertArrayEquals(amr, in.readAllBytes());
				return;
			} catch (java.io.FileNotFoundException e) {
				// not uploaded yet
			}
		}
		// Reached only when no pass found the server returning the same bytes within 10 s.
		throw new AssertionError("the recording did not reach the voice server");
	}

	private static MsgInfo incoming(String id, int type, String from, String content) {
		MsgInfo msg = new MsgInfo();
		msg.setMsgId(id);
		msg.setMsgType(type);
		msg.setFromUserName(from);
		msg.setToUserName("@me");
		msg.setContent(content);
		return msg;
	}

	@Test
	public void incomingMessagesAreSpokenInTurnAndALocationGoesFirst() throws Exception {
		VoiceBroadcast broadcast = VoiceBroadcast.getInstance(activity);
		// the stored unread messages are spoken first, each leaving the queue when done
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		AppHost.pump();
		assertTrue(broadcast.getLiveBroadcastQueue().isEmpty());
		assertEquals(0, DatabaseManager.getInstance(activity).getWeMessageDB().getAll().size());

		platform.onWeChatData(9, Arrays.asList(incoming("n1", 1, "@anna", "到了吗"), incoming("n2", 1, "@bo", "我在路上")));
		assertTrue(AppHost.waitFor(() -> broadcast.isTTsStarted() && broadcast.isPlayingSourceId("@anna"), 10000));
		// While 安娜's message is spoken it stays in the queue, so both messages count.
		assertEquals(2, broadcast.getLiveBroadcastQueue().size());

		// the first is spoken to its end and leaves the queue; the second follows
		assertTrue(AppHost.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return broadcast.isTTsStarted() && broadcast.isPlayingSourceId("@bo");
		}, 10000));
		assertEquals("n2", broadcast.getLiveBroadcastQueue().get(0).getId());
		// Once spoken, n1 leaves the queue and is deleted from the database.
		assertEquals(null, DatabaseManager.getInstance(activity).getWeMessageDB().getByMsgId("n1"));

		// a location comes before the waiting text: it is shown at once
		MsgInfo location = incoming("n3", 3, "@anna", "天安门广场");
		// Type 3 marks a location message, with a point and a place name.
		location.setPoint(new Point(116397128, 39909000));
		location.setPoiname("天安门");
		platform.onWeChatData(9, Arrays.asList(location));
		assertTrue(AppHost.waitFor(() -> PopDialogManager.getInstance(activity).isWXLocationShowing(), 10000));
		// Showing the location does not interrupt the speech under way, and n2 keeps its place at
		// the head of the queue.
		assertTrue(broadcast.isPlayingSourceId("@anna"));
		assertEquals("n2", broadcast.getLiveBroadcastQueue().get(0).getId());
	}

	/** A group message that ends in a mention of the user, with no blank after it, is read out as addressed to the user. */
	@Test
	public void groupMessageEndingInAMentionOfTheUserIsReadAsAddressedToThem() throws Exception {
		VoiceBroadcast broadcast = VoiceBroadcast.getInstance(activity);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		AppHost.pump();
		MsgInfo mention = incoming("n4", 1, "@@team", "到了吗 @我");
		// The group message carries the member who said it. The expected text names the group and
		// 安娜, with the trailing mention read as shown.
		mention.setSayUserName("@anna");
		platform.onWeChatData(9, Arrays.asList(mention));
		assertTrue(AppHost.waitFor(() -> broadcast.isTTsStarted() && broadcast.isPlayingSourceId("@@team"), 10000));
		assertEquals("微信车队好友安娜说,到了吗 爱特你说,", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
	}

	/** Weather queued while a message is spoken follows that message, which is spoken once. */
	@Test
	public void weatherQueuedDuringAMessageIsSpokenAfterIt() throws Exception {
		VoiceBroadcast broadcast = VoiceBroadcast.getInstance(activity);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		AppHost.pump();
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// Texts spoken before this point, such as the stored messages, are left out of the final
		// comparison.
		int before = tts.getSpokenTextList().size();

		platform.onWeChatData(9, Arrays.asList(incoming("n1", 1, "@anna", "到了吗")));
		assertTrue(AppHost.waitFor(() -> broadcast.isTTsStarted() && broadcast.isPlayingSourceId("@anna"), 10000));
		// the home page's weather report, queued as the home page does
		broadcast.addWeather("北京今天晴");
		broadcast.startBroadcast();
		assertTrue(AppHost.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Done means no message is playing, no weather is pending and the queue is empty. The
			// spoken texts must then be the message once, followed by the weather.
			return !broadcast.isMessagePlaying() && !broadcast.isWeatherIn() && broadcast.getLiveBroadcastQueue().isEmpty();
		}, 10000));
		List<String> spoken = tts.getSpokenTextList();
		assertEquals(Arrays.asList("微信好友安娜说,到了吗", "北京今天晴"), spoken.subList(before, spoken.size()));
	}

	/** A location the user sends to themself, after signing in again and before the contacts load, is shown. */
	@Test
	public void ownLocationBeforeTheContactsLoadIsShown() throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		AppHost.pump();
		// the engine signs out and in again; its contact list has not loaded yet
		platform.onWeChatData(25, null);
		platform.onWeChatData(23, contact("@me", "我", 0));
		AppHost.pump();
		MsgInfo location = incoming("n5", 3, "@me", "天安门广场");
		location.setPoint(new Point(116397128, 39909000));
		location.setPoiname("天安门");
		// The location is sent from the user's own name, before any contact data arrives.
		platform.onWeChatData(9, Arrays.asList(location));
		assertTrue(AppHost.waitFor(() -> PopDialogManager.getInstance(activity).isWXLocationShowing(), 10000));
	}

	/** With every row deleted, the signed-in page shows its introduction card again. */
	@Test
	public void deletingEveryRowShowsTheIntroductionCard() throws Exception {
		ViewPager cards = (ViewPager) activity.findViewById(R.id.view_child_content);
		// Pager item 3 is the one showing the list; once no rows are left it moves to item 2.
		assertEquals(3, cards.getCurrentItem());
		for (int n = 0; n < 3; n++) {
			ListView list = messageList();
			// The first row is always the one deleted, with the list read again each time, so
			// three passes empty a three-row list.
			list.getAdapter().getView(0, null, list).findViewById(R.id.action_message_delete).performClick();
			confirmDelete();
		}
		assertEquals(0, messageList().getAdapter().getCount());
		assertEquals(2, cards.getCurrentItem());
	}

	/** Confirms the delete dialog a row's delete button opens (its confirm is the dialog's cancel button). */
	private void confirmDelete() {
		// The dialog may appear only after some pumping, so the check is retried up to ten times.
		// A dialog counts only when it is showing and its description is the delete title. If none
		// matches, nothing is clicked and the caller's count assertion fails.
		for (int i = 0; i < 10; i++) {
			AppHost.pump();
			Dialog dialog = ShadowDialog.getLatestDialog();
			View confirm = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tv_desc);
			if (confirm != null && activity.getString(R.string.msg_delete_title).equals(((TextView) confirm).getText().toString())) {
				dialog.findViewById(R.id.btn_cancel).performClick();
				break;
			}
		}
		AppHost.pump();
	}

	private static ContactData data(String userName, String nickName, String headUrl, List<MemberBean> members) {
		ContactData data = new ContactData();
		data.setUserName(userName);
		data.setNickName(nickName);
		data.setHeadImgUrl(headUrl);
		// With null, the member list is left as ContactData has it by default.
		if (members != null) {
			data.setMemberList(members);
		}
		return data;
	}

	@Test
	public void joiningAGroupsLocationSharingShowsTheMembersOnTheMap() throws Exception {
		// the engine's sign-in loaded the user, the group with its members and their avatars
		ContactInfo team = group();
		// The contact map is taken from inside the WeChat engine by reflection. That lets the test
		// give it the group with its members and 安娜, as a sign-in would.
		Field engine = WechatManager.class.getDeclaredField("accountManager");
		engine.setAccessible(true);
		Map<String, ContactData> engineContacts = ((WeChatManager) engine.get(WechatManager.getInstance(activity))).getContacts();
		engineContacts.put("@@team", data("@@team", "车队", team.getHeadImgUrl(), team.getMemberList()));
		engineContacts.put("@anna", data("@anna", "安娜", member("@anna", "").getHeadUrl(), null));
		WeChatVerifyData.user = data("@me", "我", member("@me", "").getHeadUrl(), null);
		// Each avatar is written into the cache under the MD5 of its URL, so the group view finds
		// all three without downloading them.
		File cache = new File(activity.getCacheDir(), "wechat_image");
		cache.mkdirs();
		for (String url : new String[] { team.getHeadImgUrl(), member("@me", "").getHeadUrl(), member("@anna", "").getHeadUrl() }) {
			Files.write(new File(cache, Md5Util.md5(url)).toPath(), ("avatar " + url).getBytes("UTF-8"));
		}

		// the group's location icon, then "go now" in the dialog
		row("车队").findViewById(R.id.action_group_location).performClick();
		AppHost.pump();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog.findViewById(R.id.group_navi_negative));
		dialog.findViewById(R.id.group_navi_negative).performClick();
		// "Go now" opens page 20001. The group view then waits for the group server before it
		// shows the group icon.
		assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == 20001, 10000));
		// the group server lets the user in: the map's group view starts
		RightView rightView = NaviManager.getNaviManager().getmapPage().getRightView();
		assertTrue(AppHost.waitFor(() -> rightView.getContactInfo() != null
				&& rightView.findViewById(R.id.groupIcon).getVisibility() == View.VISIBLE, 10000));

		// 安娜's phone shares her position with the group server; the car's fix comes in and the
		// app's location updates bring her onto the map
		String anna = null;
		// 安娜's user id is the one the group server gave her when the user joined.
		for (MemberBean member : WechatManager.getInstance(activity).getCurrGroupMembers()) {
			if ("@anna".equals(member.getUserName())) {
				anna = member.getUserid();
			}
		}
		Field groups = WechatManager.class.getDeclaredField("groupManager");
		groups.setAccessible(true);
		Field groupId = GroupNaviController.class.getDeclaredField("groupId");
		groupId.setAccessible(true);
		// The group id is read by reflection from the group controller, so the shared position
		// goes to the group the app joined.
		String share = WeChatJsonParser.buildLocationJson((String) groupId.get(groups.get(WechatManager.getInstance(activity))),
				anna, 39.92, 116.41);
		HttpURLConnection post = (HttpURLConnection) new URL("https://group-service.example/welink/api-wxgroup/group/updateLoc.json").openConnection();
		post.setDoOutput(true);
		post.setRequestProperty("Content-Type", "application/json");
		post.getOutputStream().write(share.getBytes("UTF-8"));
		// The server must take the update (200) before the map can show it.
		assertEquals(200, post.getResponseCode());

		// A GPS fix is simulated with location and the provider both enabled. The app's location
		// updates are what bring the members onto the map.
		LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setLocationEnabled(true);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.909);
		fix.setLongitude(116.397);
		fix.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(fix);
		// The map point is the shared position times 100000: 116.41 becomes 11641000 and 39.92
		// becomes 3992000.
		Point annaOnMap = new Point(11641000, 3992000);
		assertTrue(AppHost.waitFor(() -> {
			// Each poll idles the main looper by 500 ms, then looks for an icon overlay at 安娜's
			// point.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			for (Overlay overlay : NaviManager.getNaviManager().getMapView().getMapRenderer().getOverlays()) {
				if (overlay instanceof IconOverlay && annaOnMap.equals(overlay.getPosition())) {
					return true;
				}
			}
			return false;
		}, 10000));
	}
}
