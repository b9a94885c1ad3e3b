/*
 * Moves contacts in both directions between a Realm contact table and the system address book.
 * createContact copies contacts read from the phone into Realm, skipping mobiles already stored,
 * and marks them hasUpload 1 because they already exist on the phone. uploadBook takes the Realm
 * rows still at hasUpload 0, writes them to the contacts provider in one batch through
 * writePhoneBook, and sets them to 1 only when that returns true. getNumbers picks the numbers a
 * contact carries and isInPhoneBook checks whether one is already on the phone.
 */
package cn.mimeria.app1.helper;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cn.mimeria.app1.models.ContactItem;
import cn.mimeria.app1.utils.Log;
import cn.mimeria.app1.utils.PinyinUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录：读到的手机通讯录存入本地通讯录（Realm ContactItem）；本地新建的联系人写入手机系统通讯录
 */
public class ContactHelper {

    private static String TAG = ContactHelper.class.getSimpleName();

    /**
     * 把读到的联系人中从 start 开始的存入本地通讯录（号码已在本地的跳过），它们已在手机通讯录中（hasUpload 为 1）
     */
    public static void createContact(Context context, final List<ContactItem> contacts, final int start) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Starts at index start: with ten contacts and start 4, entries 4 to 9 are
                // considered. The mobile lookup runs in the same transaction, so a number repeated
                // later in the list is skipped after its first copy is created.
                for (int i = start; i < contacts.size(); i++) {
                    ContactItem contact = contacts.get(i);
                    if (realm.where(ContactItem.class).equalTo("mobile", contact.getMobile()).findFirst() != null) {
                        continue;
                    }
                    ContactItem item = realm.createObject(ContactItem.class);
                    item.setContactName(contact.getContactName());
                    item.setLetters(PinyinUtils.getFirstLetter(contact.getContactName()));
                    item.setMobile(contact.getMobile());
                    item.setMobile1(contact.getMobile1());
                    item.setMobile2(contact.getMobile2());
                    item.setHasUpload(1);
                }
            }
        });
        realm.close();
    }

    /**
     * 把 contacts 写入系统通讯录（号码已在系统通讯录中的跳过）
     *
     * @return 是否写入成功（没有写通讯录权限时为 false）
     */
    private static boolean writePhoneBook(Context context, List<ContactItem> contacts) {
        // Without WRITE_CONTACTS nothing is written and false is returned, so uploadBook leaves
        // the rows at hasUpload 0 for a later call.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "no WRITE_CONTACTS permission");
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        for (ContactItem contact : contacts) {
            List<String> numbers = getNumbers(contact);
            // A contact with no numbers, or whose first number the provider already knows, adds no
            // operations; its later numbers are not checked.
            if (numbers.isEmpty() || isInPhoneBook(resolver, numbers.get(0))) {
                continue;
            }
            // Position of this contact's raw-contact insert in ops; the name and phone rows refer
            // back to it so they attach to the id that insert creates. A first contact with two
            // numbers fills ops 0 to 3, so the next contact's index is 4.
            int rawContactIndex = ops.size();
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .withYieldAllowed(true) // 通讯录每批最多 500 条操作，每个联系人处可让步
                    .build());
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactIndex)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contact.getContactName())
                    .build());
            for (String number : numbers) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactIndex)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                        .build());
            }
        }
        // Having nothing to write counts as success, so uploadBook still marks the rows as
        // uploaded.
        if (ops.isEmpty()) {
            return true;
        }
        try {
            resolver.applyBatch(ContactsContract.AUTHORITY, ops);
            return true;
        } catch (RemoteException | OperationApplicationException e) {
            Log.e(TAG, "createContact: " + e);
            return false;
        }
    }

    /**
     * 把本地通讯录中还未写入系统通讯录的联系人（hasUpload 为 0）写入系统通讯录，成功后标记为 1
     */
    public static void uploadBook(Context context) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<ContactItem> results = realm.where(ContactItem.class).equalTo("hasUpload", 0).findAll();
        // Detached copies are handed to writePhoneBook so the provider work runs outside any Realm
        // transaction.
        List<ContactItem> contacts = realm.copyFromRealm(results);
        if (!contacts.isEmpty() && writePhoneBook(context, contacts)) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Queries hasUpload 0 again inside the transaction instead of using the
                    // detached copies, whose setters would not reach the stored rows.
                    for (ContactItem item : realm.where(ContactItem.class).equalTo("hasUpload", 0).findAll()) {
                        item.setHasUpload(1);
                    }
                }
            });
        }
        realm.close();
    }

    private static List<String> getNumbers(ContactItem contact) {
        List<String> numbers = new ArrayList<>();
        // Order is mobile, mobile1, mobile2, keeping only non-empty values; a contact with mobile
        // and mobile2 set yields two numbers. contactPhones is used only when all three are empty.
        for (String number : new String[]{contact.getMobile(), contact.getMobile1(), contact.getMobile2()}) {
            if (!TextUtils.isEmpty(number)) {
                numbers.add(number);
            }
        }
        if (numbers.isEmpty() && contact.getContactPhones() != null) {
            numbers.addAll(contact.getContactPhones());
        }
        return numbers;
    }

    private static boolean isInPhoneBook(ContentResolver resolver, String number) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = resolver.query(uri, new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
        if (cursor == null) {
            return false;
        }
        try {
            // Any matching row means the number is present; a null cursor above counts as not
            // present.
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }
}
