/*
 * Shows through lists that AppInfo entries match by package name alone. One test removes entries
 * read back from DynamicGridUtils' saved-list string out of a live list. The other removes an
 * entry given a fresh object with only the package set.
 */
package com.ellaza.meldeza.launcher.bean;

import static org.junit.Assert.assertEquals;

import com.ellaza.meldeza.launcher.view.morepage.DynamicGridUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppInfoTest {

	private static AppInfo app(String packageName, String name) {
		AppInfo info = new AppInfo();
		info.setPackageName(packageName);
		info.setName(name);
		return info;
	}

	@SuppressWarnings("unchecked")
	@Test
	public void appsReadBackFromTheSavedListAreRemovedByPackage() {
		// The list goes through SceneList2String and String2SceneList, so the entries removed
		// below are the decoded ones, not the originals.
		String saved = DynamicGridUtils.SceneList2String(new ArrayList<AppInfo>(Arrays.asList(
				app("com.example.a", "A"), app("com.example.b", "B"))));
		List<AppInfo> readBack = DynamicGridUtils.String2SceneList(saved);

		List<AppInfo> live = new ArrayList<AppInfo>(Arrays.asList(
				app("com.example.a", "A new label"), app("com.example.c", "C"), app("com.example.b", "B")));
		// removeAll goes by equals. com.example.a is removed although its label now differs ("A"
		// against "A new label"), and only com.example.c remains.
		live.removeAll(readBack);

		assertEquals(1, live.size());
		assertEquals("com.example.c", live.get(0).getPackageName());
	}

	@Test
	public void removingOneAppTakesOutTheEntryWithThatPackage() {
		List<AppInfo> grid = new ArrayList<AppInfo>(Arrays.asList(app("com.example.a", "A"), app("com.example.b", "B")));
		// A new object with a null name still removes the b entry, so the name plays no part in
		// matching.
		grid.remove(app("com.example.b", null));
		assertEquals(1, grid.size());
		assertEquals("com.example.a", grid.get(0).getPackageName());
	}
}
