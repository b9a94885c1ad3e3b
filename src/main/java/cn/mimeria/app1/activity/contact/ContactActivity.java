/*
 * Shows the phone's contacts in ContactFragment, with a title-bar action that adds a new contact.
 * The fragment is attached first and the contacts permission is checked after. readContacts, the
 * permission hook, reads the phone book, receives the result on a Handler callback, stores it
 * locally through ContactHelper, and refreshes the fragment. Coming back to the screen refreshes
 * it again, so a contact created elsewhere appears.
 */
package cn.mimeria.app1.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import cn.mimeria.app1.R;
import cn.mimeria.app1.base.PermissionActivity;
import cn.mimeria.app1.fragment.ContactFragment;
import cn.mimeria.app1.helper.ContactHelper;
import cn.mimeria.app1.resolver.ContactsHelper;

import java.util.List;

/**
 * 通讯录（拨号页“通讯录”进入）：读取手机通讯录存入本地后由 ContactFragment 列出，右上角新建联系人
 */
public class ContactActivity extends PermissionActivity {

    private ContactFragment mFragment;

    public static void runActivity(Context context) {
        context.startActivity(new Intent(context, ContactActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        initView();
        setTitle("通讯录");
        // Shows the title-bar action view. Tapping it calls actionClick.
        mLlAction.setVisibility(View.VISIBLE);
        mFragment = ContactFragment.newInstance();
        // Added before the permission check, so mFragment already exists when readContacts
        // refreshes it.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_contact, mFragment).commit();
        checkContactsPermission();
    }

    @Override
    protected void readContacts() {
        // 存入本地通讯录后刷新列表
        new ContactsHelper(this, new Handler(msg -> {
            // The read list arrives in msg.obj and is stored before the refresh, so the fragment
            // lists the saved data. 0 is passed as it stands.
            ContactHelper.createContact(this, (List) msg.obj, 0);
            mFragment.onRefresh();
            return true;
        })).readData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when the user returns from another screen such as AddContactActivity, so new
        // entries appear without a restart.
        mFragment.onRefresh();
    }

    @Override
    protected void actionClick() {
        AddContactActivity.runActivity(this, "新建联系人");
    }
}
