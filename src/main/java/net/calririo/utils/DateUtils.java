/*
 * Formats times and dates for display: millisecond stamps as minute-precision text, a yyyy-MM-dd
 * prefix as a weekday name from a string array, and message times in four tiers. The tier is
 * chosen by comparing the message's calendar year and day-of-year with now. Each call builds its
 * own SimpleDateFormat with the default locale, so no formatter is shared between threads.
 */
package net.calririo.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.calririo.R;

/**
 * 日期显示
 */
public class DateUtils {

	/** 毫秒时间转为 yyyy-MM-dd HH:mm */
	public static String getDateTime(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
	}

	/** yyyy-MM-dd 开头的日期是星期几 */
	public static String getWeek(Context context, String date) {
		Calendar c = Calendar.getInstance();
		try {
			// Parsing stops after the yyyy-MM-dd part, so any trailing time text is ignored; text
			// that does not start with a parsable date gives an empty string.
			c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date));
		} catch (ParseException e) {
			return "";
		}
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes a
		// seven-entry array that starts with Sunday; a Monday gives 2 and index 1.
		return context.getResources().getStringArray(R.array.utils_week_days)[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** 消息时间：今天只显示时分，昨天加“昨天”，今年显示月日，更早的显示年月日 */
	public static String getTimestampString(Context context, Date date) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
		if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
			return new SimpleDateFormat(context.getString(R.string.utils_date_other_year), Locale.getDefault()).format(date);
		}
		// Day-of-year difference is only meaningful because the year check above made both dates
		// fall in the same year; a future time gives a negative value and falls through to the
		// month-day format.
		int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
		if (days == 0) {
			return time;
		} else if (days == 1) {
			return context.getString(R.string.utils_yesterday) + " " + time;
		}
		return new SimpleDateFormat(context.getString(R.string.utils_date_same_year), Locale.getDefault()).format(date);
	}
}
