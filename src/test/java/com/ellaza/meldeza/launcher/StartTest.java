/*
 * Starts MainActivity through AppHost and checks where it lands, that pages open and return, how
 * an outside page change arrives, and how a bad page id is handled. After start the current page
 * is 1, the MainPage, and its view is launcher_main. Page changes take time, so each check polls
 * through AppHost.waitFor until the position is right and isShowingPage is false.
 */
package com.ellaza.meldeza.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.service.PageChangedService;
import com.ellaza.meldeza.launcher.view.MainPage;
import com.ellaza.scale.ScaleCalculator;
import com.meldeza.welink.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start and page navigation, from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Every page id PageManager creates, besides the home page 1; the map page first, as the
	 * navigation pages are reached from it (it sets up the map controller they read).
	 */
	private static final int[] PAGES = { 20001, 2, 3, 4, 5, 100, 101, 102, 10002, 20005, 30001, 30002, 30003, 30004,
			10005, 10006, 10017, 10016, 10007, 10008, 10009, 10010, 10012, 10013, 10014, 10015, 10018 };

	@Test
	public void appStartsOnTheHomePage() {
		MainActivity activity = AppHost.start().get();
		assertSame(activity.getApplication(), MainApplication.getInstance());
		assertNotNull(ScaleCalculator.getInstance());
		assertEquals(1, activity.getCurrentPagePosition());
		assertTrue(activity.getCurrentPageObj().getPage() instanceof MainPage);
		View home = activity.findViewById(R.id.launcher_main);
		assertSame(home, activity.getCurrentPageObj().getView());
		assertTrue(home.isShown());
		ViewPager widgets = (ViewPager) activity.findViewById(R.id.widget_viewpager);
		// The widget pager on the home page holds exactly two screens.
		assertEquals(2, widgets.getAdapter().getCount());
	}

	@Test
	public void everyPageOpensAndGoesBackOneAfterAnother() {
		final MainActivity activity = AppHost.start().get();
		// Each page is opened from home and left with showPrevious before the next one, so every
		// page starts from the same state.
		for (final int page : PAGES) {
			// some pages read the filter their callers always give (e.g. the terms page's flag)
			activity.showPage(1, page, new FilterObj(1));
			// A page counts as open only once both hold within 3000: the position equals its id
			// and isShowingPage reports false.
			assertTrue("page " + page + " opens", AppHost.waitFor(() -> activity.getCurrentPagePosition() == page && !activity.isShowingPage(), 3000));
			activity.showPrevious();
			assertTrue("page " + page + " goes back", AppHost.waitFor(() -> activity.getCurrentPagePosition() == 1 && !activity.isShowingPage(), 3000));
		}
	}

	@Test
	public void aPageChangeFromOutsideReachesTheAskedHomeScreen() {
		MainActivity activity = AppHost.start().get();
		// what MainActivity sends itself (messages 107/108) when another app is on top
		activity.startService(new Intent(activity, PageChangedService.class).putExtra("PAGE_POSITION", 1).putExtra("SNAP_SCREEN", 1));
		// pump lets the service's work reach the activity before the pager is read.
		AppHost.pump();
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.widget_viewpager)).getCurrentItem());
	}

	@Test
	public void anUnknownPageIsRefused() {
		MainActivity activity = AppHost.start().get();
		try {
			// The one-argument showPage must throw IllegalArgumentException for an id outside the
			// known pages. The check after the catch shows the refused call left page 1 in place.
			activity.showPage(4242);
			fail("an unknown page id is accepted");
		} catch (IllegalArgumentException expected) {
		}
		assertEquals(1, activity.getCurrentPagePosition());
	}
}
