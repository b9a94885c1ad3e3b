/*
 * Tests the mine tab's profile, today's call figures and where each entry leads. Three static
 * helpers are shared with MinePagesTest. openMine logs in, builds MainActivity, consumes its first
 * started intent and waits until MineFragment shows a company name. newStaff adds a company-1
 * member whose mobile comes from its id, with password 123456 and staff 1's action codes. call
 * appends one call record.
 */
package cn.mimeria.app1.fragment;

import static cn.mimeria.app1.AppDriver.click;
import static cn.mimeria.app1.AppDriver.nextIntent;
import static cn.mimeria.app1.AppDriver.server;
import static cn.mimeria.app1.AppDriver.waitFor;
import static cn.mimeria.app1.AppDriver.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.mimeria.app1.AppDriver;
import cn.mimeria.app1.MainActivity;
import cn.mimeria.app1.R;
import cn.mimeria.app1.WebActivity;
import cn.mimeria.app1.activity.mine.*;
import cn.mimeria.app1.activity.remind.RemindActivity;
import cn.mimeria.app1.activity.setting.SettingActivity;
import cn.mimeria.app1.activity.staff.StaffActivity;
import cn.mimeria.app1.activity.stats.*;
import cn.mimeria.app1.activity.task.TaskActivity;
import cn.mimeria.app1.utils.Constants;
import crmserver.Store;

