/*
 * Checks in one long test that broadcasts from other apps and from the system reach the running
 * app. The command channel's reply is read back from the shadow's sent broadcasts. Network,
 * Bluetooth and battery changes are read from the home page's status bar, and package changes and
 * app-store installs from MainApplication's static lists. The network helper rewrites the shadow
 * network state and then broadcasts the connectivity change. The deliver helper resolves manifest
 * receivers itself, so filters with data schemes still match. Each step pumps the main looper
 * before asserting, so receivers have run.
 */
package com.ellaza.meldeza.launcher.receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.AppHost;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.bean.AppData;
import com.ellaza.meldeza.launcher.bean.AppInfo;
import com.meldeza.welink.launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.List;

import stubs.servers.StandInServers;

/** Broadcast commands and system changes, from the running app. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastCommandsTest {

	private static final String XIMALAYA = "com.ximalaya.ting.android.car";

	@Before
	public void servers() throws Exception {
		StandInServers.start();
	}

	@After
	public void stopServers() {
		StandInServers.stop();
	}

	/**
	 * Counts entries whose package name equals pkg. Anything that is not an AppInfo is cast to
	 * AppData, so a list of another type throws ClassCastException. A null name never matches.
	 */
	private static int count(List<?> list, String pkg) {
		int n = 0;
		for (Object item : list) {
			String name = item instanceof AppInfo ? ((AppInfo) item).getPackageName() : ((AppData) item).getPackageName();
			n += pkg.equals(name) ? 1 : 0;
		}
		return n;
	}

	/**
	 * Sets the wifi and mobile states, then broadcasts CONNECTIVITY_ACTION and pumps, so the
	 * status bar has updated when this returns.
	 */
	private static void network(Application app, NetworkInfo.State wifi, NetworkInfo.State mobile) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null,
				ConnectivityManager.TYPE_WIFI, 0, true, wifi));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(null,
				ConnectivityManager.TYPE_MOBILE, 0, true, mobile));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppHost.pump();
	}

	/**
	 * Hands a system broadcast to each receiver the manifest declares for it, as Android does
	 * (Robolectric's own delivery loses the filters' data schemes).
	 */
	private static void deliver(Application app, Intent intent) throws Exception {
		// Each matching receiver is built fresh through its no-argument constructor and called
		// directly. A receiver without a reachable no-argument constructor makes this throw.
		for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance())
					.onReceive(app, intent);
		}
		AppHost.pump();
	}

	@Test
	public void commandsAndStateChangesReachTheHomePage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		MainActivity activity = AppHost.start().get();
		// at start the white list and the app store's answer come from their servers
		assertTrue(AppHost.waitFor(() -> Configs.whiteListSave != null && count(Configs.whiteListSave, XIMALAYA) == 1
				&& Configs.isAppStoreRequest, 10000));

		// another app asks for the link state and gets it on COMMAND_RESULT
		app.sendBroadcast(new Intent("com.meldeza.action.COMMAND_SEND").putExtra("com.meldeza.extra.COMMAND_DATA",
				"{\"command\":{\"method\":\"getWeLinkState\"}}"));
		// Pumping first makes sure the app's reply has been broadcast before the recorded intents
		// are scanned.
		AppHost.pump();
		String answer = null;
		// If several COMMAND_RESULT broadcasts were sent, the last one wins.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if ("com.meldeza.action.COMMAND_RESULT".equals(sent.getAction())) {
				answer = sent.getStringExtra("com.meldeza.extra.COMMAND_DATA");
			}
		}
		// linkState is false because no car connects in this test.
		assertEquals("{\"moduleName\":\"WeLink\",\"version\":0,\"command\":{\"method\":\"onWeLinkState\","
				+ "\"extData\":{\"linkState\":false}}}", answer);

		// network, battery and Bluetooth reach the home page's status bar
		View home = activity.findViewById(R.id.launcher_main);
		ImageView net = (ImageView) home.findViewById(R.id.iv_home_state_netWork);
		// With wifi connected the icon shows the wifi drawable; with both networks down the icon
		// is hidden.
		network(app, NetworkInfo.State.CONNECTED, NetworkInfo.State.DISCONNECTED);
		assertEquals(View.VISIBLE, net.getVisibility());
		assertEquals(R.drawable.home_state_wifi, shadowOf(net.getDrawable()).getCreatedFromResId());
		network(app, NetworkInfo.State.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
		assertEquals(View.GONE, net.getVisibility());
		app.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
				.putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
		// Level 45 out of scale 100 is shown as 45%.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100));
		// the first battery change waits 3 s for the page
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		AppHost.pump();
		assertEquals(View.VISIBLE, home.findViewById(R.id.iv_home_state_bluetooth).getVisibility());
		assertEquals("45%", ((TextView) home.findViewById(R.id.tv_home_state_electric)).getText().toString());

		// an app of the white list is installed, then removed
		PackageInfo pi = new PackageInfo();
		pi.packageName = XIMALAYA;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = XIMALAYA;
		pi.applicationInfo.nonLocalizedLabel = "喜马拉雅";
		// Registering the package first lets the add receiver read its label, which is checked
		// below.
		shadowOf(app.getPackageManager()).installPackage(pi);
		deliver(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + XIMALAYA)));
		assertEquals(1, count(MainApplication.mobileappList, XIMALAYA));
		// The label check reads index 0, so the newly added app must be first in the list.
		assertEquals("喜马拉雅", MainApplication.mobileappList.get(0).getName());
		deliver(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + XIMALAYA)));
		assertEquals(0, count(MainApplication.mobileappList, XIMALAYA));

		// the app store installs apps: the launcher itself is skipped, the others are listed
		int saved = MainApplication.saveAppList.size();
		app.sendBroadcast(new Intent("com.meldeza.action.APPSTORE_COMMAND_SEND").putExtra("com.meldeza.extra.COMMAND_DATA",
				"{\"command\":{\"method\":\"installApplication\",\"extData\":{\"appList\":[{\"packagename\":\""
						+ app.getPackageName() + "\"},{\"packagename\":\"" + XIMALAYA + "\"}]}}}"));
		AppHost.pump();
		// Two package names are sent but the list grows by one, because the launcher's own package
		// is skipped.
		assertEquals(saved + 1, MainApplication.saveAppList.size());
		assertEquals(1, count(MainApplication.saveAppList, XIMALAYA));

		// a place from another app starts navigation on the map page
		app.sendBroadcast(new Intent("com.ellaza.meldeza.launcher.dianpingtonav").putExtra("message", "天安门,116.397,39.909"));
		AppHost.pump();
		// Starting navigation leaves page 20001 as the current page.
		assertEquals(20001, activity.getCurrentPagePosition());
	}
}
