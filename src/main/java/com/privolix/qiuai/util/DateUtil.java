/*
 * Both methods read the millisecond time through a default Calendar, so the device's time zone
 * decides the day and month.
 */
package com.privolix.qiuai.util;

import java.util.Calendar;

/**
 * Dates of birth (milliseconds) to age and star sign.
 */
public class DateUtil {

	/** Day of the month on which each month's second sign starts, January first. */
	private static final int[] SIGN_START = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };
	private static final String[] SIGNS = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座",
			"处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };

	/** Whole years from the birth to today. */
	public static byte birth2Age(Long birth) {
		Calendar born = Calendar.getInstance();
		born.setTimeInMillis(birth);
		Calendar now = Calendar.getInstance();
		// Example: born on the 15th and checked on the 10th of the same month, month is 0 and 10 <
		// 15, so the year difference drops by one.
		int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
		// One year less while this year's birthday is still to come.
		int month = now.get(Calendar.MONTH) - born.get(Calendar.MONTH);
		if (month < 0 || (month == 0 && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return (byte) age;
	}

	/** The star sign of the birth date, e.g. "白羊座" for 3-21 to 4-19. */
	public static String getStarByBirth(Long birth) {
		Calendar born = Calendar.getInstance();
		born.setTimeInMillis(birth);
		int month = born.get(Calendar.MONTH);
		int day = born.get(Calendar.DAY_OF_MONTH);
		// SIGNS has 13 entries, so late December reaches index 12, the second 摩羯座. For March 25,
		// SIGN_START[2] is 21, so the result is SIGNS[3].
		return day < SIGN_START[month] ? SIGNS[month] : SIGNS[month + 1];
	}
}
