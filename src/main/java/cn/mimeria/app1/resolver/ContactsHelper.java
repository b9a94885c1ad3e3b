/*
 * Reads every phone-number row from the system contacts on a background thread and groups the rows
 * into one ContactItem per contact id. The finished list is posted to the handler given in the
 * constructor as a MSG_CONTACTS_READ message, so the receiver gets it on the handler's thread; the
 * list is sent even when empty.
 */
package cn.mimeria.app1.resolver;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;

import cn.mimeria.app1.interfaces.IResolverHelper;
import cn.mimeria.app1.models.ContactItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取手机系统通讯录（后台线程），读完后发送 what=100000、obj=List<ContactItem> 给 handler
 */
public class ContactsHelper implements IResolverHelper {

    public static final int MSG_CONTACTS_READ = 100000;

    private final Activity mActivity;
    private final Handler mHandler;

    public ContactsHelper(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    @Override
    public void readData() {
        final ContentResolver resolver = mActivity.getContentResolver();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ContactItem> contacts = queryContacts(resolver);
                mHandler.sendMessage(mHandler.obtainMessage(MSG_CONTACTS_READ, contacts));
            }
        }).start();
    }

    private List<ContactItem> queryContacts(ContentResolver resolver) {
        // LinkedHashMap keeps contacts in first-seen order, which follows the CONTACT_ID sort of
        // the query.
        Map<Integer, ContactItem> contacts = new LinkedHashMap<>();
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
        if (cursor == null) {
            return new ArrayList<>();
        }
        try {
            while (cursor.moveToNext()) {
                int contactId = cursor.getInt(0);
                String name = cursor.getString(1);
                String number = cursor.getString(2);
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                // Spaces and hyphens are removed before comparing, so "12 34-56" and "123456"
                // count as the same number.
                number = number.replaceAll("[\\s-]", "");

                ContactItem contact = contacts.get(contactId);
                // The first row seen for an id sets the contact's name; later rows for that id
                // only add numbers.
                if (contact == null) {
                    contact = new ContactItem();
                    contact.setContactId(contactId);
                    contact.setContactName(name);
                    contact.setContactPhones(new ArrayList<String>());
                    contacts.put(contactId, contact);
                }
                List<String> phones = contact.getContactPhones();
                if (phones.contains(number)) {
                    continue;
                }
                phones.add(number);
                // The first three distinct numbers also fill mobile, mobile1 and mobile2; a fourth
                // and later numbers stay only in contactPhones.
                if (phones.size() == 1) {
                    contact.setMobile(number);
                } else if (phones.size() == 2) {
                    contact.setMobile1(number);
                } else if (phones.size() == 3) {
                    contact.setMobile2(number);
                }
            }
        } finally {
            cursor.close();
        }
        return new ArrayList<>(contacts.values());
    }
}
