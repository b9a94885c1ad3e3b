/*
 * Exercises the clue screens end to end under Robolectric, against the in-process server's Store,
 * which the tests seed with clues and then read back to check what the app sent. Helpers add clues
 * under the store's lock, log in and open a tab of MainActivity (kept in main), wait on a list
 * adapter's data, and answer the image picker with a drawn picture. Each test gives its clues
 * gettime values offset from Store.now(), so their list order is known, then taps through
 * AppDriver and asserts on views, toasts, started intents and store fields. After each test every
 * staff clue is hidden, so leftovers do not lead the next test's list.
 */
package cn.mimeria.app1.activity.clue;

import static cn.mimeria.app1.AppDriver.click;
import static cn.mimeria.app1.AppDriver.idleFor;
import static cn.mimeria.app1.AppDriver.next;
import static cn.mimeria.app1.AppDriver.nextIntent;
import static cn.mimeria.app1.AppDriver.type;
import static cn.mimeria.app1.AppDriver.waitFor;
import static cn.mimeria.app1.AppDriver.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.mimeria.app1.AppDriver;
import cn.mimeria.app1.MainActivity;
import cn.mimeria.app1.R;
import cn.mimeria.app1.activity.client.AddClientActivity;
import cn.mimeria.app1.activity.mine.RechargeActivity;
import cn.mimeria.app1.activity.setting.AutoSettingActivity;
import cn.mimeria.app1.event.CallEndedEvent;
import cn.mimeria.app1.fragment.ClueFragment;
import cn.mimeria.app1.fragment.MineFragment;
import cn.mimeria.app1.models.ClueModel;
import cn.mimeria.app1.utils.SPStaticUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import crmserver.Store;

/** The clue tab (tab 0) and the clue screens it and the mine tab open. */
@RunWith(RobolectricTestRunner.class)
public class ClueTest {
    /**
     * Every access to store.clues in this class holds the store's monitor.
     */
    private final Store store = AppDriver.server().store();
    /**
     * Set by tab(); fragment() reads it, so fragment() may only be called after tab() in the same
     * test.
     */
    private MainActivity main;

    /** A clue of the staff member, got at that time (seconds). */
    private Store.Clue clue(int staff, String mobile, long gettime) {
        Store.Clue c = new Store.Clue();
        // Each clue gets a fresh id from the store.
        c.source_id = store.nextId();
        c.company_id = 1;
        c.staff_id = staff;
        c.contact_mobile = mobile;
        // The name is 客户 plus the last four digits: substring(7) of an 11-digit mobile, so
        // 13700040001 gives 客户0001, which clueToClientAndWeChat expects in the add-client form.
        c.contact_name = "客户" + mobile.substring(7);
        c.contact_company = "";
        c.remark = "";
        c.priority = 1;
        c.from = 1;
        // gettime sets the newest-first order; callers pass Store.now() plus an offset so their
        // clues sort above older ones.
        c.gettime = gettime;
        c.get_time = "2026-01-01 10:00";
        // The clue is added to the shared list only after its fields are set.
        synchronized (store) {
            store.clues.add(c);
        }
        return c;
    }

    private Store.Clue stored(String mobile) {
        synchronized (store) {
            // Returns the first stored clue with that mobile, or null when none matches; callers
            // wait for non-null before reading fields.
            for (Store.Clue c : store.clues) if (c.contact_mobile.equals(mobile)) return c;
        }
        return null;
    }

    /** Logged in, the main screen on the given tab. */
    private <T extends Fragment> T tab(String mobile, int title, Class<T> type) {
        AppDriver.logIn(mobile);
        // Granted before the activity is built, so permission checks made while MainActivity sets
        // up already see them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.SEND_SMS);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches tab by tapping the nav entry whose text equals the title string.
        click(withText(main.findViewById(R.id.tab_nav), main.getString(title)));
        return fragment(type);
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        // Searches the activity's current fragments; if none is of that class, the test fails with
        // the class's simple name.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getSimpleName());
    }

