/*
 * Converts between date strings, Date and epoch millis in the default time zone. A new
 * SimpleDateFormat is built for each call because that class is not thread-safe.
 */
package cn.solriren.wicket.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间格式。日期统一为"yyyy-MM-dd",带星期的为"yyyy-MM-dd 周X"(调用方按空格取日期)
 */
public class TimeUtils {

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private static final long DAY = 24 * 60 * 60 * 1000L;

	private static SimpleDateFormat dateFormat() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	}

	/**
	 * 今天,yyyy-MM-dd
	 */
	public static String getStringDateShort() {
		return dateFormat().format(new Date());
	}

	public static Date getDate(String date) {
		try {
			// DateFormat.parse reads from the start and ignores trailing text, so "yyyy-MM-dd 周X"
			// parses too. Text that fails to parse yields null.
			return dateFormat().parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @return 星期几的一个汉字,"一"..."日"
	 */
	public static String getDayOfWeek(String date) {
		Calendar c = Calendar.getInstance();
		c.setTime(getDate(date));
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so Sunday maps to index 0, "日". A
		// null from getDate makes setTime throw.
		return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 两个日期相差的天数(只按日期,不计时分秒)
	 */
	public static int getGapCount(Date startDate, Date endDate) {
		// Rounding absorbs daylight-saving days: a 23-hour span gives 0.958, which rounds to 1.
		// The result is negative when endDate is earlier.
		return (int) Math.round((startOfDay(endDate) - startOfDay(startDate)) / (double) DAY);
	}

	private static long startOfDay(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * 距今天数的说明:今天、明天、后天,其余为空
	 */
	public static String getDay_str(int dayCount) {
		// Negative counts and counts above 2 also give the empty string.
		switch (dayCount) {
		case 0:
			return "今天";
		case 1:
			return "明天";
		case 2:
			return "后天";
		default:
			return "";
		}
	}

	/**
	 * 当前时间,精确到毫秒,按文本排序即按时间排序
	 */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
	}

	/**
	 * @return "yyyy-MM-dd 周X"
	 */
	public static String getCurrentDate(String date) {
		return date + " 周" + getDayOfWeek(date);
	}

	/**
	 * 前一天,"yyyy-MM-dd 周X"
	 */
	public static String prevDate(String date) {
		return addDays(date, -1);
	}

	/**
	 * 后一天,"yyyy-MM-dd 周X"
	 */
	public static String nextDate(String date) {
		return addDays(date, 1);
	}

	private static String addDays(String date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(getDate(date));
		// Calendar.add carries across month and year ends, so stepping back from the first of a
		// month lands on the last day of the month before.
		c.add(Calendar.DAY_OF_MONTH, days);
		return getCurrentDate(dateFormat().format(c.getTime()));
	}

	/**
	 * 显示用:"MM月dd日 周X"
	 */
	public static String getCurrentDate2(String date) {
		return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(getDate(date)) + " 周" + getDayOfWeek(date);
	}

	/**
	 * @return "yyyy-MM-dd HH:mm"
	 */
	public static String getString(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}
}
