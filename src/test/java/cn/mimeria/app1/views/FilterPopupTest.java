/*
 * Shows a ClientFilterPopup anchored to a bare FragmentActivity, clicks its options by their
 * resource labels, then checks the selections read back and that reset clears them.
 */
package cn.mimeria.app1.views;

import static cn.mimeria.app1.AppDriver.click;
import static cn.mimeria.app1.AppDriver.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import cn.mimeria.app1.AppDriver;
import cn.mimeria.app1.R;

import com.lxj.xpopup.XPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class FilterPopupTest {

    /** The client filter: "无效客户" is sent as status 99, "急需跟进" as follow -1; reset clears all. */
    @Test
    public void clientFilterSelectionsAndReset() {
        AppDriver.server();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        TextView anchor = new TextView(activity);
        activity.setContentView(anchor);
        // setSelected with an empty map starts the popup with nothing chosen.
        ClientFilterPopup popup = (ClientFilterPopup) new XPopup.Builder(activity).atView(anchor)
                .asCustom(new ClientFilterPopup(activity).setSelected(new HashMap<>()));
        popup.show();
        // Lets the popup finish showing before its options are clicked.
        AppDriver.idleFor(500);

        // The status entry at index 5 is clicked before the one at index 1, yet the selection
        // reads back as [1, 99], not in click order.
        click(withText(activity, activity.getResources().getStringArray(R.array.client_status)[5]));
        click(withText(activity, activity.getResources().getStringArray(R.array.client_status)[1]));
        // The first follow choice reads back as "-1".
        click(withText(activity, activity.getResources().getStringArray(R.array.client_follow)[0]));
        assertEquals(Arrays.asList(1, 99), popup.getSelectedStatus());
        assertEquals("-1", popup.getSelectedFollow());
        assertTrue(popup.hasFilter());

        click(activity.findViewById(R.id.btn_reset));
        assertFalse(popup.hasFilter());
    }
}
