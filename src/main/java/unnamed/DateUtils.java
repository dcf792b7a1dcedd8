package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates as the screens show and send them: "yyyy-MM-dd HH:mm:ss" unless named otherwise.
 */
public class DateUtils {

	public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Indexed by Calendar.DAY_OF_WEEK - 1. Sunday is 1, so index 0 is 日.
	 */
	private static final String WEEK_DAYS = "日一二三四五六";

	/** "yyyy-MM-dd HH:mm:ss"; "" for no date. */
	public static String convertDateToString(Date date) {
		return format(date, DATE_TIME_PATTERN);
	}

	/** "yyyy-MM-dd". */
	public static String convertDateToStringYMD(Date date) {
		return format(date, "yyyy-MM-dd");
	}

	/** "MM月dd日". */
	public static String convertDateToStringMD(Date date) {
		return format(date, "MM月dd日");
	}

	private static String format(Date date, String pattern) {
		// A new SimpleDateFormat per call, as instances are not thread-safe. The default locale
		// and time zone apply.
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	/** Reads "yyyy-MM-dd HH:mm:ss"; null when the text is not such a date. */
	public static Date convertStringToDate(String text) {
		return convertStringToDatePattern(text, DATE_TIME_PATTERN);
	}

	/** Reads the text with the pattern; null when it does not match. */
	public static Date convertStringToDatePattern(String text, String pattern) {
		if (text == null) {
			return null;
		}
		try {
			// parse reads a matching leading part and ignores what follows. It is lenient, so an
			// out-of-range field rolls over.
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/** The "HH:mm:ss" part of a "yyyy-MM-dd HH:mm:ss" text; other text as it is. */
	public static String convertStringDateToHMS(String text) {
		Date date = convertStringToDate(text);
		// Text that is not such a date, null included, comes back unchanged.
		return date == null ? text : format(date, "HH:mm:ss");
	}

	/** The date the given number of days later (earlier when negative). */
	public static Date getDateAfter(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Adding to DAY_OF_MONTH rolls the month and year over as needed.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}

	/** The weekday as "星期一" ... "星期日". */
	public static String getDayOfWeek(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return "星期" + WEEK_DAYS.charAt(calendar.get(Calendar.DAY_OF_WEEK) - 1);
	}

	/** Hours from start to end, both read with the pattern; negative when end is earlier. */
	public static double getTimeDifference(String start, String end, String pattern) {
		// Both texts must match the pattern. Otherwise the null date throws a
		// NullPointerException.
		long millis = convertStringToDatePattern(end, pattern).getTime()
				- convertStringToDatePattern(start, pattern).getTime();
		// For example, 90 minutes is 5400000 ms, and 5400000 / 3600000 = 1.5 hours.
		return millis / 3600000.0;
	}
}
