/*
 * Holds a calendar date and time in six public short fields, with month counted from 1 to 12. The
 * no-argument constructor fills the fields from the current GMT time, and the other constructor
 * and set take them as given. toTimestamp hands the fields to native code and multiplies the
 * result by 1000 when milliseconds are requested. isValid checks every field's range, including
 * leap-year February. toString renders the fields as year/MM/dd HH:mm:ss.
 */
package com.ellaza.tts.mapdal;

import android.text.format.Time;

public final class DateTime {
	
	private native static long nativeToTimestamp(short hours, short minutes, short seconds,
			short year, short month, short day);
	
	public short hours;
	public short minutes;
	public short seconds;
	public short year;
	public short month;
	public short day;
	
	/** 基准日期(1970-01-01). */
	private final static short UNIX_BASIC_YEAR = 1970;	
	
	/** 存储非闰年各个月份天数，下标为月份(1-12). */
	private final static short[] DAYS_OF_MONTH = {0, 31, 28, 31, 30, 31, 30, 
												 31, 31, 30, 31, 30, 31};

	public DateTime(short hours, short minutes, short seconds, short year, short month, short day) {
		set(hours, minutes, seconds, year, month, day);
	}
	
	public DateTime() {
		// A GMT Time is used, so the fields hold GMT values, not local time.
		final Time time = new Time("GMT");
		time.setToNow();
		hours = (short)time.hour;
		minutes = (short)time.minute;
		seconds = (short)time.second;
		year = (short)time.year;
		// Time.month counts from 0, so 1 is added to match the 1-12 indexing of DAYS_OF_MONTH.
		month = (short)(time.month + 1);
		day = (short)time.monthDay;		
	}
	
	public void set(short hours, short minutes, short seconds, short year, short month, short day) {
		this.hours = hours;
		this.minutes = minutes;
		this.seconds = seconds;
		this.year = year;
		this.month = month;
		this.day = day;
	}
	
	public long toTimestamp() {
		return toTimestamp(false);
	}
	
	/**
	 * The native result is scaled by 1000 when needMilli is set, so 60 becomes 60000.
	 */
	public long toTimestamp(boolean needMilli) {
		long r = nativeToTimestamp(hours, minutes, seconds, year, month, day);
		if (needMilli) {
			r *= 1000;
		}
		return r;
	}	
	
	/**
	 *  判断当前数值存储的时间对应的年份是否为闰年.
	 *  <P>公历闰年判定遵循的规则为：
	 *  <P>四年一闰，百年不闰，四百年再闰。 
	 *	<P>四年一闰：四年必有一闰；
	 *	<P>百年不闰：一百年不闰；
	 *	<P>四百年再闰：四百年再闰。
	 *  
	 * @return 闰年返回true，否则返回false
	 */
	private boolean isLeapYear() {
		// A year divisible by 100 but not by 400 is not a leap year; one divisible by 400 is.
		return (year % 400 == 0) || ((year % 4 == 0) && (year % 100 != 0));
	}
	
	/**
	 * 判断当前时间是否有效.
	 * 1970年后的日期为有效，并判断月份后日期是否合法.
	 * 
	 * @return 合法时间返回true，非法时间返回false.
	 */
	public boolean isValid() {
		
		// A month outside 1-12 gives 0 days, so the day check below fails. A leap-year February
		// gets 28 + 1 = 29.
		int lday = (month >= 1 && month <= 12) ? DAYS_OF_MONTH[month] : 0;
		if (month == 2 && isLeapYear()) {
			lday += 1;
		}
		
		// Seconds stop at 59, so a value of 60 is rejected. The year must be at least
		// UNIX_BASIC_YEAR.
		final boolean ret = 
			year >= UNIX_BASIC_YEAR &&
			month >= 1 && month <= 12 &&
			day >= 1 && day <= lday &&
			hours >= 0 && hours <= 23 &&
			minutes >= 0 && minutes <= 59 &&
			seconds >= 0 && seconds <= 59;
		
		return ret;
	}
	
	
	/**
	 * Pads single digits to two characters, so 5 becomes "05" and 12 stays "12".
	 */
	private String stuffZero(short num) {
		String s = "";
		if (num >= 10) {
			s += num;
		} else {
			s += "0" + num;
		}
		return s;
	}
	

	
	@Override
	public String toString() {
		String s = "";
		// Only month, day and time fields are padded; the year is printed as is.
		s += year + "/" + stuffZero(month) + "/" + stuffZero(day) + " " 
			 + stuffZero(hours) + ":" + stuffZero(minutes) + ":" + stuffZero(seconds);
		return s;
	}

}
