/*
 * Writes and removes reminder events in a local calendar owned by this app through the
 * CalendarContract provider. addCalendarEventRemind finds or creates that calendar, inserts the
 * event, then inserts an alert reminder tied to the new event id, telling the listener which step
 * failed. deleteCalendarEventRemind finds events in that calendar by exact title and start time
 * and deletes them one by one. Both paths locate the calendar through checkCalendarAccount, and
 * only the add path creates it when missing.
 */
package cn.mimeria.app1.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * 系统日历提醒：在本应用的本地日历账户下添加/删除事件和提醒
 */
public class CalendarUtils {

    /**
     * checkCalendarAccount matches on account name and type, so changing these makes the existing
     * calendar unfound and a new one gets created on the next add.
     */
    private static final String CALENDARS_NAME = "mimeria";
    private static final String CALENDARS_ACCOUNT_NAME = "mimeria@mimeria.cn";
    private static final String CALENDARS_ACCOUNT_TYPE = CalendarContract.ACCOUNT_TYPE_LOCAL;
    private static final String CALENDARS_DISPLAY_NAME = "mimeria CRM";

    public interface onCalendarRemindListener {

        /**
         * Failure reasons passed to onFailed; toString returns the message text so it can be shown
         * directly.
         */
        enum Status {
            CALENDAR_ERROR("日历账户不可用"),
            EVENT_ERROR("日历事件写入失败"),
            REMIND_ERROR("日历提醒写入失败");

            private final String msg;

            Status(String msg) {
                this.msg = msg;
            }

            @Override
            public String toString() {
                return msg;
            }
        }

        void onSuccess();

        void onFailed(Status status);
    }

    /**
     * 添加日历事件和提醒
     *
     * @param remindMinutes 提前多少分钟提醒
     */
    public static void addCalendarEventRemind(Context context, String title, String description, long beginTime, long endTime,
                                              int remindMinutes, onCalendarRemindListener listener) {
        long calendarId = checkAndAddCalendarAccount(context);
        // A negative id means neither lookup nor creation produced a calendar, so nothing is
        // inserted.
        if (calendarId < 0) {
            listener.onFailed(onCalendarRemindListener.Status.CALENDAR_ERROR);
            return;
        }

        ContentResolver resolver = context.getContentResolver();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.DTSTART, beginTime);
        event.put(CalendarContract.Events.DTEND, endTime);
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        // DTSTART and DTEND are epoch milliseconds; the device's default time zone is stored with
        // the event.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
        // Each insert that returns null stops the flow with its own status; a failed reminder
        // insert leaves the event already written.
        if (eventUri == null) {
            listener.onFailed(onCalendarRemindListener.Status.EVENT_ERROR);
            return;
        }

        ContentValues reminder = new ContentValues();
        reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
        // Minutes before the start: with beginTime at 10:00 and remindMinutes 15 the alert is due
        // at 09:45.
        reminder.put(CalendarContract.Reminders.MINUTES, remindMinutes);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        Uri reminderUri = resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        if (reminderUri == null) {
            listener.onFailed(onCalendarRemindListener.Status.REMIND_ERROR);
            return;
        }
        listener.onSuccess();
    }

    /**
     * 删除本应用日历账户下标题和开始时间都相同的日历事件（提醒随事件一起删除）
     */
    public static void deleteCalendarEventRemind(Context context, String title, String description, long startTime,
                                                 onCalendarRemindListener listener) {
        ContentResolver resolver = context.getContentResolver();
        // Match on title, the exact DTSTART millisecond value and this app's calendar id, so
        // same-titled events in other calendars are left alone.
        Cursor cursor = resolver.query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID},
                CalendarContract.Events.TITLE + "=? AND " + CalendarContract.Events.DTSTART + "=? AND " + CalendarContract.Events.CALENDAR_ID + "=?",
                new String[]{title, String.valueOf(startTime), String.valueOf(checkCalendarAccount(context))},
                null);
        if (cursor == null) {
            listener.onFailed(onCalendarRemindListener.Status.EVENT_ERROR);
            return;
        }
        try {
            while (cursor.moveToNext()) {
                Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, cursor.getLong(0));
                // The first delete that removes no row reports EVENT_ERROR and returns; events
                // deleted before it stay deleted, and the finally still closes the cursor.
                if (resolver.delete(uri, null, null) < 1) {
                    listener.onFailed(onCalendarRemindListener.Status.EVENT_ERROR);
                    return;
                }
            }
        } finally {
            cursor.close();
        }
        // Also reached when nothing matched, so an empty match counts as success.
        listener.onSuccess();
    }

    // 查找本应用的日历账户，没有则创建；返回日历 id，失败返回 -1
    private static long checkAndAddCalendarAccount(Context context) {
        long id = checkCalendarAccount(context);
        if (id >= 0) {
            return id;
        }
        return addCalendarAccount(context);
    }

    private static long checkCalendarAccount(Context context) {
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.ACCOUNT_NAME + "=? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + "=?",
                new String[]{CALENDARS_ACCOUNT_NAME, CALENDARS_ACCOUNT_TYPE},
                null);
        if (cursor == null) {
            return -1;
        }
        try {
            // Only the first matching calendar's id is used; no match or a null cursor gives -1.
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    private static long addCalendarAccount(Context context) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, CALENDARS_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDARS_DISPLAY_NAME);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        // 本地账户需以同步适配器身份创建
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)
                .build();
        Uri result = context.getContentResolver().insert(uri, values);
        // The new calendar id is parsed from the returned URI; a null result gives -1, the same as
        // a failed lookup.
        return result == null ? -1 : ContentUris.parseId(result);
    }
}
