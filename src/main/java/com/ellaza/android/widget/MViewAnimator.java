/*
 * setDisplayedChild records both pages, finds the view shown now, adds the incoming view if
 * doMySelf is set, and starts the in and out slides while watching only one of them. The end comes
 * through viewAnimatorListener, or through endFallback, which is posted for the animation's
 * duration plus 200 ms. releaseAnimation removes that fallback and the animation listeners.
 * animationListener clears outPage and inPage before passing them to helperListener. Everything
 * here runs on the main thread, which both the view calls and the handler assume.
 */
package com.ellaza.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.ellaza.android.model.PageObject;

/**
 * The page container. setDisplayedChild adds the incoming page's view, slides the shown view out
 * and the new one in, then removes the old view and reports the end. The end is reported also
 * when there is no animation or the animation does not run, so page changes never lock.
 */
public class MViewAnimator extends FrameLayout {

	/**
	 * Told the end of a page change with the two pages and the flag given to setDisplayedChild.
	 */
	public abstract static class OnAnimatorHelperListener {
		public abstract void onAnimationEnd(PageObject outPage, PageObject inPage, int flag);
	}

	/**
	 * The animation events as ViewAnimatorListener forwards them.
	 */
	interface OnAnimationListener {
		void onAnimationStart(Animation animation);

		void onAnimationRepeat(Animation animation);

		void onAnimationEnd(int previousIndex, int currentIndex, int animationType);
	}

	/**
	 * Extra time after an animation's duration before its end is reported anyway.
	 */
	private static final long END_MARGIN = 200L;

	/**
	 * previousView is the view sliding out, or null when there is none or it is no longer a child
	 * of this container; currentView is the page view shown last.
	 */
	View previousView;
	View currentView;
	/**
	 * Child indexes taken during setDisplayedChild; previousIndex is -1 without a previous view,
	 * and currentIndex is -1 when the incoming view is not a child.
	 */
	int previousIndex;
	int currentIndex;
	/**
	 * The from value of the last setDisplayedChild, reported back as the flag.
	 */
	int animationType;
	OnAnimationListener animationListener = new OnAnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(int previousIndex, int currentIndex, int animationType) {
			// Both pages are taken and cleared before the callback, so a setDisplayedChild started
			// from inside the callback keeps its own pages.
			PageObject out = outPage, in = inPage;
			outPage = null;
			inPage = null;
			if (helperListener != null) {
				helperListener.onAnimationEnd(out, in, animationType);
			}
		}
	};

	private OnAnimatorHelperListener helperListener;
	private boolean doMySelf;
	private PageObject outPage;
	private PageObject inPage;
	private Animation inAnimation;
	private Animation outAnimation;
	private final ViewAnimatorListener viewAnimatorListener = new ViewAnimatorListener(this);
	/**
	 * The same endFallback instance is always posted and removed, so removeCallbacks finds it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Ends the change when the animation has not reported its end in time.
	 */
	private final Runnable endFallback = new Runnable() {

		@Override
		public void run() {
			// Makes the same call as the path with no animation, so a timeout ends the change
			// exactly as a missing animation would.
			viewAnimatorListener.onAnimationEnd(null);
		}
	};

	public MViewAnimator(Context context) {
		super(context);
	}

	public MViewAnimator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * When set, the animator adds the incoming page's view itself.
	 */
	public void setDoMySelf(boolean doMySelf) {
		this.doMySelf = doMySelf;
	}

	public void setOnAnimatorHelperListener(OnAnimatorHelperListener listener) {
		this.helperListener = listener;
	}

	/**
	 * Shows in's view in place of the view shown now. from is handed back as the flag of the end
	 * report; forward does not change the slide, which the animations give.
	 */
	public void setDisplayedChild(PageObject out, PageObject in, boolean forward, int from,
			Animation inAnimation, Animation outAnimation) {
		setVisibility(View.VISIBLE);
		outPage = out;
		inPage = in;
		animationType = from;
		// in and its view must not be null; out may be null, since it is only stored and passed
		// on.
		View inView = in.getView();
		// The view shown now; before the first change it is the page view that the layout holds.
		View shown = currentView != null ? currentView
				: getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
		// A shown view that has been removed, or moved to another parent, is not slid out.
		previousView = shown != null && shown.getParent() == this ? shown : null;
		// Without doMySelf the caller must place the incoming view itself; if it is not a child
		// here, currentIndex becomes -1.
		if (doMySelf && inView.getParent() != this) {
			// Detaching first avoids the IllegalStateException that addView throws for a view that
			// already has a parent.
			if (inView.getParent() instanceof ViewGroup) {
				((ViewGroup) inView.getParent()).removeView(inView);
			}
			addView(inView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		// A reused page view may still carry an old visibility, so it is forced visible.
		inView.setVisibility(View.VISIBLE);
		currentView = inView;
		// The indexes are read after the add, so currentIndex counts the new view.
		previousIndex = previousView == null ? -1 : indexOfChild(previousView);
		currentIndex = indexOfChild(inView);

		this.inAnimation = inAnimation;
		// There is no out slide when nothing is shown or the same view comes back; showing the
		// page already on screen, for example, plays only the in slide.
		this.outAnimation = previousView != null && previousView != inView ? outAnimation : null;
		// Only one listener is attached, preferring the in slide, so one end report covers both
		// slides.
		Animation watched = this.inAnimation != null ? this.inAnimation : this.outAnimation;
		if (watched == null) {
			// Reported synchronously, before setDisplayedChild returns.
			viewAnimatorListener.onAnimationEnd(null);
			return;
		}
		// Attached before the animations start, so none of their events is missed.
		watched.setAnimationListener(viewAnimatorListener);
		if (this.outAnimation != null) {
			previousView.startAnimation(this.outAnimation);
		}
		if (this.inAnimation != null) {
			inView.startAnimation(this.inAnimation);
		}
		// For example, a 300 ms slide is forced to end after 500 ms if its own end has not come by
		// then.
		handler.postDelayed(endFallback, watched.getDuration() + END_MARGIN);
	}

	/**
	 * Detaches the running animations so that no second end is reported.
	 */
	void releaseAnimation() {
		// Removes any pending fallback so a change that has finished is not ended a second time.
		handler.removeCallbacks(endFallback);
		if (inAnimation != null) {
			inAnimation.setAnimationListener(null);
			inAnimation = null;
		}
		if (outAnimation != null) {
			outAnimation.setAnimationListener(null);
			outAnimation = null;
		}
	}
}
