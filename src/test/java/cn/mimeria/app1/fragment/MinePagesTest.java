/*
 * Opens the mine tab's pages one activity at a time after seeding staff, calls, orders and
 * paybacks into the server's store. Each test then checks the rendered text, where a row's cells
 * appear joined by " | ". The open helper logs in, builds the page and waits for a given text;
 * dialog reads the text of the latest dialog. Each test makes its own staff member with
 * MineTest.newStaff, so counts start from zero.
 */
package cn.mimeria.app1.fragment;

import static cn.mimeria.app1.AppDriver.click;
import static cn.mimeria.app1.AppDriver.screen;
import static cn.mimeria.app1.AppDriver.server;
import static cn.mimeria.app1.AppDriver.type;
import static cn.mimeria.app1.AppDriver.waitFor;
import static cn.mimeria.app1.AppDriver.withText;
import static cn.mimeria.app1.fragment.MineTest.call;
import static cn.mimeria.app1.fragment.MineTest.newStaff;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.mimeria.app1.App;
import cn.mimeria.app1.AppDriver;
import cn.mimeria.app1.R;
import cn.mimeria.app1.activity.login.LoginActivity;
import cn.mimeria.app1.activity.mine.NoticeActivity;
import cn.mimeria.app1.activity.staff.StaffActivity;
import cn.mimeria.app1.activity.stats.*;
import cn.mimeria.app1.activity.task.TaskActivity;
import crmserver.Store;

/** The mine tab's pages computed by the stand-in from its store: rank, statistics, tasks, notices, staff. */
@RunWith(RobolectricTestRunner.class)
public class MinePagesTest {

    /**
     * Logs in before building the page so its requests go out as that staff member. With shown ""
     * the wait ends at once, because every string contains "".
     */
    private static <T extends Activity> T open(String mobile, Class<T> page, String shown) {
        AppDriver.logIn(mobile);
        T activity = Robolectric.buildActivity(page).setup().get();
        waitFor(() -> screen(activity).contains(shown));
        return activity;
    }

    static String dialog() {
        // The dialog's whole decor view is read, so the title, message and buttons all count.
        return screen(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void rankOrdersTheCompanyByValidCalls() {
        Store.Staff a = newStaff("甲排行", "0"), b = newStaff("乙排行", "0");
        for (int i = 0; i < 40; i++) call(a, 10, Store.now());
        for (int i = 0; i < 41; i++) call(b, 10, Store.now());
        // Staff a has 40 ten-second calls plus one of 0 seconds; b has 41 ten-second calls. Valid
        // calls are 40 against 41, so b ranks above a. a's row shows 40 valid of 41, and 40 × 10 s
        // = 400 s = 00:06:40.
        call(a, 0, Store.now());
        String rank = screen(open(a.mobile, RankActivity.class, "甲排行"));
        assertTrue(rank, rank.indexOf("乙排行") < rank.indexOf("甲排行"));
        assertTrue(rank, rank.contains("甲排行 | 40/41 | 00:06:40"));
    }

    @Test
    public void statisticsSumCallsOrdersAndPaybacksPerPeriod() {
        Store.Staff s = newStaff("郑统计", "1");
        Store store = server().store();
        long now = Store.now();
        synchronized (store) {
            // Each pair is an amount and an age in days. Today has 100.50 + 20 = 120.50 over 2
            // orders; the 5 is a day old and left out.
            for (String[] o : new String[][]{{"100.50", "0"}, {"20", "0"}, {"5", "1"}}) {
                Store.Order order = new Store.Order();
                order.staff_id = s.id;
                order.amount = o[0];
                order.date = now - 86400 * Integer.parseInt(o[1]);
                store.orders.add(order);
            }
            // Two paybacks of 30 today with types 1 and 2; the page shows ￥30.00 and 1, so only
            // one of the two types is counted.
            for (int type = 1; type <= 2; type++) {
                Store.Payback p = new Store.Payback();
                p.staff_id = s.id;
                p.type = type;
                p.amount = "30";
                p.date = now;
                store.paybacks.add(p);
            }
        }
        // A single 65-second call gives 1/1 and 00:01:05 in both duration columns.
        call(s, 65, now);
        assertTrue(screen(open(s.mobile, StatsOrderActivity.class, "今日统计")).contains("今日统计 | ￥120.50元 | 2个"));
        assertTrue(screen(open(s.mobile, StatsPaybackActivity.class, "今日统计")).contains("今日统计 | ￥30.00元 | 1个"));
        assertTrue(screen(open(s.mobile, StatsCallActivity.class, "今日统计")).contains("今日统计 | 1/1 | 00:01:05 | 00:01:05"));
    }

    /** A salesman without order rights is told so on the order statistics. */
    @Test
    public void orderStatisticsNeedOrderRights() {
        // The shown text is empty, so open returns at once and the wait moves to the dialog.
        open("13800000002", StatsOrderActivity.class, "");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(dialog().contains("没有权限"));
    }

    @Test
    public void tasksShowTargetAndReach() {
        Store.Staff s = newStaff("钱任务", "0");
        // One 20-second call counts as one valid call against the target of 100. The same figures
        // must show on the member's own page and on the admin's page listing everyone.
        call(s, 20, Store.now());
        String mine = screen(open(s.mobile, TaskActivity.class, "有效通话")), all = screen(open("13800000001", TaskActivity.class, "钱任务"));
        assertTrue(mine, mine.contains("有效通话 | 未完成 | 目标:100次 | 完成:1次"));
        assertTrue(all, all.contains("钱任务 | 未完成 | 有效通话 | 目标:100次 | 完成:1次"));
    }

    @Test
    public void readingANoticeMarksItRead() {
        Store.Staff s = newStaff("孙公告", "0");
        NoticeActivity notices = open(s.mobile, NoticeActivity.class, "系统升级通知");
        // A new staff member starts with two unread notices; opening one leaves one unread.
        assertEquals(2, server().store().unreadNotices(s));
        assertTrue(screen(notices).contains("置顶"));
        click(withText(notices, "系统升级通知"));
        waitFor(() -> server().store().unreadNotices(s) == 1);
        assertTrue(server().store().notices.get(0).read_by.contains(s.id));
        assertTrue(dialog().contains("本周六 22:00"));
    }

    /** An admin disables a member; the member can no longer log in. */
    @Test
    public void disabledStaffCannotLogIn() {
        Store.Staff admin = newStaff("冯管理", "1"), member = newStaff("陈员工", "0");
        StaffActivity staff = open(admin.mobile, StaffActivity.class, "陈员工");
        View row = withText(staff, "陈员工");
        while (row.findViewById(R.id.tv_stop) == null) row = (View) row.getParent();
        click(row.findViewById(R.id.tv_stop));
        waitFor(() -> "0".equals(member.staff_enable));
        waitFor(() -> screen(staff).contains("启用"));
        assertEquals("已停用", ShadowToast.getTextOfLatestToast());
        // The toast is reset so that the login check below sees only the toast raised by the
        // login.
        ShadowToast.reset();

        App.getInstance().initOkgo();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_mobile, member.mobile);
        type(login, R.id.edt_pwd, "123456");
        click(login.findViewById(R.id.btn_login));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("账号已停用，请联系管理员", ShadowToast.getTextOfLatestToast());
    }
}
