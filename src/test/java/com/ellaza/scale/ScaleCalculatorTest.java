/*
 * Checks ScaleCalculator's factor on screens set by Robolectric qualifiers; each test calls init
 * with a 1024x600 design size at density 1.5 before anything is scaled. ScaleTextView is then
 * checked to scale its text size and its margin layout params by that factor.
 */
package com.ellaza.scale;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScaleCalculatorTest {

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
	public void designScreenAtLowerDensityScalesByTheDensityRatio() {
		ScaleCalculator.init(context(), 0, 1024f, 600f, 1.5f);
		// At mdpi the screen is 1024x600 px at density 1, so both side ratios are 1 and the factor
		// is 1 × 1.5 / 1: 100 becomes 150.
		assertEquals(150, ScaleCalculator.getInstance().scaleWidthOrHeight(100));
	}

	@Test
	@Config(qualifiers = "w1366dp-h800dp-land-xhdpi")
	public void biggerScreenScalesByTheSmallerSideRatio() {
		// 2732x1600 px: min(2732/1024, 1600/600) * 1.5 / 2
		ScaleCalculator.init(context(), 0, 1024f, 600f, 1.5f);
		// 2732/1024 ≈ 2.668 and 1600/600 ≈ 2.667; the smaller one times 1.5/2 is 2.0, so 100
		// becomes 200.
		assertEquals(200, ScaleCalculator.getInstance().scaleWidthOrHeight(100));
	}

	@Test
	@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
	public void scaleViewScalesTextOnceAndOnlyTheLayoutsOwnParams() {
		ScaleCalculator.init(context(), 0, 1024f, 600f, 1.5f);
		float plainTextSize = new TextView(context(), null).getTextSize();
		ScaleTextView view = new ScaleTextView(context(), null);
		// The view's default text size comes out multiplied by 1.5, applied once.
		assertEquals(plainTextSize * 1.5f, view.getTextSize(), 0.01f);

		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(100,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.leftMargin = 10;
		view.setLayoutParams(params);
		// Width 100 becomes 150 and the left margin 10 becomes 15, while WRAP_CONTENT keeps its
		// value.
		assertEquals(150, view.getLayoutParams().width);
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, view.getLayoutParams().height);
		assertEquals(15, ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin);

		// Plain LayoutParams, not margin params, keep their width of 100.
		view.setLayoutParams(new ViewGroup.LayoutParams(100, 40));
		assertEquals(100, view.getLayoutParams().width);
	}
}