    private RecyclerView clueList(String mobile, int rows) {
        RecyclerView list = tab(mobile, R.string.tab_clue, ClueFragment.class).getView().findViewById(R.id.recycler_view);
        // Waits for at least rows items, not exactly that many; a loaded second page can make the
        // list longer.
        waitFor(() -> data(list).size() >= rows);
        return list;
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> data(RecyclerView list) {
        // Unchecked: the caller picks T, as in ClueTest.<ClueModel>data(list), and a wrong choice
        // fails only later with a ClassCastException.
        return ((BaseQuickAdapter<T, ?>) list.getAdapter()).getData();
    }

    /** Hides every staff member's clue, so that the next test's clues lead the list. */
    @After
    public void hideClues() {
        synchronized (store) {
            // Clues with staff_id 0 are left as they are; only display changes and nothing is
            // removed.
            for (Store.Clue c : store.clues) if (c.staff_id != 0) c.display = 1;
        }
    }

    private static boolean shows(RecyclerView list, String mobile) {
        // Only loaded data is searched, so a clue on a page not yet fetched counts as not shown.
        return ClueTest.<ClueModel>data(list).stream().anyMatch(c -> mobile.equals(c.getContact_mobile()));
    }

    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Idles so the RecyclerView lays out after scrolling; a position that is still not laid
        // out gives a null holder, and the next line then fails.
        idleFor(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A PNG of these lines in large black letters on white. */
    public static String picture(String... lines) throws Exception {
        // Each line takes 90 pixels, plus a 40-pixel margin: three lines make a 900×310 image with
        // baselines at 80, 170 and 260.
        BufferedImage img = new BufferedImage(900, 90 * lines.length + 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 48));
        for (int i = 0; i < lines.length; i++) g.drawString(lines[i], 30, 80 + 90 * i);
        // Each call writes a new temp file; pick() hands the app its path, not the image itself.
        File file = File.createTempFile("ocr", ".png");
        ImageIO.write(img, "png", file);
        return file.getPath();
    }

    /** The image picker the app opened answers with this picture. */
    public static void pick(Activity host, String path) {
        // The picker's launch must be the next unread started intent; any intent queued before it
        // makes the assertion fail.
        Intent picker = nextIntent();
        assertEquals(ImageGridActivity.class.getName(), picker.getComponent().getClassName());
        ImageItem item = new ImageItem();
        item.path = path;
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        // Delivers the result the picker would, with one item carrying the path, so the host's
        // onActivityResult handles it.
        shadowOf(host).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
    }

    /** Newest first, the next page when scrolled to the end, the filter panel's date range with the remark line. */
    @Test
    public void listPagesAndFilters() {
        long now = Store.now();
        // Eleven clues are got 1000 to 1010 seconds after now, so the one with i = 10 is the
        // newest.
        for (int i = 0; i < 11; i++) clue(2, String.format("1370001%04d", i), now + 1000 + i);
        // Got a full day (86400 seconds) before now, so it sorts after all eleven and falls inside
        // the yesterday filter.
        Store.Clue old = clue(2, "13700019999", now - 86400);
        old.remark = "老客户转介绍";
        RecyclerView list = clueList("13800000002", 10);
        // Newest first: i = 10 gives mobile 13700010010 at index 0.
        assertEquals("13700010010", ((ClueModel) data(list).get(0)).getContact_mobile());
        // The first page holds ten rows, although twelve clues exist.
        assertEquals(10, data(list).size());
        // Position 10 is the first past the ten loaded rows; scrolling to it reaches the list's
        // end, which loads the next page.
        row(list, 10);
        waitFor(() -> data(list).size() > 11);
        // After paging, index 10 holds the oldest of the eleven, the one with i = 0.
        assertEquals("13700010000", ((ClueModel) data(list).get(10)).getContact_mobile());

        View clues = list.getRootView();
        click(clues.findViewById(R.id.sx));
        // Gives the filter panel time to open before its date option is tapped.
        idleFor(1000);
        click(withText((View) clues.findViewById(R.id.clue_date), "昨天"));
        click(clues.findViewById(R.id.submit));
        // Only the clue got a day ago lies in the chosen range, so exactly one row must remain.
        waitFor(() -> data(list).size() == 1);
        assertEquals("13700019999", ((ClueModel) data(list).get(0)).getContact_mobile());
        // The row shows the remark after its label, and the text lookup finds it there.
        withText(row(list, 0), "备注：老客户转介绍");
    }

    /** The called clue is marked called; when the call ends, auto-dial calls the rest one by one, topped up with the next page. */
    @Test
    public void callThenAutoDialMarksEachCalled() {
        // Sets the auto-dial interval before any screen reads it.
        SPStaticUtils.put("auto_call_time", "3秒");
        long now = Store.now();
        List<Store.Clue> mine = new ArrayList<>();
        // gettime falls by one second per clue, so the list shows them in the same order as mine,
        // and clues 10 and 11 come on the second page.
        for (int i = 0; i < 12; i++) mine.add(clue(1, String.format("1370002%04d", i), now + 5000 - i));
        RecyclerView list = clueList("13800000001", 10);
        click(row(list, 0).findViewById(R.id.iv_call));
        // The store sets status 2 once the app reports the call, so the test waits for that
        // request to reach the server.
        waitFor(() -> mine.get(0).call_status == 2);
        Intent call = nextIntent();
        while (call != null && !Intent.ACTION_CALL.equals(call.getAction())) call = nextIntent();
        assertEquals("tel:13700020000", call.getData().toString());

        // The event marks the end of the first call, after which the app opens AutoCallActivity.
        EventBus.getDefault().post(new CallEndedEvent("13700020000"));
        AutoCallActivity auto = next(AutoCallActivity.class);
        for (int i = 1; i < 12; i++) {
            Store.Clue c = mine.get(i);
            // Before each call the panel shows the next clue's mobile; clues 10 and 11 appear only
            // once the second page has filled the queue.
            waitFor(() -> auto.findViewById(R.id.ll_call_next).getVisibility() == View.VISIBLE);
            assertEquals(c.contact_mobile, ((TextView) auto.findViewById(R.id.tv_next_mobile)).getText().toString());
            waitFor(() -> {
                idleFor(100); // the interval, restarted when a page tops the queue up
                return c.call_status == 2;
            });
            // The mobile is the assertion message, so a failure names the clue.
            assertEquals(c.contact_mobile, 2, c.call_status);
            // Each hang-up lets auto-dial move on to the next clue.
            EventBus.getDefault().post(new CallEndedEvent(c.contact_mobile));
        }
    }

    /** The route answers 500 once, to the first request that `when` picks. */
    private void failOnce(String path, java.util.function.Predicate<crmserver.CrmServer.Req> when) {
        // Keeps the route's current handler, so every request except the failing one still gets
        // the real answer.
        crmserver.CrmServer.Handler real = AppDriver.server().routes.get(path);
        // A one-element array, so the lambda can record that it has failed.
        boolean[] failed = {false};
        // The tests short-circuit in order, so once failed[0] is set, when is not evaluated again:
        // requests A (not picked), B (picked) and C (picked) get the real answer, 500 and the real
        // answer. The assignment both marks the failure and yields true.
        AppDriver.server().routes.put(path, req -> !failed[0] && when.test(req) && (failed[0] = true)
                ? crmserver.CrmServer.Envelope.fail(500, "服务器错误") : real.handle(req));
    }

    /** Auto-dial goes on when a call's line check fails, and loads again the page that failed. */
    @Test
    public void autoDialGoesOnAfterFailedRequests() {
        SPStaticUtils.put("auto_call_time", "3秒");
        // Switches auto-dial on as well as setting its interval.
        SPStaticUtils.put("open_auto_call", 1);
        long now = Store.now();
        List<Store.Clue> mine = new ArrayList<>();
        for (int i = 0; i < 12; i++) mine.add(clue(1, String.format("1370005%04d", i), now + 5000 - i));
        // Fails the line check once, only for the second clue's number.
        failOnce("api/sip/calltype", req -> mine.get(1).contact_mobile.equals(req.param("client_mobile")));
        RecyclerView list = clueList("13800000001", 10);
        click(row(list, 0).findViewById(R.id.iv_call));
        waitFor(() -> mine.get(0).call_status == 2);
        EventBus.getDefault().post(new CallEndedEvent(mine.get(0).contact_mobile));
        next(AutoCallActivity.class);
        // Installed only after auto-dial has opened, so it hits the page-2 load made during
        // auto-dial, not the clue list's first load.
        failOnce("api/source/my/v/2.0", req -> "2".equals(req.param("p")));
        for (int i = 1; i < 12; i++) {
            Store.Clue c = mine.get(i);
            // Every clue, the second one included, must end with status 2.
            waitFor(() -> {
                idleFor(100);
                return c.call_status == 2;
            });
            assertEquals(c.contact_mobile, 2, c.call_status);
            if (i > 1) EventBus.getDefault().post(new CallEndedEvent(c.contact_mobile)); // 第 2 个没拨出：不会有挂断
        }
    }

    /** Call again later and hide; the preset SMS is offered only when SMS is on. */
    @Test
    public void markRetryHideAndSms() {
        long now = Store.now();
        // The newer of the two clues, so it is row 0.
        Store.Clue a = clue(1, "13700030001", now + 4000);
        clue(1, "13700030002", now + 3999);
        RecyclerView list = clueList("13800000001", 2);
        click(row(list, 0).findViewById(R.id.stv_mark_clue));
        // Without the SMS setting, the menu ends with two choices.
        assertTrue(AppDriver.screen(main).endsWith("| 稍后重拨 | 隐藏线索"));
        click(withText(main, "稍后重拨"));
        // The retry choice stores status 1 for the clue.
        waitFor(() -> a.call_status == 1);
        assertEquals(1, a.call_status);
        withText(row(list, 0), main.getString(R.string.status_retry_call));

        // Turns the SMS setting on, so the same menu gets a third choice.
        SPStaticUtils.put("open_sms", "1");
        click(row(list, 0).findViewById(R.id.stv_mark_clue));
        assertTrue(AppDriver.screen(main).endsWith("| 稍后重拨 | 隐藏线索 | 发送短信"));
        click(withText(main, "隐藏线索"));
        // Hiding sets display to 1 in the store, and the app then drops the row.
        waitFor(() -> a.display == 1);
        assertEquals("线索已隐藏", ShadowToast.getTextOfLatestToast());
        // Only the other clue is left, now at the top.
        assertEquals(1, data(list).size());
        assertEquals("13700030002", ((ClueModel) data(list).get(0)).getContact_mobile());
    }

    /** The clue opens the add-client form prefilled; WeChat gets the number on the clipboard. */
    @Test
    public void clueToClientAndWeChat() {
        // The company is set on the stored clue before the list loads it.
        clue(1, "13700040001", Store.now() + 3000).contact_company = "远航物流";
        RecyclerView list = clueList("13800000001", 1);
        click(row(list, 0).findViewById(R.id.stv_add_client));
        AddClientActivity form = next(AddClientActivity.class);
        assertEquals("13700040001", ((EditText) form.findViewById(R.id.edt_client_mobile)).getText().toString());
        // The name comes from clue(): 客户 plus the mobile's last four digits.
        assertEquals("客户0001", ((EditText) form.findViewById(R.id.edt_client_name)).getText().toString());
        assertEquals("远航物流", ((EditText) form.findViewById(R.id.edt_client_company)).getText().toString());

        click(row(list, 0).findViewById(R.id.stv_add_wechat));
        // After the tap the clipboard holds the number, and the next started intent targets
        // another app's package.
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("13700040001", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("com.tencent.mm", nextIntent().getComponent().getPackageName());
    }

    /** Add a clue by hand from the empty list's guide; the list shows it. An empty number is the app's own message, a known number the server's. */
    @Test
    public void addClueByHand() {
        ClueFragment clues = tab("13800000001", R.string.tab_clue, ClueFragment.class);
        // The guide's add button exists only once the empty list has loaded, so the test waits for
        // it.
        waitFor(() -> clues.getView().findViewById(R.id.btn_add_clue) != null);
        click(clues.getView().findViewById(R.id.btn_add_clue));
        idleFor(500);
        // The manual choice is looked up on main, not on the fragment, after half a second for it
        // to appear.
        click(main.findViewById(R.id.tv_add_manual));
        idleFor(500);
        AddClueActivity add = next(AddClueActivity.class);
        // Saving the empty form is refused with the phone-number hint, before any request is made.
        click(add.findViewById(R.id.ll_save));
        assertEquals(add.getString(R.string.hint_contact_tel), ShadowToast.getTextOfLatestToast());

        type(add, R.id.edt_clue_mobile, "13700050001");
        type(add, R.id.edt_clue_name, "郑先生");
        type(add, R.id.edt_clue_remark, "展会名片");
        // Pauses so the typing settles before the type picker opens.
        idleFor(600);
        click(add.findViewById(R.id.rl_clue_type));
        idleFor(600);
        // 优先 is stored as priority 2, as checked below.
        click(withText(add, "优先"));
        click(add.findViewById(R.id.ll_save));
        waitFor(() -> stored("13700050001") != null);
        Store.Clue c = stored("13700050001");
        assertEquals("郑先生", c.contact_name);
        assertEquals(2, c.priority);
        assertEquals(1, c.staff_id);
        RecyclerView list = clues.getView().findViewById(R.id.recycler_view);
        waitFor(() -> shows(list, "13700050001"));
        assertTrue(shows(list, "13700050001"));

        // A second form, built directly without the guide; the number now exists on the server,
        // which refuses it.
        AddClueActivity again = Robolectric.buildActivity(AddClueActivity.class).setup().get();
        type(again, R.id.edt_clue_mobile, "13700050001");
        click(again.findViewById(R.id.ll_save));
        // The refusal comes from the server's reply, so the test waits for the toast instead of
        // reading it at once.
        waitFor(() -> "线索已存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Without OCR quota the recharge path shows; with a bought quota a photo's mobiles are read, imported and listed. */
    @Test
    public void importCluesFromPhoto() throws Exception {
        // Company 1 starts with no OCR quota, so the photo button offers recharge instead of the
        // picker.
        store.setOcrQuota(1, 0);
        ClueFragment clues = tab("13800000001", R.string.tab_clue, ClueFragment.class);
        click(clues.getView().findViewById(R.id.tpsb));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去充值"));
        RechargeActivity recharge = next(RechargeActivity.class);
        // Waits until the recharge screen shows quota 0 in its formatted string.
        waitFor(() -> recharge.getString(R.string.recharge_quota, 0).contentEquals(((TextView) recharge.findViewById(R.id.tv_ocr_quota)).getText()));

        // Two uses are bought; the next tap sees the new quota.
        store.setOcrQuota(1, 2);
        // Drops one more queued started intent, so the picker's launch is the next one that pick()
        // reads.
        nextIntent();
        idleFor(1000);
        click(clues.getView().findViewById(R.id.tpsb));
        // The tap checks with the server first, so the test waits until an activity has been
        // started.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // Two 11-digit mobiles; 12345 has only five digits and must not match, so two numbers are
        // found.
        pick(main, picture("Tel 13700060001 Wang", "13700060002", "No 12345"));
        ImportClueActivity ocr = next(ImportClueActivity.class);
        RecyclerView found = ocr.findViewById(R.id.recycler_view);
        waitFor(() -> data(found).size() == 2);
        withText(ocr, "共为您匹配到2个手机号");
        // One read is used: quota 2 becomes 1.
        assertEquals(1, store.company(1).ocr_quota);

        click(ocr.findViewById(R.id.ll_save));
        waitFor(() -> shadowOf(ocr).peekNextStartedActivity() != null);
        ImportResultActivity result = next(ImportResultActivity.class);
        withText(result, "2条线索导入成功");
        // Imported clues get staff id 1.
        assertEquals(1, stored("13700060002").staff_id);
        click(result.findViewById(R.id.ll_back));  // 标题栏返回同系统返回：刷新线索列表
        // Going back finishes the result screen; the clue list then reloads and shows the imported
        // number.
        assertTrue(result.isFinishing());
        RecyclerView list = clues.getView().findViewById(R.id.recycler_view);
        waitFor(() -> shows(list, "13700060001"));
        assertTrue(shows(list, "13700060001"));
    }

    /** From the mine tab: the auto-dial switch and interval; the clue pool, whose claimed clue shows in my clues. */
    @Test
    public void autoDialSettingsAndCluePool() {
        MineFragment mineTab = tab("13800000002", R.string.tab_mine, MineFragment.class);
        click(mineTab.getView().findViewById(R.id.ll_auto_call));
        AutoSettingActivity settings = next(AutoSettingActivity.class);
        click(settings.findViewById(R.id.iv_open_auto_call));
        // The switch stores 1 under open_auto_call at once.
        assertEquals(1, SPStaticUtils.getInt("open_auto_call", 0));
        idleFor(600);
        click(settings.findViewById(R.id.rl_auto_call_time));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        assertEquals("8秒", SPStaticUtils.getString("auto_call_time"));
        withText(settings, "8秒");

        // The pool entry shows only once the mine tab has loaded, so the test waits for it.
        waitFor(() -> mineTab.getView().findViewById(R.id.ll_clue_pool).getVisibility() == View.VISIBLE);
        click(mineTab.getView().findViewById(R.id.ll_clue_pool));
        CluePoolActivity pool = next(CluePoolActivity.class);
        RecyclerView shared = pool.findViewById(R.id.recycler_view);
        waitFor(() -> !data(shared).isEmpty());
        ClueModel first = (ClueModel) data(shared).get(0);
        int before = data(shared).size();
        click(row(shared, 0).findViewById(R.id.btn_receive));
        // A claimed clue leaves the pool's list, one row fewer.
        waitFor(() -> data(shared).size() == before - 1);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        Store.Clue c = stored(first.getContact_mobile());
        // The store now gives the clue to staff 2, with from set to 3.
        assertEquals(2, c.staff_id);
        assertEquals(3, c.from);

        // Back on main's clue tab, whose list must come to show the claimed clue.
        click(withText(main.findViewById(R.id.tab_nav), main.getString(R.string.tab_clue)));
        RecyclerView clues = fragment(ClueFragment.class).getView().findViewById(R.id.recycler_view);
        waitFor(() -> shows(clues, first.getContact_mobile()));
        assertTrue(shows(clues, first.getContact_mobile()));
    }
}
