package cn.mimeria.app1;

import static cn.mimeria.app1.AppDriver.click;
import static cn.mimeria.app1.AppDriver.exits;
import static cn.mimeria.app1.AppDriver.screen;
import static cn.mimeria.app1.AppDriver.waitFor;
import static cn.mimeria.app1.AppDriver.withText;
import static cn.mimeria.app1.fragment.ClientFragmentTest.client;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import crmserver.Store;

/** The main screen: its tabs, the follow-up reminder at start, and double back to leave. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The tab bar moves the pager and the pager moves the tab bar; back once warns, twice leaves. */
    @Test
    public void tabsSwitchAndDoubleBackLeaves() {
        AppDriver.logIn("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        CommonTabLayout tabs = (CommonTabLayout) main.findViewById(R.id.tab_nav);
        // Listed in tab order, so index i must be the pager page that tab selects.
        int[] titles = {R.string.tab_clue, R.string.tab_business, R.string.tab_client, R.string.tab_call, R.string.tab_mine};
        for (int i = 0; i < titles.length; i++) {
            click(withText(tabs, main.getString(titles[i])));
            assertEquals(i, pager.getCurrentItem());
        }
        TextView business = (TextView) withText(tabs, main.getString(titles[1]));
        // The loop ended on the last tab, so the business tab is unselected here.
        int unselected = business.getCurrentTextColor();
        // Moving the pager directly must recolor the tab bar.
        pager.setCurrentItem(1);
        assertNotEquals(unselected, business.getCurrentTextColor());

        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The second press calls System.exit, which exits traps. The activity finishes before
        // that, as checked below.
        assertTrue(exits(main::onBackPressed));
        assertTrue(main.isFinishing());
    }

    /** Clients not followed for the company's days bring the reminder; its button shows just those clients. */
    @Test
    public void followUpReminderOpensTheUnfollowedClients() {
        Store.Staff staff = AppDriver.logIn("13800000001");
        // Backdated 30 days in seconds: 30 × 86400 = 2,592,000.
        client(staff, "久未跟进的客户", 0).addtime = Store.now() - 30 * 86400L;
        client(staff, "刚录入的客户", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The reminder appears only after a network answer, so the test waits for its button.
        waitFor(() -> main.findViewById(R.id.btn_to_client) != null);
        click(main.findViewById(R.id.btn_to_client));
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        // Page 2 is the client tab, in the order of the titles above.
        assertEquals(2, pager.getCurrentItem());
        waitFor(() -> screen(main).contains("久未跟进的客户"));
        withText(main, "久未跟进的客户");
        assertFalse(screen(main).contains("刚录入的客户"));
    }
}
