package com.ellaza.meldeza.launcher.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.meldeza.launcher.AppHost;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.bean.AppInfo;
import com.ellaza.meldeza.launcher.view.morepage.DynamicGridUtils;
import com.meldeza.welink.launcher.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubs.servers.StandInServers;

/** The app grid: installed apps offered by the white list, added to and removed from the grid; app-store apps listed. */
@RunWith(RobolectricTestRunner.class)
public class AppGridTest {

	@After
	public void stopServers() {
		StandInServers.stop();
	}

	/**
	 * Registers a package with a label but no launchable activity; QQMusicTest.installLaunchable
	 * is used where the app must be startable.
	 */
	static void install(String pkg, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/**
	 * Reads the grid list from the saved file, so the check covers what was persisted, not what
	 * the view shows.
	 */
	private static List<String> appList(MainActivity activity) {
		List<String> packages = new ArrayList<String>();
		List<AppInfo> apps = DynamicGridUtils.String2SceneList(DynamicGridUtils.toString(new File(activity.getFilesDir(), "appList")));
		for (AppInfo app : apps) {
			packages.add(app.getPackageName());
		}
		return packages;
	}

	/** The grid cell whose title (tv_title / del_tv_title) reads the name. */
	private static View cell(View root, int grid, int title, String name) {
		// Scans the pager's direct children for a title view with the given text and returns that
		// cell, or null. contentEquals compares the characters of any CharSequence.
		ViewGroup pager = (ViewGroup) root.findViewById(grid);
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView text = (TextView) pager.getChildAt(i).findViewById(title);
			if (text != null && name.contentEquals(text.getText())) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void whiteListedAppIsAddedToTheGridAndRemoved() throws Exception {
		// The speech app is launchable and white-listed, so it is offered; WeChat is installed but
		// must not be offered.
		QQMusicTest.installLaunchable("com.sinovoice.tts", "语音合成");
		install("com.tencent.mm", "微信");
		install("com.autonavi.amapauto", "高德地图车机版");
		StandInServers.start();
		final MainActivity activity = HomeScreenTest.startAndAgree();
		// Both the app store and the white list must have answered before the grid's contents are
		// checked.
		assertTrue(AppHost.waitFor(() -> Configs.isAppStoreRequest && Configs.whiteRequestState, 10000));
		// the app store holds the map app: it joins the grid as a store entry
		assertTrue(appList(activity).contains("com.autonavi.amapauto"));
		// The speech app is offered but not on the grid until the user adds it.
		assertFalse(appList(activity).contains("com.sinovoice.tts"));

		activity.showPage(1, 10005, null);
		final View[] offered = new View[1];
		// The assignment inside the condition keeps the found cell for use after the wait; a
		// one-element array is needed because a captured local must be effectively final.
		assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == 10005
				&& (offered[0] = cell(activity.getCurrentPageObj().getView(), R.id.draggable_grid_view_pager, R.id.tv_title, "语音合成")) != null, 5000));
		assertNull("a barred app is not offered", cell(activity.getCurrentPageObj().getView(), R.id.draggable_grid_view_pager, R.id.tv_title, "微信"));
		// Tapping the offered icon adds the app and saves the list.
		offered[0].findViewById(R.id.image_icon).performClick();
		AppHost.pump();
		assertTrue(appList(activity).contains("com.sinovoice.tts"));
		activity.showPrevious();
		assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == 1 && !activity.isShowingPage(), 5000));

		activity.showPage(1, 5, null); // the grid lists it and starts it
		assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == 5 && !activity.isShowingPage(), 5000));
		cell(activity.getCurrentPageObj().getView(), R.id.draggable_grid_view_pager, R.id.tv_title, "语音合成").performClick();
		// Tapping the grid cell starts the speech app's activity.
		assertEquals("com.sinovoice.tts", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

		activity.showPage(5, 10006, null);
		assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == 10006 && !activity.isShowingPage(), 5000));
		View added = cell(activity.getCurrentPageObj().getView(), R.id.del_draggable_grid_view_pager, R.id.del_tv_title, "语音合成");
		// Removing the added app keeps the store entry for the map app.
		added.findViewById(R.id.del_image_icon).performClick();
		AppHost.pump();
		assertFalse(appList(activity).contains("com.sinovoice.tts"));
		assertTrue(appList(activity).contains("com.autonavi.amapauto"));
	}

	/** Back on the delete page from another page, each app of the grid is listed once. */
	@Test
	public void deletePageShownAgainListsEachAppOnce() throws Exception {
		// an app the user added to the grid in an earlier session
		install("com.example.notes", "便签");
		// Marked as added by the user and written to appList before start, so the grid loads it at
		// launch.
		AppInfo notes = new AppInfo();
		notes.setPackageName("com.example.notes");
		notes.setName("便签");
		notes.setAddMore(true);
		List<AppInfo> saved = new ArrayList<AppInfo>();
		saved.add(notes);
		DynamicGridUtils.toFile(DynamicGridUtils.SceneList2String(saved), new File(RuntimeEnvironment.getApplication().getFilesDir(), "appList"));
		StandInServers.start();
		final MainActivity activity = HomeScreenTest.startAndAgree();
		assertTrue(AppHost.waitFor(() -> Configs.isAppStoreRequest && Configs.whiteRequestState, 10000));

		activity.showPage(1, 10006, null);
		assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == 10006 && !activity.isShowingPage(), 5000));
		ViewGroup grid = (ViewGroup) activity.getCurrentPageObj().getView().findViewById(R.id.del_draggable_grid_view_pager);
		assertEquals(1, grid.getChildCount());
		activity.showPage(10006, 10014, null);
		assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == 10014 && !activity.isShowingPage(), 5000));
		activity.showPrevious();
		assertTrue(AppHost.waitFor(() -> activity.getCurrentPagePosition() == 10006 && !activity.isShowingPage(), 5000));
		// The grid view kept from the first visit still holds one child after the return, so
		// showing the page again did not add the app twice.
		assertEquals(1, grid.getChildCount());
	}
}