/** The mine tab: profile, today's figures and where each entry leads. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /** The main screen of a logged-in staff member, on the mine tab once its data has come. */
    public static View openMine(String mobile) {
        AppDriver.logIn(mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        nextIntent();
        // A one-slot array lets the polling lambda hand the found view back.
        View[] root = new View[1];
        waitFor(() -> {
            // The fragments are scanned again on every poll, since MineFragment may not have a
            // view yet.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MineFragment) root[0] = f.getView();
            // A non-empty company name is taken as the sign that the profile data has arrived.
            return root[0] != null && ((TextView) root[0].findViewById(R.id.tv_company)).getText().length() > 0;
        });
        return root[0];
    }

    /** A member of company 1 made for one test, so that what a test changes touches no one else. */
    public static Store.Staff newStaff(String name, String admin) {
        Store store = server().store();
        Store.Staff s = new Store.Staff();
        s.id = store.nextId();
        s.company_id = 1;
        s.staff_name = name;
        // Same scheme as client numbers: id 42 gives "13510000042".
        s.mobile = "135" + (10000000 + s.id);
        s.pwd = "123456";
        s.is_admin = admin;
        s.is_creator = "0";
        s.staff_enable = "1";
        // The member takes staff 1's action codes, so it has the same actions as that member.
        s.actioncode = store.staff(1).actioncode;
        synchronized (store) {
            store.staff.add(s);
        }
        return s;
    }

    public static void call(Store.Staff s, int duration, long addtime) {
        Store.CallRecord c = new Store.CallRecord();
        c.staff_id = s.id;
        c.company_id = s.company_id;
        c.mobile = "13600000000";
        c.duration = duration;
        c.addtime = addtime;
        synchronized (server().store()) {
            server().store().calls.add(c);
        }
    }

    @Test
    public void dashboardShowsTodaysCallsAndEveryEntryOpensItsPage() {
        Store.Staff s = newStaff("周新", "1");
        call(s, 90, Store.now());
        call(s, 0, Store.now());
        // A call 40 days old must fall outside today's figures.
        call(s, 30, Store.now() - 86400 * 40);
        View mine = openMine(s.mobile);
        assertEquals("周新", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("米美利亚科技有限公司", ((TextView) mine.findViewById(R.id.tv_company)).getText().toString());
        // Today has the 90-second call and the 0-second one: 1 valid of 2. The duration is 90 s,
        // shown as 00:01:30.
        assertEquals("1/2", ((TextView) mine.findViewById(R.id.tv_call_count)).getText().toString());
        assertEquals("00:01:30", ((TextView) mine.findViewById(R.id.tv_total_duration)).getText().toString());
        // The member was made with is_admin "1", so staff management is shown.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_staff_manage).getVisibility());

        // The LinkedHashMap keeps the click order. Each click must start exactly the named
        // activity, and nextIntent consumes that intent so the next check sees only its own. The
        // notice and setting pages each have two entries.
        Map<Integer, Class<?>> pages = new LinkedHashMap<>();
        pages.put(R.id.ll_task, TaskActivity.class);
        pages.put(R.id.ll_remind, RemindActivity.class);
        pages.put(R.id.ll_rank, RankActivity.class);
        pages.put(R.id.ll_stats_call, StatsCallActivity.class);
        pages.put(R.id.ll_stats_order, StatsOrderActivity.class);
        pages.put(R.id.ll_stats_payback, StatsPaybackActivity.class);
        pages.put(R.id.ll_cloud, CloudActivity.class);
        pages.put(R.id.ll_moments, MomentsActivity.class);
        pages.put(R.id.ll_college, CollegeActivity.class);
        pages.put(R.id.ll_staff_manage, StaffActivity.class);
        pages.put(R.id.ll_notice, NoticeActivity.class);
        pages.put(R.id.iv_notice, NoticeActivity.class);
        pages.put(R.id.ll_setting, SettingActivity.class);
        pages.put(R.id.iv_setting, SettingActivity.class);
        pages.put(R.id.ll_ocr, RechargeActivity.class);
        pages.put(R.id.ll_service, ServiceActivity.class);
        for (Map.Entry<Integer, Class<?>> page : pages.entrySet()) {
            click(mine.findViewById(page.getKey()));
            assertEquals(page.getValue().getName(), nextIntent().getComponent().getClassName());
        }
        click(mine.findViewById(R.id.ll_consultant));
        // The consultant entry dials by intent data rather than opening a page.
        assertEquals("tel:13700000000", nextIntent().getDataString());
        Map<Integer, String> webs = new LinkedHashMap<>();
        webs.put(R.id.ll_client_data_center, Constants.DATA_CENTER);
        webs.put(R.id.ll_sms_multiple, Constants.INDEX_SMS);
        webs.put(R.id.ll_robot, Constants.INDEX_ROBOT);
        webs.put(R.id.ll_resource, Constants.INDEX_RESOURCE);
        // The jianke page's address is built from the server's base URL.
        webs.put(R.id.ll_jianke, server().baseUrl() + "h5/jianke");
        for (Map.Entry<Integer, String> web : webs.entrySet()) {
            click(mine.findViewById(web.getKey()));
            Intent[] next = new Intent[1];
            // These entries may start their intent only after a delay, so the check polls. Once an
            // intent is found, the short-circuit keeps it instead of consuming another.
            waitFor(() -> next[0] != null || (next[0] = nextIntent()) != null);
            assertEquals(WebActivity.class.getName(), next[0].getComponent().getClassName());
            assertEquals(web.getValue(), next[0].getStringExtra("url"));
        }
    }

    /** From the store: the rank entry hidden where the company's show_rank is 0; the setting's update mark once a newer version is stored. */
    @Test
    public void rankEntryAndUpdateMarkFollowTheStore() {
        Store store = server().store();
        Store.Staff s = newStaff("郑排名", "1");
        // Before the store is changed, the setting icon draws no badge.
        assertEquals(0, settingMarks(openMine(s.mobile)));
        store.company(1).show_rank = 0;
        store.latest_version = "1.0.1";
        // The store is shared by all tests, so the finally block puts show_rank and the version
        // back even when an assertion fails.
        try {
            View mine = openMine(s.mobile);
            assertEquals(View.GONE, mine.findViewById(R.id.ll_rank).getVisibility());
            assertTrue(settingMarks(mine) > 0);
        } finally {
            store.company(1).show_rank = 1;
            store.latest_version = "1.0.0";
        }
    }

    /** What the setting icon's badge draws. */
    private static int settingMarks(View mine) {
        // Draws the icon onto a 100×100 bitmap and counts the rounded rectangles painted, which
        // the test reads as the badge.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        mine.findViewById(R.id.iv_setting).draw(canvas);
        return shadowOf(canvas).getRoundRectPaintHistoryCount();
    }

    /** Staff management is an admin's entry: a salesman does not see it. */
    @Test
    public void salesmanHasNoStaffEntry() {
        // A member made with is_admin "0" does not see staff management.
        View mine = openMine(newStaff("吴销售", "0").mobile);
        assertEquals(View.GONE, mine.findViewById(R.id.ll_staff_manage).getVisibility());
    }
}
