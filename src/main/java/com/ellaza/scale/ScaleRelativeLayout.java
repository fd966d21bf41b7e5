/*
 * RelativeLayout that scales its padding and its first layout params once through ScaleCalculator;
 * it has only the attribute constructor.
 */
package com.ellaza.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Scales its padding in the constructor, and its size and margins when the layout sets them, from
 * the design to the screen.
 */
public class ScaleRelativeLayout extends RelativeLayout implements ScaleCalculator.Scaled {
	/**
	 * Only the layout's own params are scaled: the first ones set, from inflation.
	 */
	private boolean paramsScaled;

	public ScaleRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		ScaleCalculator.scaleView(this);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// If init has not run, the flag is still set, so these params are never scaled; later
		// params pass through unchanged.
		if (!paramsScaled) {
			paramsScaled = true;
			ScaleCalculator.scaleLayoutParams(params);
		}
		super.setLayoutParams(params);
	}
}
