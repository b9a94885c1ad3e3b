/*
 * Drives the client tab of MainActivity under Robolectric. Clients are seeded straight into the
 * server's Store, and the tests then check what the list, popups, toasts and store show after each
 * tap. The helpers open the tab, wait for background answers (settle, until) and read the
 * adapter's rows. The client and openDetail helpers are public static so other tests can reuse
 * them. Most tests switch the sort to add time so the newest seeded client sits at row 0, then act
 * on that row. The main, tab and list fields are filled by openClientTab and must be set before
 * rows, first or shows are called.
 */
package cn.mimeria.app1.fragment;

import static cn.mimeria.app1.AppDriver.click;
import static cn.mimeria.app1.AppDriver.next;
import static cn.mimeria.app1.AppDriver.nextIntent;
import static cn.mimeria.app1.AppDriver.screen;
import static cn.mimeria.app1.AppDriver.type;
import static cn.mimeria.app1.AppDriver.waitFor;
import static cn.mimeria.app1.AppDriver.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.mimeria.app1.AppDriver;
import cn.mimeria.app1.MainActivity;
import cn.mimeria.app1.R;
import cn.mimeria.app1.activity.client.AddClientActivity;
import cn.mimeria.app1.activity.client.ClientActivity;
import cn.mimeria.app1.models.CallGroupItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.function.BooleanSupplier;

import crmserver.Store;

/** The client tab: list (sort, filter, paging), search, add, follow-up and release from a row. */
@RunWith(RobolectricTestRunner.class)
public class ClientFragmentTest {
    /**
     * Set by openClientTab for the instance running the test; they stay null until it runs.
     */
    private MainActivity main;
    private View tab;
    private RecyclerView list;

    /** A client of this staff member, straight into the stand-in's store. */
    public static Store.Client client(Store.Staff s, String name, int status) {
        Store store = AppDriver.server().store();
        Store.Client c = new Store.Client();
        synchronized (store) {
            // Holding the store's monitor keeps the id draw and the add together for any other
            // code that locks the same store.
            c.id = store.nextId();
            c.company_id = s.company_id;
            c.staff_id = s.id;
            c.name = name;
            // The mobile number comes from the id: id 42 gives "135" + 10000042 = "13510000042",
            // so each client gets a distinct number.
            c.number = "135" + (10000000 + c.id);
            c.status = status;
            c.creator = s.staff_name;
            c.addtime = Store.now();
            store.clients.add(c);
        }
        return c;
    }

