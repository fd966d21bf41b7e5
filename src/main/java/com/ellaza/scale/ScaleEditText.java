/*
 * EditText that scales itself once through ScaleCalculator; because it is a TextView, its text
 * size is scaled along with its padding.
 */
package com.ellaza.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * Scales its padding and text size in the constructor, and its size and margins when the layout
 * sets them, from the design to the screen.
 */
public class ScaleEditText extends EditText implements ScaleCalculator.Scaled {
	/**
	 * Only the layout's own params are scaled: the first ones set, from inflation.
	 */
	private boolean paramsScaled;

	public ScaleEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		ScaleCalculator.scaleView(this);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// The flag is set even before ScaleCalculator.init, so in that case the params are never
		// scaled; later calls pass params through unchanged.
		if (!paramsScaled) {
			paramsScaled = true;
			ScaleCalculator.scaleLayoutParams(params);
		}
		super.setLayoutParams(params);
	}
}
