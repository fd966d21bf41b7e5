/*
 * Computes one process-wide size factor from the design screen and the real display, then applies
 * it to views: padding, text size, fixed width and height, and margins. init must run before any
 * layout is inflated, because every scaling method does nothing while the shared instance is null.
 * Scale views call scaleView from their constructors and scaleLayoutParams from their first
 * setLayoutParams. scaleTree walks a finished hierarchy and handles only the other views, so
 * nothing is scaled twice.
 */
package com.ellaza.scale;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Scales pixel sizes from the design screen to the real one with one factor. Pixel values read
 * from the resources are at the real density, so the factor is the screen ratio times the design
 * density over the real density; on the design screen it is 1.
 */
public class ScaleCalculator {

	/**
	 * Marks the Scale views, which scale themselves.
	 */
	interface Scaled {
	}

	/**
	 * Written by each init call and read without locking by every scaling method; a later init
	 * changes the factor only for views scaled after it.
	 */
	private static ScaleCalculator instance;

	private final float factor;

	private ScaleCalculator(float factor) {
		this.factor = factor;
	}

	/**
	 * mode 1 follows the width, 2 the height, any other value the smaller of the two ratios, so
	 * the whole design fits. Both screens are compared as landscape.
	 */
	public static void init(Context context, int mode, float designWidth, float designHeight,
			float designDensity) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Taking the longer side as width lets a portrait display compare with a landscape design,
		// e.g. a 1200×1920 display gives width 1920 and height 1200.
		float width = Math.max(dm.widthPixels, dm.heightPixels);
		float height = Math.min(dm.widthPixels, dm.heightPixels);
		float widthRatio = width / Math.max(designWidth, designHeight);
		float heightRatio = height / Math.min(designWidth, designHeight);
		// Example: a 1280×720 design at density 2 on a 1920×1200 display at density 2 gives
		// widthRatio 1.5 and heightRatio about 1.667; mode 0 picks 1.5, so factor = 1.5 × 2 / 2 =
		// 1.5, while mode 2 would give about 1.667.
		float ratio = mode == 1 ? widthRatio : mode == 2 ? heightRatio : Math.min(widthRatio,
				heightRatio);
		instance = new ScaleCalculator(ratio * designDensity / dm.density);
	}

	/**
	 * Null until init has run.
	 */
	public static ScaleCalculator getInstance() {
		return instance;
	}

	public int scaleWidthOrHeight(int px) {
		// Rounds to the nearest pixel, so 7 px at factor 1.5 becomes 11, since 10.5 rounds up.
		return Math.round(px * factor);
	}

	/**
	 * Scales a view's padding and, for text views, its text size. No-op before init.
	 */
	static void scaleView(View view) {
		ScaleCalculator sc = instance;
		if (sc == null) {
			return;
		}
		// Relative padding is set back as relative, so start and end keep their meaning in
		// right-to-left layouts.
		if (view.isPaddingRelative()) {
			view.setPaddingRelative(sc.scaleWidthOrHeight(view.getPaddingStart()),
					sc.scaleWidthOrHeight(view.getPaddingTop()),
					sc.scaleWidthOrHeight(view.getPaddingEnd()),
					sc.scaleWidthOrHeight(view.getPaddingBottom()));
		} else {
			view.setPadding(sc.scaleWidthOrHeight(view.getPaddingLeft()),
					sc.scaleWidthOrHeight(view.getPaddingTop()),
					sc.scaleWidthOrHeight(view.getPaddingRight()),
					sc.scaleWidthOrHeight(view.getPaddingBottom()));
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// The text size is read in pixels and written back in pixels without rounding.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * sc.factor);
		}
	}

	/**
	 * Scales fixed sizes and margins in place; MATCH_PARENT and WRAP_CONTENT stay.
	 */
	static void scaleLayoutParams(ViewGroup.LayoutParams params) {
		ScaleCalculator sc = instance;
		if (sc == null || params == null) {
			return;
		}
		// Only positive sizes change, so MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 keep their
		// meaning.
		if (params.width > 0) {
			params.width = sc.scaleWidthOrHeight(params.width);
		}
		if (params.height > 0) {
			params.height = sc.scaleWidthOrHeight(params.height);
		}
		if (params instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
			// Start and end are read before setMargins so each is scaled once from its original
			// value, and they are set back only when the params use relative margins.
			boolean relative = mp.isMarginRelative();
			int start = mp.getMarginStart();
			int end = mp.getMarginEnd();
			mp.setMargins(sc.scaleWidthOrHeight(mp.leftMargin),
					sc.scaleWidthOrHeight(mp.topMargin),
					sc.scaleWidthOrHeight(mp.rightMargin),
					sc.scaleWidthOrHeight(mp.bottomMargin));
			if (relative) {
				mp.setMarginStart(sc.scaleWidthOrHeight(start));
				mp.setMarginEnd(sc.scaleWidthOrHeight(end));
			}
		}
	}

	/**
	 * Scales every view of the tree that is not a Scale view.
	 */
	static void scaleTree(View view) {
		// Scale views are skipped because they have already scaled themselves, but their children
		// are still visited.
		if (!(view instanceof Scaled)) {
			scaleView(view);
			scaleLayoutParams(view.getLayoutParams());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				scaleTree(group.getChildAt(i));
			}
		}
	}
}