    private void openClientTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(withText(main.findViewById(R.id.tab_nav), main.getString(R.string.tab_client)));
        // The fragment at index 2 of the manager's list is taken as the client tab, so this
        // depends on the order in which MainActivity adds its fragments.
        tab = main.getSupportFragmentManager().getFragments().get(2).getView();
        list = tab.findViewById(R.id.rv_call_group);
        settle(); // the tab's first loads answer before the test sorts or filters
    }

    /** Lets the screen's background requests (e.g. the action codes) answer. */
    public static void settle() {
        // The deadline is wall-clock time one second ahead, and the condition depends on nothing
        // else, so settle always lasts about a second whatever the screen does.
        long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
    }

    /** Waits for the condition and fails if it never holds. */
    public static void until(BooleanSupplier condition) {
        waitFor(condition);
        // waitFor can return with the condition still false, so the condition is checked again
        // here to turn that case into a failure.
        assertTrue(condition.getAsBoolean());
    }

    /** The client's detail, opened from its row at the top of the list sorted by add time. */
    public static ClientActivity openDetail(Store.Client c) {
        // A fresh instance lets this static helper use the private fields and the rows helpers of
        // its own copy of the tab.
        ClientFragmentTest t = new ClientFragmentTest();
        t.openClientTab();
        click(t.tab.findViewById(R.id.tv_left));
        click(withText(t.main, "按添加时间"));
        until(() -> c.id == t.first().getId());
        // Consumes any intent already started, so the one read by next below is the one from the
        // row click.
        nextIntent();
        click(t.list.findViewHolderForAdapterPosition(0).itemView);
        return next(ClientActivity.class);
    }

    @SuppressWarnings("unchecked")
    private List<CallGroupItem> rows() {
        // The list's adapter is a BaseQuickAdapter, and getData returns all the rows loaded so
        // far, not just those on screen.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<CallGroupItem, ?>) list.getAdapter()).getData();
    }

    private CallGroupItem first() {
        // When nothing has loaded yet, a blank item is returned so the polling lambdas can call
        // getId or getName without throwing.
        return rows().isEmpty() ? new CallGroupItem() : rows().get(0);
    }

    private boolean shows(String name) {
        // Matches the whole name exactly against every loaded row.
        for (CallGroupItem item : rows()) if (name.equals(item.getName())) return true;
        return false;
    }

    /** Sort by add time, load the next page by scrolling, then filter by status and a category. */
    @Test
    public void listSortsPagesAndFilters() {
        Store.Staff admin = AppDriver.logIn("13800000001");
        // The unique tag keeps rows left in the shared store by other tests from matching these
        // names.
        String tag = "列" + AppDriver.unique();
        // Status 99 is what the filter sends for the invalid-client choice (see FilterPopupTest).
        // This client is the only seeded one with both that status and the category the filter
        // picks below.
        Store.Client invalid = client(admin, tag + "无效", 99);
        invalid.cate.put("source", 3);
        // Eleven more clients make twelve with this tag, more than one page of ten, so the last
        // ones only arrive with the next page.
        for (int i = 0; i < 11; i++) client(admin, tag + i, 1);
        openClientTab();
        until(() -> !rows().isEmpty());

        click(tab.findViewById(R.id.tv_left));
        click(withText(main, "按添加时间"));
        // tag+10 is the last client created, so seeing it first shows the newest-first order.
        until(() -> (tag + 10).equals(first().getName()));
        // The first page holds tag+10 down to tag+1; tag+0 and the invalid client come only with
        // the next page.
        assertEquals(10, rows().size());
        // Scrolling to the position past the last row makes the list ask for the next page.
        list.scrollToPosition(rows().size());
        until(() -> shows(tag + 0));
        assertTrue(shows(tag + "无效"));

        click(tab.findViewById(R.id.ll_filter));
        // Waits until the filter popup is up and its categories have been loaded from the server.
        until(() -> main.findViewById(R.id.btn_search) != null && screen(main).contains("展会"));
        click(withText(main, "展会"));
        click(withText(main, main.getString(R.string.client_status5)));
        click(main.findViewById(R.id.btn_search));
        until(() -> rows().size() == 1);
        assertEquals(invalid.id, first().getId());
    }

    /** Rows re-sorted from the status order show each client's own star label; a new client's none. */
    @Test
    public void resortedRowsShowTheirOwnStars() {
        Store.Staff admin = AppDriver.logIn("13800000001");
        // The older client has status 1 and level 2, so it should show the two-star label. The new
        // one has status 0 but level 3, and its empty label proves that the label follows the
        // row's own data, not a recycled view or the level alone.
        client(admin, "老" + AppDriver.unique(), 1).level = 2;
        Store.Client fresh = client(admin, "新" + AppDriver.unique(), 0);
        fresh.level = 3;
        openClientTab();
        until(() -> !rows().isEmpty());
        click(tab.findViewById(R.id.tv_left));
        click(withText(main, "按添加时间"));
        until(() -> fresh.id == first().getId());
        assertEquals("", star(0));
        assertEquals("二星", star(1));
    }

    private String star(int position) {
        // Reads the star label text of the row's view holder at that adapter position.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.client_start)).getText().toString();
    }

    /** Typing in the search popup lists the matching client; tapping it opens the detail. */
    @Test
    public void searchOpensTheClient() {
        Store.Staff admin = AppDriver.logIn("13800000001");
        Store.Client c = client(admin, "搜" + AppDriver.unique(), 1);
        openClientTab();
        click(tab.findViewById(R.id.ll_search_key));
        until(() -> main.findViewById(R.id.edit_keywords) != null);
        View edit = main.findViewById(R.id.edit_keywords);
        while (((View) edit.getParent()).findViewById(R.id.recycler_view) == null) edit = (View) edit.getParent();
        RecyclerView found = ((View) edit.getParent()).findViewById(R.id.recycler_view);
        ((EditText) main.findViewById(R.id.edit_keywords)).setText(c.name);
        // Exactly one child is expected because the name carries a unique suffix.
        until(() -> found.getChildCount() == 1 && screen(found).contains(c.name));
        click(found.getChildAt(0));
        ClientActivity detail = next(ClientActivity.class);
        assertTrue(screen(detail).contains(c.name));
    }

    /** The add action: a new client with a category returns 200 and shows in the refreshed list. */
    @Test
    public void addClientShowsInTheList() {
        AppDriver.logIn("13800000001");
        openClientTab();
        click(tab.findViewById(R.id.tv_left));
        click(withText(main, "按添加时间"));
        settle();
        // The add button only starts an intent; Robolectric does not launch it, so the add screen
        // is built here from that intent.
        click(tab.findViewById(R.id.ll_action));
        Intent started = nextIntent();
        AddClientActivity add = Robolectric.buildActivity(AddClientActivity.class, started).setup().get();
        String name = "新" + AppDriver.unique();
        type(add, R.id.edt_client_name, name);
        type(add, R.id.edt_client_mobile, "13711112222");
        type(add, R.id.edt_client_company, "新客公司");
        until(() -> screen(add).contains("所属行业"));
        click(withText(add, "所属行业："));
        // Picking this industry is expected to be stored as industry 5 in the client's categories,
        // as checked below.
        click(withText(add, "互联网"));
        click(add.findViewById(R.id.ll_save));
        until(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // The screen finishes only after this wait, some time after its success toast.
        AppDriver.idleFor(1100);
        assertTrue(add.isFinishing());
        assertEquals(200, shadowOf(add).getResultCode());
        Intent result = shadowOf(add).getResultIntent();
        CallGroupItem created = (CallGroupItem) result.getSerializableExtra("custom");
        assertEquals(name, created.getName());
        // The result carries the created item and position 0, the top of the list.
        assertEquals(0, result.getIntExtra("position", -1));
        Store.Client stored = AppDriver.server().store().client(created.getId(), AppDriver.server().store().staffByMobile("13800000001"));
        assertEquals("13711112222", stored.number);
        assertEquals(Integer.valueOf(5), stored.cate.get("industry"));
        // Hands the add screen's result to the main screen as the system would, so its list
        // refreshes with the new client.
        shadowOf(main).receiveResult(started, 200, result);
        until(() -> shows(name));
        assertTrue(shows(name));
    }

    /** Without a mobile the form says so and nothing is sent. */
    @Test
    public void addClientNeedsAMobile() {
        AppDriver.logIn("13800000001");
        AddClientActivity add = Robolectric.buildActivity(AddClientActivity.class).setup().get();
        // The count is taken before saving so that any new record in the store would show.
        int before = AppDriver.server().store().clients.size();
        click(add.findViewById(R.id.ll_save));
        assertEquals(add.getString(R.string.hint_contact_tel), ShadowToast.getTextOfLatestToast());
        assertEquals(before, AppDriver.server().store().clients.size());
    }

    /** A row's follow-up button: the log is stored and the row shows it as the last log. */
    @Test
    public void followUpFromTheList() {
        Store.Staff admin = AppDriver.logIn("13800000001");
        Store.Client c = client(admin, "跟" + AppDriver.unique(), 1);
        openClientTab();
        click(tab.findViewById(R.id.tv_left));
        click(withText(main, "按添加时间"));
        until(() -> c.id == first().getId());
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_log));
        until(() -> main.findViewById(R.id.edit_log) != null);
        // Saving with an empty log is refused with the hint toast and sends nothing.
        click(main.findViewById(R.id.tv_save));
        assertEquals(main.getString(R.string.hint_follow_log), ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.edit_log)).setText("约了下周面谈");
        // Chooses next Monday, morning and 9 o'clock as the next follow-up time.
        click(withText(main, "下周一"));
        click(withText(main, "上午"));
        click(withText(main, "9点"));
        click(main.findViewById(R.id.isRemind));
        click(main.findViewById(R.id.tv_save));
        until(() -> "约了下周面谈".equals(c.last_log));
        assertEquals(1, c.follow_count);
        // next_followtime is in epoch seconds; read in the system time zone, it must fall on a
        // Monday at hour 9 and lie in the future.
        ZonedDateTime next = Instant.ofEpochSecond(c.next_followtime).atZone(ZoneId.systemDefault());
        assertEquals(DayOfWeek.MONDAY, next.getDayOfWeek());
        assertEquals(9, next.getHour());
        assertTrue(c.next_followtime > Store.now());
        Store store = AppDriver.server().store();
        // The last stored follow log must carry is_remind 1 because the remind switch was tapped.
        assertEquals(1, store.follow_logs.get(store.follow_logs.size() - 1).is_remind);
        until(() -> screen(list).contains("约了下周面谈"));
    }

    /** Long press releases the client to the sea, without opening the detail. */
    @Test
    public void longPressReleasesToTheSea() {
        Store.Staff admin = AppDriver.logIn("13800000001");
        Store.Client c = client(admin, "放" + AppDriver.unique(), 1);
        openClientTab();
        click(tab.findViewById(R.id.tv_left));
        click(withText(main, "按添加时间"));
        until(() -> c.id == first().getId());
        // Consumes any pending intent, so the null check below sees only what the long press
        // started.
        nextIntent();
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        AppDriver.idleFor(500);
        assertNull(nextIntent());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        until(() -> c.pool == 1);
        assertEquals(0, c.staff_id);
        // The release records the admin's name from the store as the one who recovered the client.
        assertEquals("王经理", c.recover_name);
        until(() -> !shows(c.name));
    }

    /** A salesman without the delete right is refused (4001): the client stays his and in the list. */
    @Test
    public void releaseWithoutRightIsRefused() {
        // Logs in as the salesman whose role lacks the right to release clients.
        Store.Staff sales = AppDriver.logIn("13800000002");
        Store.Client c = client(sales, "拒" + AppDriver.unique(), 1);
        openClientTab();
        click(tab.findViewById(R.id.tv_left));
        click(withText(main, "按添加时间"));
        until(() -> c.id == first().getId());
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        AppDriver.idleFor(500);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        // The refusal shows only as this toast; the asserts after it check that the store is
        // unchanged.
        until(() -> "没有权限".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(sales.id, c.staff_id);
        assertTrue(shows(c.name));
        assertEquals(0, c.pool);
    }
}
