/*
 * Drives the login screen against the test server. setUp builds LoginActivity after the app's
 * network setup and drains one started intent, so each test can check that a login attempt starts
 * no new screen. Tests type a mobile and password, tap login, and check the toast or notice shown
 * and the stored token.
 */
package cn.mimeria.app1.activity.login;

import static cn.mimeria.app1.AppDriver.click;
import static cn.mimeria.app1.AppDriver.nextIntent;
import static cn.mimeria.app1.AppDriver.type;
import static cn.mimeria.app1.AppDriver.waitFor;
import static cn.mimeria.app1.AppDriver.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.mimeria.app1.App;
import cn.mimeria.app1.AppDriver;
import cn.mimeria.app1.R;
import cn.mimeria.app1.utils.SPStaticUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private LoginActivity login;

    @Before
    public void setUp() {
        // Called only for its side effect, before the app's network setup.
        AppDriver.server();
        App.getInstance().initOkgo();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Discards the intent queued while the activity set up, so later nextIntent() calls see
        // only what a login starts.
        nextIntent();
    }

    private void logIn(String mobile, String pwd) {
        type(login, R.id.edt_mobile, mobile);
        type(login, R.id.edt_pwd, pwd);
        click(login.findViewById(R.id.btn_login));
    }

    /** A wrong password is told and nothing is stored: the user stays on the login screen. */
    @Test
    public void wrongPasswordIsRefused() {
        logIn("13800000001", "000000");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", SPStaticUtils.getString("token"));
        // No new screen was started.
        assertNull(nextIntent());
    }

    /** A company whose service has expired gets the expiry notice instead of the main screen. */
    @Test
    public void expiredCompanyShowsTheExpiryNotice() {
        logIn("13900000001", "123456");
        waitFor(() -> login.findViewById(R.id.btn_close) != null);
        withText(login, "您的账号已于 2020-01-01 到期，请联系客服续费");
        assertEquals("", SPStaticUtils.getString("token"));
        assertNull(nextIntent());
        click(login.findViewById(R.id.btn_close));
    }

    /** An empty mobile or password gets the app's own hint, and no request is made. */
    @Test
    public void emptyFieldsAreToldBeforeAnyRequest() throws InterruptedException {
        logIn("", "123456");
        assertEquals(login.getString(R.string.login_hint_mobile), ShadowToast.getTextOfLatestToast());
        AppDriver.idleFor(1000);
        logIn("13800000001", "");
        // Waits in real time, then runs queued work, so any reply would have had time to show;
        // exactly two toasts means only the two hints appeared.
        Thread.sleep(300);
        AppDriver.idleFor(0);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(login.getString(R.string.login_hint_pwd), ShadowToast.getTextOfLatestToast());
    }
}
