/*
 * Turns off user paging by refusing touch events and makes single-argument page changes instant.
 */
package com.ellaza.meldeza.launcher.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能用手滑动翻页的 ViewPager，只由代码 setCurrentItem 切换，且不带滑动动画。
 */
public class NoScrollViewPager extends ViewPager {

	public NoScrollViewPager(Context context) {
		super(context);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false here and from onInterceptTouchEvent means the pager never starts a drag,
		// while its children still receive touches.
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public void setCurrentItem(int item) {
		// Only this overload is forced to false; calling setCurrentItem(item, true) still
		// animates.
		super.setCurrentItem(item, false);
	}
}
