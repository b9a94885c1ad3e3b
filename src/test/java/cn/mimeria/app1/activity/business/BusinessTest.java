/*
 * Covers the business tab's web page and the business list reached from the mine tab, where
 * company names read from a photo by OCR are imported. The tab() helper logs in, builds the main
 * screen, switches to the requested tab, and returns that tab's fragment. The import test goes
 * through list, photo picker, OCR result screen and import result screen twice with the same
 * photo, so the second round meets names that already exist. The server store's OCR quota is set
 * before each round and checked after each read.
 */
package cn.mimeria.app1.activity.business;

import static cn.mimeria.app1.AppDriver.click;
import static cn.mimeria.app1.AppDriver.next;
import static cn.mimeria.app1.AppDriver.waitFor;
import static cn.mimeria.app1.AppDriver.withText;
import static cn.mimeria.app1.activity.clue.ClueTest.data;
import static cn.mimeria.app1.activity.clue.ClueTest.pick;
import static cn.mimeria.app1.activity.clue.ClueTest.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import cn.mimeria.app1.AppDriver;
import cn.mimeria.app1.MainActivity;
import cn.mimeria.app1.R;
import cn.mimeria.app1.activity.clue.ImportResultActivity;
import cn.mimeria.app1.fragment.BlankFragment;
import cn.mimeria.app1.fragment.MineFragment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import crmserver.Store;

/** The business tab (tab 1) and the business list that the mine tab opens. */
@RunWith(RobolectricTestRunner.class)
public class BusinessTest {
    /**
     * The server's store, used to set and read company 1's OCR quota.
     */
    private final Store store = AppDriver.server().store();
    private MainActivity main;

    /**
     * Only the business and mine titles are handled; any other title, or a fragment that is
     * missing, ends in AssertionError.
     */
    private Fragment tab(int title) {
        AppDriver.logIn("13800000001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(withText(main.findViewById(R.id.tab_nav), main.getString(title)));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Because && binds tighter than ||, each fragment type is matched only with its own
            // title.
            if (f instanceof BlankFragment && title == R.string.tab_business || f instanceof MineFragment && title == R.string.tab_mine) return f;
        }
        throw new AssertionError();
    }

    /** The page address from JIAN_KE is loaded in the tab's web view. */
    @Test
    public void businessTabLoadsThePage() {
        WebView web = tab(R.string.tab_business).getView().findViewById(R.id.web_view);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The loaded address is the server's base URL followed by "h5/jianke".
        assertEquals(AppDriver.server().baseUrl() + "h5/jianke", shadowOf(web).getLastLoadedUrl());
    }

    /** The mine tab's business list; a photo's company names are read (one OCR use), imported and listed; importing them again fails. */
    @Test
    public void importBusinessesFromPhoto() throws Exception {
        click(tab(R.string.tab_mine).getView().findViewById(R.id.ll_business));
        BusinessActivity list = next(BusinessActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Of the three text lines in the picture, only the two company names are expected back;
        // the telephone line is left out.
        String photo = picture("ACME TRADING LTD", "BLUE SKY MEDIA INC", "TEL 13912345678");
        // The first round imports both names, and the second round, with the same photo, fails for
        // both because they are already listed.
        for (String result : new String[]{"2条商机导入成功", "2条商机导入失败"}) {
            // Each round sets the quota again, because a single read uses it up, as the check for
            // 0 below shows.
            store.setOcrQuota(1, 1);
            AppDriver.idleFor(1000);
            click(list.findViewById(R.id.tv_action));
            // Waits until the picker's intent is recorded, so pick() has a request to answer with
            // the photo.
            waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
            pick(list, photo);
            ImportBusinessActivity ocr = next(ImportBusinessActivity.class);
            // The OCR answer arrives asynchronously; the rows are compared only once both are
            // there.
            waitFor(() -> data(ocr.findViewById(R.id.recycler_view)).size() == 2);
            assertEquals(Arrays.asList("ACME TRADING LTD", "BLUE SKY MEDIA INC"), data(ocr.findViewById(R.id.recycler_view)));
            withText(ocr, "共为您匹配到2个商机");
            assertEquals(0, store.company(1).ocr_quota);

            click(ocr.findViewById(R.id.ll_save));
            waitFor(() -> shadowOf(ocr).peekNextStartedActivity() != null);
            ImportResultActivity done = next(ImportResultActivity.class);
            withText(done, result);
            click(done.findViewById(R.id.ll_confirm));
            // After confirming, the list holds both names, both after the first import and still
            // after the failed second one.
            waitFor(() -> data(rows).containsAll(Arrays.asList("ACME TRADING LTD", "BLUE SKY MEDIA INC")));
            assertTrue(data(rows).contains("BLUE SKY MEDIA INC"));
        }
    }
}
