/*
 * Runs the add-reminder flow end to end under Robolectric against an in-memory calendar
 * ContentProvider registered for the calendar authority. The nested Calendar provider keeps rows
 * per table in a map keyed by the URI's first path segment, gives out increasing ids on insert,
 * answers only equality selections and deletes by the id at the end of the URI. The test first
 * checks the empty-content toast, then adds a reminder and checks the event row and the reloaded
 * list. Last, it deletes the reminder from the list while a copy in another calendar must survive.
 */
package cn.mimeria.app1.activity.remind;

import static cn.mimeria.app1.AppDriver.click;
import static cn.mimeria.app1.AppDriver.next;
import static cn.mimeria.app1.AppDriver.screen;
import static cn.mimeria.app1.AppDriver.type;
import static cn.mimeria.app1.AppDriver.waitFor;
import static cn.mimeria.app1.AppDriver.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.mimeria.app1.AppDriver;
import cn.mimeria.app1.R;

/** A reminder is added from the reminder list: stored on the phone, written to the calendar, then listed. */
@RunWith(RobolectricTestRunner.class)
public class RemindTest {

    /** The phone's calendar: rows per table (calendars, events, reminders). */
    public static class Calendar extends ContentProvider {
        /**
         * Maps table name to rows and is shared by the provider methods and the test's assertions;
         * each inserted ContentValues object is stored itself, with its assigned _id added.
         */
        final Map<String, List<ContentValues>> rows = new HashMap<>();

        List<ContentValues> table(Uri uri) {
            return rows.computeIfAbsent(uri.getPathSegments().get(0), k -> new ArrayList<>());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * One id counter for all tables, so ids are unique across the provider and start at 1
         * because insert pre-increments.
         */
        long lastId;

        /** The ids of the rows whose columns equal the arguments of a "column=? AND column=?" selection. */
        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            // The selection is split into column=? terms, and the i-th term is compared as a
            // string with the i-th argument; e.g. "calendar_id=? AND title=?" with {"3","Call"}
            // keeps rows whose calendar_id reads "3" and title reads "Call". The projection and
            // sort order are ignored, and the selection needs one argument per term.
            String[] columns = s.split(" AND ");
            rows:
            for (ContentValues row : table(uri)) {
                for (int i = 0; i < columns.length; i++) {
                    // Any mismatch jumps to the next row through the labelled continue; a column
                    // the row lacks reads as null and so never matches.
                    if (!a[i].equals(row.getAsString(columns[i].replace("=?", "")))) continue rows;
                }
                // Only the _id column is returned, so callers can read nothing but ids from this
                // cursor.
                cursor.addRow(new Object[]{row.getAsLong("_id")});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The id is written into the caller's values before they are stored, so the test can
            // read it back from rows.
            values.put("_id", ++lastId);
            table(uri).add(values);
            return ContentUris.withAppendedId(uri, lastId);
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            // Only the id at the end of the URI counts and the selection is ignored; every stored
            // row got an _id on insert, so the unboxed comparison always has a value, and 1 is
            // returned when a row was removed.
            return table(uri).removeIf(row -> row.getAsLong("_id") == ContentUris.parseId(uri)) ? 1 : 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            // Updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Test
    public void addedReminderIsListedAndInTheCalendar() {
        // Registers the provider under the calendar authority so the app's resolver calls reach
        // this instance, which the test keeps for direct inspection.
        Calendar calendar = Robolectric.buildContentProvider(Calendar.class).create("com.android.calendar").get();
        // Calendar permissions are granted up front so the app does not stop to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        AppDriver.logIn("13800000001");
        ActivityController<RemindActivity> list = Robolectric.buildActivity(RemindActivity.class).setup();
        click(list.get().findViewById(R.id.tv_action));
        AddRemindActivity add = next(AddRemindActivity.class);
        click(add.findViewById(R.id.tv_action));
        // Saving with empty content must give the prompt toast before anything is written.
        assertEquals("请输入提醒内容", ShadowToast.getTextOfLatestToast());

        type(add, R.id.edit_remind_content, "回访张总报价");
        // Picks the 9 o'clock choice, which the list later shows as 09:00.
        click(withText(add, "9点"));
        click(add.findViewById(R.id.tv_action));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The first events row carries the typed text as its description, which shows the reminder
        // reached the calendar.
        assertEquals("回访张总报价", calendar.rows.get("events").get(0).getAsString("description"));
        // Brings the list activity back to the foreground so it reloads and shows the new
        // reminder.
        list.pause().stop().restart().start().resume();
        waitFor(() -> screen(list.get()).contains("回访张总报价"));
        assertTrue(screen(list.get()).contains(" 09:00"));

        ContentValues other = new ContentValues(calendar.rows.get("events").get(0)); // the same title and time in another calendar
        other.put(CalendarContract.Events.CALENDAR_ID, 99L);
        // Inserting through the provider gives the copy a new _id and calendar id 99, so only a
        // delete that tells calendars apart leaves the copy, as the last assertions require.
        calendar.insert(CalendarContract.Events.CONTENT_URI, other);
        click(withText(list.get(), "回访张总报价"));
        // Confirms the delete dialog with its positive button.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(1, calendar.rows.get("events").size());
        assertEquals(99L, (long) calendar.rows.get("events").get(0).getAsLong(CalendarContract.Events.CALENDAR_ID));
    }
}
