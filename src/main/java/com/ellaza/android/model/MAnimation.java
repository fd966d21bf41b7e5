/*
 * Four shared slide animations, each built once by slide with a 300 ms duration and a decelerating
 * motion.
 */
package com.ellaza.android.model;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * The page slides: push_left_* when a page is shown, push_right_* when going back.
 */
public class MAnimation {
	public static final long DURATION = 300L;

	/**
	 * Starts one full width to the right and ends in place; push_left_out leaves one width to the
	 * left, and the push_right pair mirrors both.
	 */
	public static Animation push_left_in = slide(1f, 0f);
	public static Animation push_left_out = slide(0f, -1f);
	public static Animation push_right_in = slide(-1f, 0f);
	public static Animation push_right_out = slide(0f, 1f);

	/**
	 * A horizontal move between the given fractions of the view's own width.
	 */
	private static Animation slide(float fromX, float toX) {
		// The Y values stay at 0 relative to the view itself, so the view moves only sideways, and
		// a fraction of 1 means its whole width.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
				Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(DURATION);
		animation.setInterpolator(new DecelerateInterpolator());
		return animation;
	}
}
