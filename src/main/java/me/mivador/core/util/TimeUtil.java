/*
 * Turns millisecond timestamps into relative Chinese phrases or fixed date patterns, and compares
 * Calendars by calendar day; in formatTime a month is a fixed 30 days and a year a fixed 365.
 */
package me.mivador.core.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间工具，参数均为毫秒
 */
public final class TimeUtil {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;
	private static final long MONTH = 30 * DAY;
	private static final long YEAR = 365 * DAY;

	/**
	 * 相对时间：刚才、n分钟前、n小时前、n天前、n月前、n年前
	 */
	public static String formatTime(long millis) {
		// Each branch truncates by its unit: 90 minutes gives 1小时前, 45 days gives 1月前, 400 days
		// gives 1年前; a time in the future gives a negative diff and so 刚才.
		long diff = System.currentTimeMillis() - millis;
		if (diff < MINUTE) {
			return "刚才";
		} else if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		} else if (diff < MONTH) {
			return diff / DAY + "天前";
		} else if (diff < YEAR) {
			return diff / MONTH + "月前";
		}
		return diff / YEAR + "年前";
	}

	/** yyyy-MM-dd HH:mm */
	public static String timeLongToYMDHM(long millis) {
		return format("yyyy-MM-dd HH:mm", millis);
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String timeLongToStr(long millis) {
		return format("yyyy-MM-dd HH:mm:ss", millis);
	}

	/** MM-dd */
	public static String timeLongToMD(long millis) {
		return format("MM-dd", millis);
	}

	/** yyyy-MM-dd */
	public static String timeLongToYMD(long millis) {
		return format("yyyy-MM-dd", millis);
	}

	private static String format(String pattern, long millis) {
		// A new formatter is made on each call, in the default locale and time zone, so no
		// SimpleDateFormat instance is shared between threads.
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	/**
	 * 两个日期相隔的整天数（只看日历日期，不看时刻）
	 */
	public static int daysBetween(Calendar later, Calendar earlier) {
		// Both sides are mapped to UTC midnight of their own calendar date, so the difference is
		// an exact multiple of DAY whatever the hours or daylight-saving shifts. A late evening
		// against the next morning gives 1; a reversed order gives a negative count.
		return (int) ((dayNumber(later) - dayNumber(earlier)) / DAY);
	}

	private static long dayNumber(Calendar cal) {
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		return utc.getTimeInMillis();
	}

	/**
	 * 是否同一天
	 */
	public static boolean isSameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
