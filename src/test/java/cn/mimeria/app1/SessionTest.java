package cn.mimeria.app1;

import static cn.mimeria.app1.AppDriver.click;
import static cn.mimeria.app1.AppDriver.exits;
import static cn.mimeria.app1.AppDriver.idleFor;
import static cn.mimeria.app1.AppDriver.next;
import static cn.mimeria.app1.AppDriver.nextIntent;
import static cn.mimeria.app1.AppDriver.waitFor;
import static cn.mimeria.app1.AppDriver.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import cn.mimeria.app1.activity.login.CompanyInfoActivity;
import cn.mimeria.app1.activity.login.LoginActivity;
import cn.mimeria.app1.activity.login.SelectActivity;
import cn.mimeria.app1.activity.setting.SettingActivity;
import cn.mimeria.app1.utils.SPStaticUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import crmserver.Store;

/** Launch, the first-run chooser's company info, log out, and the server's session codes on any request. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * Each call builds a fresh activity.
     */
    private static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Refusing the consent leaves the app; agreeing is stored, and the next launch does not ask again. */
    @Test
    public void consentIsAskedUntilAgreed() {
        // Starts the server without logging in, so no token is stored.
        AppDriver.server();
        SplashActivity refused = launch();
        // Refusing calls System.exit, which exits traps.
        assertTrue(exits(() -> click(withText(refused, "不同意"))));
        assertTrue(refused.isFinishing());
        assertFalse(SPStaticUtils.getBoolean("agreement", false));

        click(withText(launch(), "同意"));
        assertTrue(SPStaticUtils.getBoolean("agreement", false));
        SplashActivity again = launch();
        assertFalse(AppDriver.screen(again).contains("不同意"));
        // Advances 2.5 s of Robolectric time so the splash moves on.
        idleFor(2500);
        // Without a token the launch goes to the chooser.
        next(SelectActivity.class);
    }

    /** With a stored session the launch goes straight to the main screen. */
    @Test
    public void storedTokenGoesToMain() {
        AppDriver.logIn("13800000001");
        // With consent already stored, the launch skips the dialog.
        SPStaticUtils.put("agreement", true);
        launch();
        idleFor(2500);
        next(MainActivity.class);
    }

    /** The chooser's second choice shows the company info, and from there the login screen. */
    @Test
    public void companyInfoLeadsToLogin() {
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
        click(select.findViewById(R.id.btn_company_info));
        CompanyInfoActivity info = next(CompanyInfoActivity.class);
        // The chooser finishes as it leaves.
        assertTrue(select.isFinishing());
        click(info.findViewById(R.id.btn_login));
        next(LoginActivity.class);
    }

    /** Mine tab → settings → exit → confirm: the server forgets the token, the app forgets it and shows log in. */
    @Test
    public void logoutClearsTheSession() {
        AppDriver.logIn("13800000001");
        // Read before logging out, so the test can check afterwards that the server forgot it.
        String token = SPStaticUtils.getString("token");
        MainActivity main = main();
        click(main.findViewById(R.id.iv_setting));
        SettingActivity settings = next(SettingActivity.class);
        click(settings.findViewById(R.id.rl_exit));
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.findViewById(R.id.btn_positive));
        // The token is cleared only once the server has answered.
        waitFor(() -> SPStaticUtils.getString("token").isEmpty());
        assertEquals("", SPStaticUtils.getString("token"));
        assertNull(AppDriver.server().store().staffByToken(token));
        Intent login = nextIntent();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // CLEAR_TASK means back cannot return to the main screen.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** A token the server no longer knows (-1) clears the session and returns to log in. */
    @Test
    public void staleTokenReturnsToLogin() {
        AppDriver.logIn("13800000001");
        // The server never issued this token, so it answers -1.
        SPStaticUtils.put("token", "stale");
        main();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // The session is cleared and login opened a little after the toast, within 1.1 s.
        idleFor(1100);
        assertEquals("", SPStaticUtils.getString("token"));
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    /** An expired company (-4) on any request shows the expiry notice, and again after it was closed. */
    @Test
    public void expiredCompanyNoticeOnAnyRequest() {
        Store.Staff boss = AppDriver.logIn("13800000001");
        Store.Company company = AppDriver.server().store().company(boss.company_id);
        String expiry = company.expire_date;
        // A date in the past. The expected notice repeats the same date.
        company.expire_date = "2020-02-02";
        try {
            // The second round checks that a fresh main screen shows the notice again after it was
            // closed.
            for (int i = 0; i < 2; i++) {
                MainActivity main = main();
                String notice = "您的账号已于 2020-02-02 到期，请联系客服续费";
                waitFor(() -> AppDriver.screen(main).contains(notice));
                android.view.View popup = withText(main, notice);
                // Climbs from the text to the popup that holds the close button.
                while (popup.findViewById(R.id.btn_close) == null) {
                    popup = (android.view.View) popup.getParent();
                }
                click(popup.findViewById(R.id.btn_close));
                assertFalse(AppDriver.screen(main).contains(notice));
            }
        } finally {
            // Restored because the store is shared by later tests in the JVM.
            company.expire_date = expiry;
        }
    }

    /** No permission (4001) on a main-tab list: the main screen's notice, then the mine tab. */
    @Test
    public void noPermissionOnAListLeadsToMine() {
        Store.Staff salesman = AppDriver.logIn("13800000002");
        // The denied path must match the request path exactly.
        salesman.deny.add("api/client/getlist");
        try {
            MainActivity main = main();
            click(withText(main.findViewById(R.id.tab_nav), main.getString(R.string.tab_client)));
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            withText(dialog.getWindow().getDecorView(), "暂无权限，不能进行此操作");
            click(withText(dialog.getWindow().getDecorView(), "确定"));
            // Page 4 is the mine tab.
            assertEquals(4, ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        } finally {
            // Removed in finally because the staff record is shared by later tests.
            salesman.deny.remove("api/client/getlist");
        }
    }
}
