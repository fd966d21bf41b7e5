package com.ellaza.meldeza.launcher.receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.AppHost;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.bean.WeMessageBean;
import com.ellaza.meldeza.launcher.db.DatabaseManager;
import com.ellaza.pushservice.mapbarpush.receiver.MapbarPushServiceReceiver;
import com.meldeza.welink.launcher.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.servers.StandInServers;

/** A message the push server sends for an app on the push list becomes a message on the message page. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

	/**
	 * The push-list app's package name, also sent as the message's apiKey and expected back as the
	 * stored source.
	 */
	private static final String DIANPING = "com.meldeza.welink.dianping";

	@Before
	public void servers() throws Exception {
		StandInServers.start();
	}

	@After
	public void stopServers() {
		StandInServers.stop();
	}

	@Test
	public void aPushedMessageReachesTheMessagePage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		MainActivity activity = AppHost.start().get();
		activity.findViewById(R.id.btn_agree).performClick();
		// the app has registered and started its push service; the app on the push list gets installed
		PackageInfo dianping = new PackageInfo();
		dianping.packageName = DIANPING;
		dianping.versionName = "3.0";
		shadowOf(app.getPackageManager()).installPackage(dianping);
		// (Robolectric's manifest receivers lose their data scheme: the system's broadcast is handed over here)
		new MapbarPushServiceReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + DIANPING)));
		AppHost.pump();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(AppHost.waitFor(() -> !StandInServers.pushDevices().isEmpty(), 10000));
		// the user has the message page open
		activity.showPage(4);
		AppHost.pump();

		// customContent is a JSON string inside the message; its appMessageId a-31 and messageType
		// 2 are checked below as the stored appMessageId and platform.
		assertEquals(1, StandInServers.push(null, new JSONObject().put("apiKey", DIANPING).put("messageId", "m-31")
				.put("title", "优惠券到账").put("content", "您有一张优惠券").put("customContent", "{\"appMessageId\":\"a-31\"}")
				.put("messageType", 2).toString()));
		// it is stored as the push list app's message and listed on the open message page
		assertTrue(AppHost.waitFor(() -> DatabaseManager.getInstance(app).getWeMessageDB().getByMsgId("m-31") != null, 10000));
		// Read again after the wait, so the assertions see the stored row.
		WeMessageBean stored = DatabaseManager.getInstance(app).getWeMessageDB().getByMsgId("m-31");
		assertEquals(DIANPING, stored.getSource());
		assertEquals(2, stored.getPlatform());
		assertEquals("a-31", stored.getAppMessageId());
		ListView list = (ListView) activity.findViewById(R.id.list_message_view);
		// One message from one source gives a single row, which shows its unread count.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("1条未读消息", ((TextView) row.findViewById(R.id.content_item_message)).getText().toString());
	}
}
