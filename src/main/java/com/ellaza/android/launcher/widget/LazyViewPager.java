/*
 * A plain ViewPager subclass adding no behaviour, offering only the code and XML-inflation
 * constructors.
 */
package com.ellaza.android.launcher.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager; its pages load their data when selected (see the pages' OnPageChangeListener).
 */
public class LazyViewPager extends ViewPager {

	public LazyViewPager(Context context) {
		super(context);
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
