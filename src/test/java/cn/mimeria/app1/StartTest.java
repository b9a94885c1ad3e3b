/*
 * Walks through a fresh install's first launch under Robolectric, one screen after another, and
 * prints each screen's text as it appears. It gives consent on the splash, takes the login choice
 * on the first-run chooser, and signs in with the seeded mobile number and password. It then
 * checks the main screen's tab pager and tab bar. Each step waits, by time or by condition, for
 * the screen it needs before next() takes that started activity.
 */
package cn.mimeria.app1;

import static cn.mimeria.app1.AppDriver.click;
import static cn.mimeria.app1.AppDriver.idleFor;
import static cn.mimeria.app1.AppDriver.next;
import static cn.mimeria.app1.AppDriver.screen;
import static cn.mimeria.app1.AppDriver.type;
import static cn.mimeria.app1.AppDriver.waitFor;
import static cn.mimeria.app1.AppDriver.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import cn.mimeria.app1.activity.login.LoginActivity;
import cn.mimeria.app1.activity.login.SelectActivity;
import cn.mimeria.app1.utils.SPStaticUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the launcher's SplashActivity, privacy consent, first-run chooser, log in with the
 * seeded account, then the main screen with its five tabs. Each screen is printed as it shows;
 * README's start command runs this test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void consentChooserLoginAndMainTabs() {
        // The server is obtained before any activity is built, since the splash is the first thing
        // that runs.
        AppDriver.server();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("SplashActivity: " + screen(splash));
        click(withText(splash, "同意"));
        // Gives the splash time to start the next screen after consent, so next() finds a started
        // SelectActivity.
        idleFor(2500);

        SelectActivity select = next(SelectActivity.class);
        System.out.println("SelectActivity: " + screen(select));
        click(withText(select, select.getString(R.string.login_btn)));
        idleFor(600);

        LoginActivity login = next(LoginActivity.class);
        System.out.println("LoginActivity: " + screen(login));
        type(login, R.id.edt_mobile, "13800000001");
        type(login, R.id.edt_pwd, "123456");
        click(login.findViewById(R.id.btn_login));
        // Login is answered asynchronously; a non-empty token in shared preferences is the sign
        // that the answer was handled and the main screen can be taken.
        waitFor(() -> !SPStaticUtils.getString("token").isEmpty());

        MainActivity main = next(MainActivity.class);
        // The name view is filled after main loads, so the wait checks both that the view exists
        // and that it shows the seeded staff name.
        waitFor(() -> main.findViewById(R.id.tv_name) != null
                && "王经理".contentEquals(((TextView) main.findViewById(R.id.tv_name)).getText()));
        System.out.println("MainActivity: " + screen(main));
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        // Five pages match the five tab titles checked below, and the initial index 4 is the last
        // of them, the mine tab.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(4, pager.getCurrentItem());
        // After this path the preference init_select is expected to hold the string "1".
        assertEquals("1", SPStaticUtils.getString("init_select"));
        assertNotNull(withText(main, "王经理"));
        // Each title is looked up inside the tab bar only, so a matching text elsewhere on the
        // screen does not count.
        for (int tab : new int[]{R.string.tab_clue, R.string.tab_business, R.string.tab_client, R.string.tab_call, R.string.tab_mine}) {
            assertNotNull(withText(main.findViewById(R.id.tab_nav), main.getString(tab)));
        }
    }
}
