/*
 * Displays one contact, handed over as a serializable intent extra, and lets the user dial or copy
 * each of its numbers. initView titles the screen from the stored company and staff names and
 * shows the contact name. It reveals and wires a row only for each non-empty number. A tap stores
 * that row's number in the inherited number field and calls callNumber; a long press copies the
 * number to the clipboard instead.
 */
package cn.mimeria.app1.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mimeria.app1.R;
import cn.mimeria.app1.base.PermissionActivity;
import cn.mimeria.app1.helper.FuncHelper;
import cn.mimeria.app1.models.ContactItem;
import cn.mimeria.app1.utils.SPStaticUtils;

public class ShowContactActivity extends PermissionActivity implements View.OnClickListener, View.OnLongClickListener {
    public static final String CONTACT = "contact";

    private final String TAG = "ShowContactActivity";

    public static void runActivity(Context context, ContactItem contactItem) {
        Intent intent = new Intent(context, ShowContactActivity.class);
        intent.putExtra(CONTACT, contactItem);
        context.startActivity(intent);
    }

    private ContactItem mContact;

    private String mCompany;
    private String mName;
    private TextView mTvContactName;
    private LinearLayout mLlMobile;
    private TextView mTvMobile;
    private LinearLayout mLlMobile1;
    private TextView mTvMobile1;
    private LinearLayout mLlMobile2;
    private TextView mTvMobile2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_contact);

        // initView reads this contact directly without checking it, so the extra has to be present
        // before initView runs.
        mContact = (ContactItem) getIntent().getSerializableExtra(CONTACT);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        // The company name falls back to the no_company string, and the staff name is appended in
        // full-width brackets only when set. For example, company C with staff S gives "C（S）",
        // while a blank staff name leaves just "C".
        mCompany = SPStaticUtils.getString("company_name", getString(R.string.no_company));
        mName = SPStaticUtils.getString("staff_name");
        String title = TextUtils.isEmpty(mName) ? mCompany : mCompany + "（" + mName + "）";
        setTitle(title);

        mTvContactName = findViewById(R.id.tv_contact_name);
        // A blank contact name is replaced with a fixed placeholder text.
        mTvContactName.setText(TextUtils.isEmpty(mContact.getContactName()) ? "未知" : mContact.getContactName());

        // Each row's views are looked up and given listeners only when its number is non-empty, so
        // for an empty number the row fields stay null and this code attaches no listeners to that
        // row.
        if (!TextUtils.isEmpty(mContact.getMobile())) {
            mLlMobile = findViewById(R.id.ll_mobile);
            mLlMobile.setVisibility(View.VISIBLE);
            mLlMobile.setOnClickListener(this);
            mLlMobile.setOnLongClickListener(this);
            mTvMobile = findViewById(R.id.tv_mobile);
            mTvMobile.setText(mContact.getMobile());
        }

        if (!TextUtils.isEmpty(mContact.getMobile1())) {
            mLlMobile1 = findViewById(R.id.ll_mobile1);
            mLlMobile1.setVisibility(View.VISIBLE);
            mLlMobile1.setOnClickListener(this);
            mLlMobile1.setOnLongClickListener(this);
            mTvMobile1 = findViewById(R.id.tv_mobile1);
            mTvMobile1.setText(mContact.getMobile1());
        }

        if (!TextUtils.isEmpty(mContact.getMobile2())) {
            mLlMobile2 = findViewById(R.id.ll_mobile2);
            mLlMobile2.setVisibility(View.VISIBLE);
            mLlMobile2.setOnClickListener(this);
            mLlMobile2.setOnLongClickListener(this);
            mTvMobile2 = findViewById(R.id.tv_mobile2);
            mTvMobile2.setText(mContact.getMobile2());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_mobile:
                // callNumber takes no argument, so the number from the tapped row is assigned to
                // the inherited number field first.
                number = mContact.getMobile();
                callNumber();
                break;
            case R.id.ll_mobile1:
                number = mContact.getMobile1();
                callNumber();
                break;
            case R.id.ll_mobile2:
                number = mContact.getMobile2();
                callNumber();
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.ll_mobile:
                FuncHelper.copyToClipboard(this, mContact.getMobile());
                break;
            case R.id.ll_mobile1:
                FuncHelper.copyToClipboard(this, mContact.getMobile1());
                break;
            case R.id.ll_mobile2:
                FuncHelper.copyToClipboard(this, mContact.getMobile2());
                break;
        }
        // Returning true consumes the long press, so copying a number does not also start the call
        // from onClick.
        return true;
    }
}
