package com.ellaza.meldeza.launcher.widget;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 数字时钟：按系统的 12/24 小时制显示当前时间。
 */
public class MyDigitalClock extends TextView {

	public MyDigitalClock(Context context) {
		this(context, null);
	}

	public MyDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 当前时间的文字（24 小时制 "HH:mm"，12 小时制 "h:mm"），同时显示在本控件上。
	 */
	public CharSequence refreshTime(Context context) {
		String format = DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm";
		CharSequence time = DateFormat.format(format, Calendar.getInstance());
		setText(time);
		return time;
	}
}
