/*
 * Static helpers that format and parse dates with SimpleDateFormat in the default locale, shift
 * dates with Calendar, find the Monday of a week and format durations.
 */
package cn.mimeria.app1.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具（timestamp 参数为毫秒，currentTimestamp() 为秒）
 */
public class DateUtils {
    public static final String YYYY_MM_DD = "yyyy-MM-dd";
    public static final String YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";
    public static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
    public static final String YYYY_MM_DD_HH_MM_CN = "yyyy年MM月dd日 HH:mm";
    public static final String MM_DD_HH_MM = "MM-dd HH:mm";

    // dateToString(Date) 的格式：ClientAddLogPopup 把它与 " HH:mm" 拼接后按 YYYY_MM_DD_HH_MM_CN 解析
    private static final String YYYY_MM_DD_CN = "yyyy年MM月dd日";

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 当前时间戳（秒）
     */
    public static long currentTimestamp() {
        return System.currentTimeMillis() / 1000L;
    }

    public static String dateToString(Date date) {
        return dateToString(date, YYYY_MM_DD_CN);
    }

    public static String dateToString(Date date, String pattern) {
        // A new formatter on every call, so callers on different threads never share one.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String timestampToString(long timestamp) {
        return timestampToString(timestamp, YYYY_MM_DD_HH_MM);
    }

    public static String timestampToString(long timestamp, String pattern) {
        return dateToString(new Date(timestamp), pattern);
    }

    /**
     * 字符串转时间戳（毫秒），无法解析时返回 0
     */
    public static long stringToTimestamp(String time, String pattern) {
        try {
            // Any text the pattern cannot parse gives 0 instead of an exception.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    /**
     * 日期加减
     *
     * @param field Calendar 的字段，如 Calendar.YEAR
     */
    public static Date addInteger(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // A negative amount subtracts, and Calendar carries over into larger fields: adding 1
        // month to January 31 gives the last day of February.
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /**
     * 所在周（周一至周日）的周一
     */
    public static Date getThisWeekMonday(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Example: a Wednesday has DAY_OF_WEEK 4, so the offset is 2 - 4 = -2; Sunday (1) gets -6,
        // which goes back to the Monday before it. The time of day is kept.
        int offset = dayOfWeek == Calendar.SUNDAY ? -6 : Calendar.MONDAY - dayOfWeek;
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return calendar.getTime();
    }

    /**
     * 时长（秒）格式化：不足一小时为 mm:ss，否则 HH:mm:ss
     */
    public static String formatDuration(long seconds) {
        // Example: 3725 s gives 1 h, 2 min, 5 s, formatted as "01:02:05", and 125 s gives "02:05";
        // hours are not capped, so 360000 s gives "100:00:00".
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
