/*
 * Tests the client detail screen, opened by ClientFragmentTest helpers for a client created on the
 * server store as the admin. The first test puts a call record and a receive log into the store,
 * then checks the header, a status step, the call button, and each tab. The others cover a call
 * that is refused when only the phone permission is denied, editing from the more menu with the
 * result handed back by hand, and releasing the client to the sea. until() polls until the app's
 * asynchronous server round trips have changed the store or the screen.
 */
package cn.mimeria.app1.activity.client;

import static cn.mimeria.app1.AppDriver.click;
import static cn.mimeria.app1.AppDriver.nextIntent;
import static cn.mimeria.app1.AppDriver.screen;
import static cn.mimeria.app1.AppDriver.type;
import static cn.mimeria.app1.AppDriver.withText;
import static cn.mimeria.app1.fragment.ClientFragmentTest.client;
import static cn.mimeria.app1.fragment.ClientFragmentTest.openDetail;
import static cn.mimeria.app1.fragment.ClientFragmentTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import cn.mimeria.app1.AppDriver;
import cn.mimeria.app1.R;
import cn.mimeria.app1.models.CallGroupItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import crmserver.Store;

/** The client detail: header, status steps, call, its tabs and bottom action, edit and release. */
@RunWith(RobolectricTestRunner.class)
public class ClientActivityTest {

    /** Header, a status step, the call button, the follow-up / call log / receive tabs, and writing a follow-up. */
    @Test
    public void detailStatusCallTabsAndFollowUp() {
        Store.Staff admin = AppDriver.logIn("13800000001");
        Store store = AppDriver.server().store();
        // A new client of the logged-in admin, named with a unique suffix so its text can be found
        // on screen.
        Store.Client c = client(admin, "详" + AppDriver.unique(), 1);
        c.company = "详情公司";
        Store.CallRecord call = new Store.CallRecord();
        call.company_id = 1;
        call.client_id = c.id;
        call.mobile = c.number;
        // 65 seconds is 1 minute 5 seconds, which the call log tab shows as "01:05".
        call.duration = 65;
        call.addtime = Store.now();
        Store.ReceiveLog got = new Store.ReceiveLog();
        got.client_id = c.id;
        got.staff_name = "领取人" + c.id;
        // Both lists are changed while holding the store's lock, the same lock the other tests
        // take before they change store data.
        synchronized (store) {
            store.calls.add(call);
            store.receive_logs.add(got);
        }
        ClientActivity detail = openDetail(c);
        assertTrue(screen(detail).contains("详情公司"));
        assertTrue(screen(detail).contains("王经理 创建于 "));
        // No field of the header may render as the literal text "null".
        assertFalse(screen(detail).contains("null"));

        click(detail.findViewById(R.id.btn_status3));
        // Waits for both the server's status and the step-3 icon; the step-4 icon stays hidden.
        until(() -> c.status == 3 && detail.findViewById(R.id.iv_status3).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_status3).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.iv_status4).getVisibility());

        // The record count before the click; the call counts as placed once a new record for this
        // client appears at that index.
        int calls = store.calls.size();
        click(detail.findViewById(R.id.ll_call));
        until(() -> store.calls.size() > calls && store.calls.get(calls).client_id == c.id);

        click(withText(detail, detail.getString(R.string.action_log2)));
        until(() -> detail.findViewById(R.id.edit_log) != null);
        ((EditText) detail.findViewById(R.id.edit_log)).setText("报价已发");
        click(detail.findViewById(R.id.tv_save));
        until(() -> "报价已发".equals(c.last_log));
        // After saving, the editor view goes away and the new follow-up text shows on the screen.
        until(() -> detail.findViewById(R.id.edit_log) == null && screen(detail).contains("报价已发"));

        click(withText(detail.findViewById(R.id.tab_layout), detail.getString(R.string.tab_client_record)));
        until(() -> screen(detail).contains("去电") && screen(detail).contains("01:05"));
        // The bottom action button is hidden while the call log tab is selected.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_bottom).getVisibility());
        click(withText(detail.findViewById(R.id.tab_layout), detail.getString(R.string.tab_client_receive)));
        until(() -> screen(detail).contains(got.staff_name));
    }

    /** A call the user allowed only in part (all but the phone) is not placed. */
    @Test
    public void callAllowedOnlyInPartIsNotPlaced() {
        Store.Staff admin = AppDriver.logIn("13800000001");
        ClientActivity detail = openDetail(client(admin, "权" + AppDriver.unique(), 1));
        click(detail.findViewById(R.id.ll_call));
        until(() -> shadowOf(detail).getLastRequestedPermission() != null);
        // Answers the actual permission request: CALL_PHONE is denied, and every other requested
        // permission is granted.
        String[] perms = shadowOf(detail).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[perms.length];
        for (int i = 0; i < perms.length; i++) {
            results[i] = Manifest.permission.CALL_PHONE.equals(perms[i]) ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        // The result goes straight to the activity with request code 100.
        detail.onRequestPermissionsResult(100, perms, results);
        // Of all intents started afterwards, none may be ACTION_CALL.
        for (Intent i = nextIntent(); i != null; i = nextIntent()) assertFalse(Intent.ACTION_CALL.equals(i.getAction()));
    }

    /** Edit from the more menu returns 100 with the client; the header shows the change. */
    @Test
    public void editShowsTheChange() {
        Store.Staff admin = AppDriver.logIn("13800000001");
        Store.Client c = client(admin, "改" + AppDriver.unique(), 1);
        ClientActivity detail = openDetail(c);
        cn.mimeria.app1.fragment.ClientFragmentTest.settle();
        click(detail.findViewById(R.id.ll_more));
        click(withText(detail, detail.getString(R.string.pop_edit)));
        Intent started = nextIntent();
        // Built from the intent the menu started, so the edit screen gets the client that intent
        // carries.
        EditClientActivity edit = Robolectric.buildActivity(EditClientActivity.class, started).setup().get();
        assertEquals(c.name, ((EditText) edit.findViewById(R.id.edt_client_name)).getText().toString());
        type(edit, R.id.edt_client_company, "改后公司");
        click(edit.findViewById(R.id.ll_save));
        until(() -> "改后公司".equals(c.company));
        AppDriver.idleFor(1100);
        // The edit screen's result code 100 carries the changed client under "custom".
        assertEquals(100, shadowOf(edit).getResultCode());
        Intent result = shadowOf(edit).getResultIntent();
        assertEquals("改后公司", ((CallGroupItem) result.getSerializableExtra("custom")).getCompany());
        // Robolectric does not pass results between activities built on their own, so the result
        // is delivered to the detail screen by hand.
        shadowOf(detail).receiveResult(started, 100, result);
        assertTrue(screen(detail).contains("改后公司"));
    }

    /** The more menu's release: confirmed, the client goes to the sea and the detail closes with 300. */
    @Test
    public void releaseFromTheDetail() {
        Store.Staff admin = AppDriver.logIn("13800000001");
        Store.Client c = client(admin, "释" + AppDriver.unique(), 1);
        ClientActivity detail = openDetail(c);
        cn.mimeria.app1.fragment.ClientFragmentTest.settle();
        click(detail.findViewById(R.id.ll_more));
        click(withText(detail, detail.getString(R.string.pop_recover)));
        // Confirms the release in the dialog; the detail then finishes with result 300.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        until(detail::isFinishing);
        assertEquals(300, shadowOf(detail).getResultCode());
        // A pool value of 1 puts the client in the sea.
        assertEquals(1, c.pool);
    }
}
