/*
 * Drives AppActivity's page stack through a minimal subclass whose pages are bare Views tagged
 * with their position. Each test moves between pages with showPage and showPrevious, lets the main
 * looper run long enough for animations to end, then checks the current position, the stack size,
 * and the animator's children and visibility.
 */
package com.ellaza.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.PageObject;
import com.ellaza.android.widget.MViewAnimator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppActivityPageStackTest {

	/** The main page sits in the animator from the start, as in the app's layout. */
	public static class StackActivity extends AppActivity {
		/**
		 * Generated at run time so getAnimatorResId can point AppActivity at an animator built in
		 * code.
		 */
		int animatorId = View.generateViewId();

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			FrameLayout root = new FrameLayout(this);
			MViewAnimator animator = new MViewAnimator(this);
			animator.setId(animatorId);
			root.addView(animator);
			setContentView(root);
			PageObject main = createPage(getMainPosition());
			animator.addView(main.getView());
			// Pushing the main page here makes it the bottom of the stack, which is why the later
			// stack sizes count it.
			pushPage(main, -1, null);
		}

		@Override
		public int getAnimatorResId() {
			return animatorId;
		}

		@Override
		public PageObject createPage(int position) {
			View view = new View(this);
			// Every page gets a fresh View and a NumberedPage reporting the requested position, so
			// pages can be told apart.
			return new PageObject(position, view, new NumberedPage(this, view, this, position));
		}

		@Override
		public void onFinishedInit(int finishType) {
		}
	}

	static class NumberedPage extends BasePage {
		private final int position;

		NumberedPage(Context context, View view, ActivityInterface activity, int position) {
			super(context, view, activity);
			this.position = position;
		}

		@Override
		public int getMyViewPosition() {
			return position;
		}
	}

	private StackActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(StackActivity.class).setup().get();
	}

	private void settle() {
		// Advances the main looper clock by one second so posted animation steps and their end
		// callbacks run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void pageChangesAfterAnAnimatedOneAreAccepted() {
		activity.showPage(2);
		settle();
		// The animated change has finished here, so the following showPage(3) is the case under
		// test.
		assertFalse(activity.isShowingPage());
		assertEquals(2, activity.getCurrentPagePosition());

		activity.showPage(3);
		settle();
		assertEquals(3, activity.getCurrentPagePosition());

		activity.showPrevious();
		settle();
		assertEquals(2, activity.getCurrentPagePosition());
		// Main page and page 2 remain after page 3 is popped, and the animator keeps only the
		// visible page's view.
		assertEquals(2, activity.getPages().size());
		MViewAnimator animator = (MViewAnimator) activity.findViewById(activity.animatorId);
		assertEquals(1, animator.getChildCount());
		assertSame(activity.getCurrentPageObj().getView(), animator.getChildAt(0));
	}

	@Test
	public void pageChangeWithoutAnimationEndsAtOnce() {
		// No settle call follows, so these asserts show this overload completes the change before
		// returning.
		activity.showPage(-1, 2, null, null, null);
		assertFalse(activity.isShowingPage());
		activity.showPage(-1, 3, null, null, null);
		assertEquals(3, activity.getCurrentPagePosition());
		// Three pages: main, 2 and 3.
		assertEquals(3, activity.getPages().size());
	}

	@Test
	public void outPageHidesTheAnimatorAndLeavingItShowsItAgain() {
		MViewAnimator animator = (MViewAnimator) activity.findViewById(activity.animatorId);
		// The out position takes the animator off screen at once, with no looper idling.
		activity.showPage(activity.getOutPosition());
		assertFalse(activity.isShowingPage());
		assertEquals(View.GONE, animator.getVisibility());

		activity.showPrevious();
		settle();
		assertEquals(activity.getMainPosition(), activity.getCurrentPagePosition());
		assertEquals(View.VISIBLE, animator.getVisibility());
	}
}
