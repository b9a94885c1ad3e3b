/*
 * Checks DateUtils' string, timestamp, week-start and duration formatting against fixed calendar
 * values.
 */
package cn.mimeria.app1.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

public class DateUtilsTest {

    /** ClientAddLogPopup appends " HH:mm" to dateToString(date) and parses it with the CN pattern. */
    @Test
    public void followUpDateAndTimeParseBackToTheSameMinute() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.getInstance keeps the current milliseconds and set does not clear them, so they
        // are zeroed here for the exact equality below.
        calendar.set(2026, Calendar.DECEMBER, 10, 14, 30, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        String text = DateUtils.dateToString(calendar.getTime()) + " 14:30";
        assertEquals(calendar.getTimeInMillis(), DateUtils.stringToTimestamp(text, DateUtils.YYYY_MM_DD_HH_MM_CN));
        assertEquals("2026-12-10 14:30", DateUtils.timestampToString(calendar.getTimeInMillis()));
        // A string that cannot be parsed yields 0 instead of an exception.
        assertEquals(0L, DateUtils.stringToTimestamp("not a date", DateUtils.YYYY_MM_DD_HH_MM));
    }

    @Test
    public void weekStartsOnMondayEvenFromSunday() {
        Calendar sunday = Calendar.getInstance();
        // The Sunday set here must map back six days to its week's Monday, not forward to the next
        // day. Applying the method to that Monday again returns the same day.
        sunday.set(2026, Calendar.DECEMBER, 13, 9, 0, 0);
        Date monday = DateUtils.getThisWeekMonday(sunday.getTime());
        assertEquals("2026-12-07", DateUtils.dateToString(monday, DateUtils.YYYY_MM_DD));
        assertEquals("2026-12-07", DateUtils.dateToString(DateUtils.getThisWeekMonday(monday), DateUtils.YYYY_MM_DD));
    }

    @Test
    public void durationShowsHoursOnlyFromOneHour() {
        // Under an hour the format is mm:ss. 3661 s = 1 h 1 min 1 s, giving hh:mm:ss.
        assertEquals("00:59", DateUtils.formatDuration(59));
        assertEquals("01:01:01", DateUtils.formatDuration(3661));
    }
}
