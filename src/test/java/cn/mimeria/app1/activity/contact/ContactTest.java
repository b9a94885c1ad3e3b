/*
 * Runs the phone book screens against a contacts provider registered under the contacts authority:
 * its query serves the rows in PHONES, and its insert records each write in ADDED. The first test
 * lets the app read those rows, filters them, opens a contact, copies and dials its numbers, and
 * adds a contact, checking both the provider's inserts and the Realm record. The second writes 200
 * Realm contacts through ContactHelper.uploadBook, under the provider's batch limit. PHONES and
 * ADDED are static and never cleared, so their rows stay between tests.
 */
package cn.mimeria.app1.activity.contact;

import static cn.mimeria.app1.AppDriver.click;
import static cn.mimeria.app1.AppDriver.idleFor;
import static cn.mimeria.app1.AppDriver.next;
import static cn.mimeria.app1.AppDriver.nextIntent;
import static cn.mimeria.app1.AppDriver.type;
import static cn.mimeria.app1.AppDriver.waitFor;
import static cn.mimeria.app1.AppDriver.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;

import cn.mimeria.app1.AppDriver;
import cn.mimeria.app1.MainActivity;
import cn.mimeria.app1.R;
import cn.mimeria.app1.fragment.CallTabTest;
import cn.mimeria.app1.helper.ContactHelper;
import cn.mimeria.app1.models.ContactItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

/**
 * The phone book: the device's contacts read into the local book, listed, searched, shown, called, and a new one added.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {
    /**
     * Each row has three values, and MatrixCursor rejects a row whose length differs from the
     * projection, so the app's phone query must ask for three columns in matching order.
     */
    static final List<Object[]> PHONES = new ArrayList<>();
    /**
     * Every ContentValues passed to insert, in call order.
     */
    static final List<ContentValues> ADDED = new ArrayList<>();

    /** The device's contacts provider: its phone rows, and the rows the app writes. */
    public static class Book extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only paths starting with /data/phones get rows; any other query gets an empty cursor
            // with the requested columns.
            if (uri.getPath().startsWith("/data/phones")) for (Object[] row : PHONES) cursor.addRow(row);
            return cursor;
        }

        public Uri insert(Uri uri, ContentValues values) {
            ADDED.add(values);
            // The new row's uri ends with the insert count, so the third insert returns uri/3.
            return Uri.withAppendedPath(uri, String.valueOf(ADDED.size()));
        }

        /** As the phone's contacts provider: fewer than 500 operations between yield points. */
        public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> ops) throws OperationApplicationException {
            // count is the number of operations since the last yield point. The 500th operation
            // without one throws, and an operation at an index above 0 that allows yield resets
            // the count to 0 after being counted. So 499 plain operations pass, 500 fail, and a
            // yield at index 300 starts the count again.
            for (int i = 0, count = 0; i < ops.size(); i++) {
                if (++count >= 500) throw new OperationApplicationException("Too many content provider operations between yield points");
                if (i > 0 && ops.get(i).isYieldAllowed()) count = 0;
            }
            // The default applyBatch then applies each operation against this provider, so its
            // inserts reach ADDED.
            return super.applyBatch(ops);
        }

        public String getType(Uri uri) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void phoneBookListsSearchesShowsCallsAndAdds() {
        AppDriver.logIn("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String zhang = CallTabTest.freshNumber(), li = CallTabTest.freshNumber(), li2 = CallTabTest.freshNumber();
        // Zhang's number has a space after its first three digits; the wait below looks for the
        // number without the space.
        PHONES.add(new Object[]{1, "张三", zhang.substring(0, 3) + " " + zhang.substring(3)});
        // Two rows with the same first value and name make one contact with two numbers.
        PHONES.add(new Object[]{2, "李四", li});
        PHONES.add(new Object[]{2, "李四", li2});
        // Registered before MainActivity starts, so the book is read from this provider.
        Robolectric.setupContentProvider(Book.class, ContactsContract.AUTHORITY);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(withText(main.findViewById(R.id.tab_nav), main.getString(R.string.tab_call)));
        click(main.findViewById(R.id.tv_contact));
        ContactActivity book = next(ContactActivity.class);
        waitFor(() -> book.findViewById(R.id.rv_contact).isShown() && withTextOrNull(book, zhang) != null);
        withText(book, "张三");
        type(book, R.id.filter_edit, "李");
        // Filtering by 李 hides 张三's row, while li still shows.
        waitFor(() -> withTextOrNull(book, zhang) == null);
        withText(book, li);
        assertTrue(withTextOrNull(book, zhang) == null);
        RecyclerView rows = book.findViewById(R.id.rv_contact);  // 分组标题栏画在搜索结果的首行上方
        assertTrue(rows.getChildAt(0).getTop() > 0);

        click(withText(book, "李四"));
        ShowContactActivity show = next(ShowContactActivity.class);
        // A long press on the second number's row copies li2 to the clipboard.
        show.findViewById(R.id.ll_mobile1).performLongClick();
        assertEquals(li2, ((ClipboardManager) show.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        // Tapping the first number starts a call whose data is tel: plus li.
        click(show.findViewById(R.id.ll_mobile));
        waitFor(() -> shadowOf(show).peekNextStartedActivity() != null);
        assertEquals("tel:" + li, nextIntent().getDataString());

        click(book.findViewById(R.id.ll_action));
        AddContactActivity add = next(AddContactActivity.class);
        // Saving the empty form is refused with the name hint.
        click(add.findViewById(R.id.btn_save));
        assertEquals(add.getString(R.string.hint_contact_name), ShadowToast.getTextOfLatestToast());
        String wang = CallTabTest.freshNumber();
        type(add, R.id.edt_contact_name, "王五");
        type(add, R.id.edt_contact_tel1, wang);
        click(add.findViewById(R.id.btn_save));
        waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // The number reached the provider through insert.
        assertTrue(ADDED.stream().anyMatch(v -> wang.equals(v.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER))));
        Realm realm = Realm.getDefaultInstance();
        ContactItem item = realm.where(ContactItem.class).equalTo("mobile", wang).findFirst();
        assertEquals("W", item.getLetters());
        assertEquals(1, item.getHasUpload());
        realm.close();
        // Waits long enough for the add form to finish itself, while the book stays open.
        idleFor(1100);
        assertTrue(add.isFinishing());
        assertFalse(book.isFinishing());
    }

    /** Hundreds of contacts waiting to be written all reach the phone book. */
    @Test
    public void manyNewContactsAllReachThePhoneBook() {
        AppDriver.logIn("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        Robolectric.setupContentProvider(Book.class, ContactsContract.AUTHORITY);
        Realm realm = Realm.getDefaultInstance();
        // Two hundred contacts are written to Realm only, not to the provider.
        realm.executeTransaction(r -> {
            for (int i = 0; i < 200; i++) {
                ContactItem c = r.createObject(ContactItem.class);
                c.setContactName("客户" + i);
                c.setMobile(CallTabTest.freshNumber());
            }
        });
        // Every contact must get through Book.applyBatch's check for the count below to reach 0.
        ContactHelper.uploadBook(RuntimeEnvironment.getApplication());
        assertEquals(0, realm.where(ContactItem.class).equalTo("hasUpload", 0).count());
        realm.close();
    }

    /**
     * withText fails with an AssertionError when the text is absent; returning null lets waitFor
     * poll for absence.
     */
    private static Object withTextOrNull(ContactActivity activity, String text) {
        try {
            return withText(activity, text);
        } catch (AssertionError e) {
            return null;
        }
    }
}
