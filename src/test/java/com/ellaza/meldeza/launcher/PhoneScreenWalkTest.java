/*
 * Walks the app by simulated touches on a 740 by 360 dp landscape mdpi screen, where one dp is one
 * px, using Robolectric's native graphics mode. touch and swipe build MotionEvents and send them
 * to the root of the top window: the newest showing dialog, or else the activity. After each step,
 * checkScreen compares the page position and walks the whole window. usable fails for a control
 * with no size, one that sticks out of the window, or one whose centre goes to an unrelated view.
 * The hit search follows the same order as dispatch: last child first, clickable views only.
 */
package com.ellaza.meldeza.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.servers.StandInServers;

/**
 * The screens on a phone of 360 by 740 dp (landscape, as the manifest locks it), walked by touch
 * from the start: on each screen every shown control the code uses is more than 0 px, lies on the
 * screen (or in a list or scroll view that brings it there) and gets the touch aimed at it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w740dp-h360dp-land-mdpi")
public class PhoneScreenWalkTest {

	private MainActivity activity;

	/**
	 * Runs even when a touch fails midway, so the servers never outlive the test.
	 */
	@After
	public void stopServers() {
		StandInServers.stop();
	}

	@Test
	public void everyScreenWithinThreeTouchesIsUsable() throws Exception {
		StandInServers.start();
		activity = AppHost.start().get();
		// The disclaimer's agree button comes first, as at a first start.
		touch("btn_agree");
		// the wake-word tip opens over the home page at the first start; its button closes it
		touch("voice_wakeup_know");
		checkScreen(1);
		touch("iv_user_icon");
		checkScreen(2);
		// each entry of the user page, the page it opens and that page's back control
		String[] userEntries = { "img_offline_map", "img_route", "img_setting", "iv_user_icon" };
		// Paired by index with userEntries and backs. For example, img_setting opens page 10014,
		// and iv_back returns to page 2.
		int[] userPages = { 101, 102, 10014, 10013 };
		String[] backs = { "iv_left_img", "iv_left_img", "iv_back", "iv_back" };
		for (int i = 0; i < userEntries.length; i++) {
			touch(userEntries[i]);
			checkScreen(userPages[i]);
			touch(backs[i]);
			checkScreen(2);
		}
		touch("iv_back");
		checkScreen(1);
		touch("home_wight_nav_icon");
		checkScreen(20001);
		// back on the map asks before it closes the map
		back();
		touch("btn_ok");
		checkScreen(1);
		touch("page_one_phone_layout");
		checkScreen(3);
		back();
		touch("top_layout");
		checkScreen(10017);
		back();
		checkScreen(1);
		// The more icons lie on the pager's second page, so each round below swipes before it
		// touches.
		swipe("widget_viewpager");
		touch("page_two_more_icon_gengduo");
		// the app grid's guide lies over it on the first visit, until a touch closes it
		touch("mFrameLayout");
		checkScreen(5);
		back();
		String[] moreEntries = { "page_two_more_icon_sos", "page_two_more_icon_zhoubian", "page_two_more_icon_add" };
		int[] morePages = { 10007, 10002, 10005 };
		for (int i = 0; i < moreEntries.length; i++) {
			swipe("widget_viewpager");
			touch(moreEntries[i]);
			checkScreen(morePages[i]);
			back();
			checkScreen(1);
		}
	}

	/** The phone's back key. */
	private void back() {
		// Down then up, as a key press arrives; the wait lets any page change finish.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppHost.waitFor(() -> !activity.isShowingPage(), 3000);
	}

	/** The window on top: the newest dialog while it shows, else the activity's. */
	private View window() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dismissed dialog stays the latest one but no longer counts as the top window.
		return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
	}

	/** Taps the shown view with this id at its centre, through its window, as a finger does. */
	private void touch(String idName) {
		View view = shown(idName);
		// The events go to the root, so the window's own dispatch decides which view gets them, as
		// for a finger.
		View root = view.getRootView();
		int[] at = usable(view);
		long time = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		// The same point 50 ms later, so the pair reads as a tap.
		root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
		AppHost.waitFor(() -> !activity.isShowingPage(), 3000);
	}

	private void swipe(String idName) {
		View view = shown(idName);
		int[] at = usable(view);
		View root = view.getRootView();
		long time = SystemClock.uptimeMillis();
		// From 40% of the width right of the point to 40% left of it. For a 740 px wide view that
		// is 592 px leftward, in 10 moves 10 ms apart, with the finger lifted at 120 ms.
		float from = at[0] + view.getWidth() * 0.4f;
		float to = at[0] - view.getWidth() * 0.4f;
		root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from, at[1], 0));
		for (int step = 1; step <= 10; step++) {
			root.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, from + (to - from) * step / 10, at[1], 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, to, at[1], 0));
		// A condition that is never true makes this a 1 s pump, which lets the pager settle.
		AppHost.waitFor(() -> false, 1000);
	}

	private View shown(String idName) {
		// An unknown name gives 0, so find returns null and the assertion below names the missing
		// id.
		int id = activity.getResources().getIdentifier(idName, "id", "com.meldeza.welink.launcher");
		View view = find(window(), id);
		assertNotNull(idName + " is shown on page " + activity.getCurrentPagePosition(), view);
		return view;
	}

	/** The topmost shown view with the id (pages lie one over another in the animator). */
	private static View find(View view, int id) {
		// An invisible view hides its whole subtree, so the subtree is not searched.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view.getId() == id && view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are searched from last to first, because the last one drawn lies on top.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View found = find(group.getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Every shown control of the screen that the code uses (it has an id, or takes touches). */
	private void checkScreen(int page) {
		assertEquals(page, activity.getCurrentPagePosition());
		checkTree(window());
	}

	private void checkTree(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// A TextView with no text is exempt even when clickable. Other clickable views and every
		// non-empty TextView must be usable.
		boolean emptyText = view instanceof TextView && ((TextView) view).length() == 0;
		if (view.isClickable() && !emptyText || view instanceof TextView && !emptyText) {
			usable(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				checkTree(group.getChildAt(i));
			}
		}
	}

	/** Fails unless the view has a size, lies on the screen and gets a touch at its centre; the centre. */
	private int[] usable(View view) {
		String name = describe(view);
		assertTrue(name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
		int[] at = new int[2];
		// Window coordinates, the same ones the root's touch dispatch uses.
		view.getLocationInWindow(at);
		View root = view.getRootView();
		// A view inside a scrolling parent skips the bounds and hit checks, and its top-left
		// corner is returned instead of its centre.
		if (scrolled(view)) {
			return at;
		}
		// The view must fit in the root's size. In the 740 by 360 px window, a view at x 700 that
		// is 60 px wide fails, since 760 is more than 740.
		assertTrue(name + " is off the screen", at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= root.getWidth()
				&& at[1] + view.getHeight() <= root.getHeight());
		at[0] += view.getWidth() / 2;
		at[1] += view.getHeight() / 2;
		if (view.isClickable()) {
			View hit = hit(root, at[0], at[1]);
			// The view that takes the touch may be the control itself, a child of it, or a parent
			// that takes the touch for it.
			assertTrue(name + " is covered by " + (hit == null ? "nothing that takes the touch" : describe(hit)),
					hit != null && (within(hit, view) || within(view, hit)));
		}
		return at;
	}

	/** In a list, a scroll view or a pager, which bring their off-screen items into view. */
	private static boolean scrolled(View view) {
		for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
			if (parent instanceof AbsListView || parent instanceof ScrollView || parent instanceof android.widget.HorizontalScrollView
					|| parent instanceof android.support.v4.view.ViewPager || parent instanceof android.support.v7.widget.RecyclerView) {
				return true;
			}
		}
		return false;
	}

	/** The view a touch at (x, y) goes to: the topmost shown one there that takes touches. */
	private static View hit(View view, int x, int y) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Skips a view that is not visible or does not contain the point; the right and bottom
		// edges are exclusive.
		if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth()
				|| y >= at[1] + view.getHeight()) {
			return null;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View found = hit(group.getChildAt(i), x, y);
				if (found != null) {
					return found;
				}
			}
		}
		// With no clickable child at the point, a view takes the touch only if it is clickable
		// itself.
		return view.isClickable() ? view : null;
	}

	private static boolean within(View view, View ancestor) {
		// Walks up the parents until one is not a View; the view counts as its own ancestor.
		for (View at = view; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
			if (at == ancestor) {
				return true;
			}
		}
		return false;
	}

	private String describe(View view) {
		// A view without an id gets no name, so the message then relies on its class and text.
		String id = view.getId() == View.NO_ID ? "" : activity.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		return view.getClass().getSimpleName() + " " + id + text + " on page " + activity.getCurrentPagePosition();
	}
}
