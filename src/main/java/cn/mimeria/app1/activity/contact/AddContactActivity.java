/*
 * Collects a contact name and up to three phone numbers from a form and saves them as a new
 * ContactItem in the default Realm. Pressing save runs checkNameAndPhone, which copies the field
 * texts into member strings and validates them. Only if that passes does saveContact start an
 * asynchronous transaction that reads the same strings. On success it shows a toast, starts a
 * contact-book upload and calls delayFinish. On failure it only shows a toast.
 */
package cn.mimeria.app1.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.mimeria.app1.R;
import cn.mimeria.app1.base.BaseActivity;
import cn.mimeria.app1.helper.ContactHelper;
import cn.mimeria.app1.models.ContactItem;
import cn.mimeria.app1.utils.PinyinUtils;
import cn.mimeria.app1.utils.ToastUtils;

import io.realm.Realm;

public class AddContactActivity extends BaseActivity implements View.OnClickListener {
    public static final String TITLE = "title";

    private final String TAG = "AddContactActivity";

    /**
     * The title extra becomes the screen title once onCreate reaches initView.
     */
    public static void runActivity(Context context, String title) {
        Intent intent = new Intent(context, AddContactActivity.class);
        intent.putExtra(TITLE, title);
        context.startActivity(intent);
    }

    private String mTitle;
    private String mContactName;
    /**
     * Snapshots of the form, filled by checkNameAndPhone and read later by the transaction, so
     * they must be set before saveContact starts it.
     */
    private String mMobile, mMobile2, mMobile3;

    private EditText mEdtContactName;
    private EditText mEdtMobile;
    private EditText mEdtMobile2;
    private EditText mEdtMobile3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);

        // Read before initView, which passes it to setTitle.
        mTitle = getIntent().getStringExtra(TITLE);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(mTitle);

        mEdtContactName = findViewById(R.id.edt_contact_name);
        mEdtMobile = findViewById(R.id.edt_contact_tel1);
        mEdtMobile2 = findViewById(R.id.edt_contact_tel2);
        mEdtMobile3 = findViewById(R.id.edt_contact_tel3);

        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    private void saveContact() {
        if (checkNameAndPhone()) {
            Realm realm = Realm.getDefaultInstance();
            realm.executeTransactionAsync(new Realm.Transaction() {
                                              @Override
                                              public void execute(Realm realm) {
                                                  // Realm runs this block on a background thread with
                                                  // its own realm instance; it creates the row and
                                                  // fills it from the member strings set during
                                                  // validation.
                                                  ContactItem contactItem = realm.createObject(ContactItem.class);
                                                  contactItem.setContactName(mContactName);
                                                  contactItem.setLetters(PinyinUtils.getFirstLetter(mContactName));
                                                  contactItem.setMobile(mMobile);
                                                  // The second and third form fields map to mobile1
                                                  // and mobile2, so the numbering is one lower in the
                                                  // model than on the form.
                                                  contactItem.setMobile1(mMobile2);
                                                  contactItem.setMobile2(mMobile3);
                                                  // New rows are stored with hasUpload 0, and
                                                  // uploadBook is then called from the success
                                                  // callback.
                                                  contactItem.setHasUpload(0);
                                              }
                                          }, new Realm.Transaction.OnSuccess() {
                                              @Override
                                              public void onSuccess() {
                                                  // Runs only after the transaction has committed, so
                                                  // both the toast and the upload follow a completed
                                                  // write.
                                                  ToastUtils.showShort(AddContactActivity.this, "添加成功");
                                                  //上传通讯录
                                                  ContactHelper.uploadBook(AddContactActivity.this);
                                                  delayFinish();
                                              }
                                          },
                    new Realm.Transaction.OnError() {
                        @Override
                        public void onError(Throwable error) {
                            ToastUtils.showShort(AddContactActivity.this, "添加失败");
                        }
                    });
            realm.close();
        }
    }

    /**
     * Returns true only when the name is non-empty and at least one of the three numbers is
     * non-empty. For example, name "A" with only the third number "123" passes, while any name
     * with all three numbers blank fails with the phone hint. Text is not trimmed, so a field
     * holding only spaces counts as filled.
     */
    private boolean checkNameAndPhone() {
        mContactName = mEdtContactName.getText().toString();
        mMobile = mEdtMobile.getText().toString();
        mMobile2 = mEdtMobile2.getText().toString();
        mMobile3 = mEdtMobile3.getText().toString();
        if (TextUtils.isEmpty(mContactName)) {
            ToastUtils.showShort(this, getString(R.string.hint_contact_name));
            return false;
        }
        if (TextUtils.isEmpty(mMobile) && TextUtils.isEmpty(mMobile2) && TextUtils.isEmpty(mMobile3)) {
            ToastUtils.showShort(this, getString(R.string.hint_contact_tel));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                saveContact();
                break;
        }
    }
}
