/*
 * Registers a broadcast receiver only while attached, so a detached clock receives nothing. Each
 * broadcast and each attach rewrite the text through refreshTime.
 */
package com.ellaza.meldeza.launcher.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 数字时钟：按系统的 12/24 小时制显示当前时间；显示在窗口上时随系统的分钟、时间和时区变化刷新。
 */
public class MyDigitalClock extends TextView {

	private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every received action, whether minute tick, clock change or zone change, triggers
			// the same full rewrite.
			refreshTime(getContext());
		}
	};

	public MyDigitalClock(Context context) {
		this(context, null);
	}

	public MyDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		getContext().registerReceiver(timeReceiver, filter);
		// Refreshes at once, because the next ACTION_TIME_TICK may be up to a minute away.
		refreshTime(getContext());
	}

	@Override
	protected void onDetachedFromWindow() {
		// Matches the registration in onAttachedToWindow; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		getContext().unregisterReceiver(timeReceiver);
		super.onDetachedFromWindow();
	}

	/**
	 * 当前时间的文字（24 小时制 "HH:mm"，12 小时制 "h:mm"），同时显示在本控件上。
	 */
	public CharSequence refreshTime(Context context) {
		// At 14:05 this gives "14:05" in 24-hour mode and "2:05" in 12-hour mode, with no AM/PM
		// marker.
		String format = DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm";
		CharSequence time = DateFormat.format(format, Calendar.getInstance());
		setText(time);
		return time;
	}
}
