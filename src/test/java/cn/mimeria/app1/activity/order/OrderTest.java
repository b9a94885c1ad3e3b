package cn.mimeria.app1.activity.order;

import static cn.mimeria.app1.AppDriver.click;
import static cn.mimeria.app1.AppDriver.next;
import static cn.mimeria.app1.AppDriver.nextIntent;
import static cn.mimeria.app1.AppDriver.type;
import static cn.mimeria.app1.AppDriver.waitFor;
import static cn.mimeria.app1.AppDriver.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.mimeria.app1.AppDriver;
import cn.mimeria.app1.MainActivity;
import cn.mimeria.app1.R;
import cn.mimeria.app1.activity.client.ClientActivity;
import cn.mimeria.app1.activity.contract.ShowContractActivity;
import cn.mimeria.app1.models.CallGroupItem;
import cn.mimeria.app1.models.OrderModel;

import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import crmserver.Store;

/** Orders: the list from the mine tab, adding one from the client detail, showing, editing and deleting one. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /*---------- shared by the order, contract and payback tests ----------*/

    public static Store store() {
        return AppDriver.server().store();
    }

    /** A client of the staff member, put in the stand-in's store. */
    public static Store.Client client(Store.Staff staff, String name) {
        Store.Client c = new Store.Client();
        // The store's lock is held while adding, because the server's handlers read the same
        // lists.
        synchronized (store()) {
            c.id = store().nextId();
            c.company_id = staff.company_id;
            c.staff_id = staff.id;
            c.name = name;
            // The number is unique because the id is. For example, id 42 gives "139000042".
            c.number = "1390000" + c.id;
            c.status = 1;
            c.addtime = Store.now();
            store().clients.add(c);
        }
        return c;
    }

    /** An order of the client, put in the store. */
    public static Store.Order order(Store.Client c, String amount) {
        Store.Order o = new Store.Order();
        synchronized (store()) {
            o.id = store().nextId();
            o.company_id = c.company_id;
            o.staff_id = c.staff_id;
            o.custom_id = c.id;
            o.custom = c.name;
            // The order number follows the id, e.g. "T42".
            o.num = "T" + o.id;
            o.amount = amount;
            // The order date and add time are the same moment.
            o.date = o.add_time = Store.now();
            store().orders.add(o);
        }
        return o;
    }

    /**
     * Returns null once no order has this id, which the delete check relies on.
     */
    public static Store.Order order(int id) {
        synchronized (store()) {
            for (Store.Order o : store().orders) if (o.id == id) return o;
        }
        return null;
    }

    /** The client as CLIENT_GET_INFO answers it (CallGroupItem). */
    public static CallGroupItem item(Store.Client c) {
        // The JSON round trip maps the store's field names onto CallGroupItem.
        return GsonUtils.fromJson(GsonUtils.toJson(c), CallGroupItem.class);
    }

    /** The main screen (it opens on the mine tab); the mine tab's row clicked once its permissions are in. */
    public static <T extends Activity> T fromMine(int row, Class<T> type) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A non-empty name is taken as the sign that the tab's data, permissions included, has
        // come.
        waitFor(() -> main.findViewById(R.id.tv_name) != null && ((TextView) main.findViewById(R.id.tv_name)).length() > 0);
        starts(() -> click(main.findViewById(row)));
        return next(type);
    }

    /** Does what the user does until it starts a screen (taps made before the screen's permissions came show 暂无权限). */
    public static void starts(Runnable taps) {
        // The taps are repeated until a start is queued. peek leaves it in place so next(type) can
        // still take it.
        waitFor(() -> {
            taps.run();
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
    }

    public static BaseQuickAdapter<?, ?> adapter(View root) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) root.findViewById(R.id.recycler_view)).getAdapter();
    }

    /** Waits until the list (recycler_view under root) holds at least n rows. */
    public static BaseQuickAdapter<?, ?> rows(View root, int n) {
        // The list fills after its request answers, and the adapter may not be set yet, hence the
        // null check.
        waitFor(() -> adapter(root) != null && adapter(root).getData().size() >= n);
        return adapter(root);
    }

    /** Clicks the row and confirms the date picker that it opens (now, to the minute); the text it then shows. */
    public static String pickDate(Activity activity, int row, int text) {
        // The picker opens at the current time, so the returned text is now to the minute.
        click(activity.findViewById(row));
        Dialog picker = ShadowDialog.getLatestDialog();
        click(picker.findViewById(R.id.tv_select));
        return ((TextView) activity.findViewById(text)).getText().toString();
    }

    public static long seconds(String time) throws Exception {
        // Seconds since the epoch in the default time zone, as the store's date fields hold them.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime() / 1000;
    }

    /** Taps the picture grid's add cell and answers the image picker with a new PNG. */
    public static void pickPicture(Activity activity) throws Exception {
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // The grid is measured and laid out so its view holders exist. Before layout,
        // findViewHolderForAdapterPosition returns null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        // The add cell is the grid's last item.
        RecyclerView.ViewHolder add = grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1);
        click(add.itemView.findViewById(R.id.iv_pic));
        Intent intent = nextIntent();
        assertEquals(ImageGridActivity.class.getName(), intent.getComponent().getClassName());
        File file = File.createTempFile("pic", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        // A real 8×8 PNG is written, so the image the upload reads can be decoded.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        ImageItem image = new ImageItem();
        image.path = file.getPath();
        image.mimeType = "image/png";
        Intent data = new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<>(Arrays.asList(image)));
        shadowOf(activity).receiveResult(intent, ImagePicker.RESULT_CODE_ITEMS, data);
    }

    /** The client's detail (as the client list opens it) on the tab with this title. */
    public static ClientActivity clientTab(Store.Client c, int title) {
        // The detail reads the client from the "custom" extra, in the form CLIENT_GET_INFO gives.
        ClientActivity detail = Robolectric.buildActivity(ClientActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClientActivity.class).putExtra("custom", item(c))).setup().get();
        click(withText(detail.findViewById(R.id.tab_layout), detail.getString(title)));
        return detail;
    }

    public static View tabView(ClientActivity detail, int index) {
        ViewPager pager = detail.findViewById(R.id.view_pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** In the picker screen that the caller started, taps the row showing this text; the result goes back to the caller. */
    public static <T extends Activity> void choose(Activity caller, Class<T> type, String row) {
        // The intent is peeked before next() takes it, because receiveResult needs it below.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        T picker = next(type);
        // The client picker filters by keyword, so the name is typed before the row can show.
        if (type == SelectClientActivity.class) type(picker, R.id.edit_keywords, row);
        View list = picker.findViewById(R.id.recycler_view);
        waitFor(() -> AppDriver.screen(list).contains(row));
        click(withText(list, row));
        // Robolectric does not deliver the picker's result, so it is handed to the caller here.
        shadowOf(caller).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Saves and waits until the screen finishes (the app's delayFinish). */
    public static void save(Activity activity) {
        click(activity.findViewById(R.id.ll_save));
        waitFor(() -> {
            // The screen finishes only after a delay, so the looper is idled half a second per
            // try.
            AppDriver.idleFor(500);
            return activity.isFinishing();
        });
        closed(activity);
    }

    /** A finished screen is destroyed by the system: it no longer gets events (Robolectric leaves it alive). */
    public static void closed(Activity activity) {
        // Robolectric leaves finished activities alive. Unregistering keeps them from acting on
        // events posted later.
        if (EventBus.getDefault().isRegistered(activity)) EventBus.getDefault().unregister(activity);
    }

    /*---------- the jobs ----------*/

    /** The mine tab's 订单 row lists the staff's orders, newest first, ten a page; scrolling down loads the next page. */
    @Test
    public void ordersListFromTheMineTabPages() {
        Store.Staff admin = AppDriver.logIn("13800000001");
        Store.Client c = client(admin, "列表客户");
        List<Store.Order> orders = new ArrayList<>();
        // Creates twelve orders, "0.00" to "11.00". Newest first, the first page of ten starts at
        // "11.00", and the next page adds orders 1 and 0 as rows 10 and 11.
        for (int i = 0; i < 12; i++) orders.add(order(c, i + ".00"));
        OrderActivity list = fromMine(R.id.ll_order, OrderActivity.class);
        View root = list.getWindow().getDecorView();
        BaseQuickAdapter<?, ?> adapter = rows(root, 10);
        // Rows can be present before the newest order is first, so the test waits for "11.00" in
        // row 0.
        waitFor(() -> "11.00".equals(((OrderModel) adapter.getData().get(0)).getAmount()));
        assertEquals(10, adapter.getData().size());
        withText(list, "￥11.00元");
        withText(list, "订单编号：" + orders.get(11).num);

        RecyclerView rv = root.findViewById(R.id.recycler_view);
        rv.scrollToPosition(adapter.getItemCount() - 1);
        rv.measure(0, 0);
        // A tall layout with the list at its end makes the adapter reach its last row, which loads
        // the next page.
        rv.layout(0, 0, 1000, 3000);
        waitFor(() -> adapter.getData().size() >= 12);
        assertEquals(orders.get(1).num, ((OrderModel) adapter.getData().get(10)).getNum());
        assertEquals(orders.get(0).num, ((OrderModel) adapter.getData().get(11)).getNum());
        closed(list);
    }

    /**
     * From the client detail's orders tab (which lists the client's orders): 添加订单 with the client set, amount, date,
     * remark and a contract with a picture; the store then holds the order, its contract and the picture's key.
     */
    @Test
    public void addOrderWithContractFromTheClientOrdersTab() throws Exception {
        Store.Staff admin = AppDriver.logIn("13800000001");
        Store.Client c = client(admin, "下单客户");
        Store.Order old = order(c, "99.00");
        ClientActivity detail = clientTab(c, R.string.tab_client_order);
        // The orders tab is the pager's fourth page (index 3).
        View tab = tabView(detail, 3);
        waitFor(() -> adapter(tab).getData().size() == 1);
        withText(tab, old.num);

        click(detail.findViewById(R.id.btn_bottom));
        AddOrderActivity add = next(AddOrderActivity.class);
        withText(add, "下单客户");
        type(add, R.id.edit_order_amount, "1280.5");
        String date = pickDate(add, R.id.rl_order_date, R.id.tv_order_date);
        type(add, R.id.edit_order_remark, "首单");
        click(withText(add, "添加合同"));
        type(add, R.id.edit_contract_title, "年度服务合同");
        type(add, R.id.edit_contract_num, "HT-001");
        String start = pickDate(add, R.id.rl_contract_start, R.id.tv_contract_start);
        String end = pickDate(add, R.id.rl_contract_end, R.id.tv_contract_end);
        pickPicture(add);
        // The saved order will sit at this index in the store.
        int before = store().orders.size();
        save(add);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        Store.Order o = store().orders.get(before);
        assertEquals(c.id, o.custom_id);
        assertEquals(admin.id, o.staff_id);
        // The typed "1280.5" is stored with two decimals.
        assertEquals("1280.50", o.amount);
        assertEquals(seconds(date), o.date);
        assertEquals("首单", o.remark);
        Store.Contract k = store().contracts.get(store().contracts.size() - 1);
        assertEquals(o.id, k.order_id);
        assertEquals("年度服务合同", k.title);
        assertEquals("HT-001", k.num);
        assertEquals(seconds(start), k.start_date);
        assertEquals(seconds(end), k.end_date);
        // The picture's key is added only after its upload answers, so the test waits for it.
        waitFor(() -> k.keys.size() == 1);
        assertTrue(store().files.containsKey(k.keys.get(0)));
    }

    /** From the list's action, a contract filled with a picture and then 删除合同: the order alone is saved, no picture sent. */
    @Test
    public void removedContractLeavesTheOrderAlone() throws Exception {
        AppDriver.logIn("13800000001");
        client(store().staff(1), "无合同客户");
        OrderActivity list = fromMine(R.id.ll_order, OrderActivity.class);
        starts(() -> click(list.findViewById(R.id.ll_action)));
        AddOrderActivity add = next(AddOrderActivity.class);
        click(add.findViewById(R.id.rl_select_client));
        choose(add, SelectClientActivity.class, "无合同客户");
        type(add, R.id.edit_order_amount, "8");
        pickDate(add, R.id.rl_order_date, R.id.tv_order_date);
        click(withText(add, "添加合同"));
        pickPicture(add);
        click(withText(add, "删除合同"));
        // The counts are taken before saving. Afterwards there is one more order, and no new
        // contract or file.
        int orders = store().orders.size(), contracts = store().contracts.size(), files = store().files.size();
        save(add);
        assertEquals("8.00", store().orders.get(orders).amount);
        assertEquals(contracts, store().contracts.size());
        assertEquals(files, store().files.size());
        closed(list);
    }

    /**
     * From the list, the order's page shows it and opens its client (CLIENT_GET_INFO → ClientActivity) and its contract;
     * 编辑 changes it (EditOrderActivity, ORDER_EDIT; its date picker opens at the date shown) and the page shows it again; 删除 removes it from the store.
     */
    @Test
    public void showEditAndDeleteAnOrder() throws Exception {
        Store.Staff admin = AppDriver.logIn("13800000001");
        Store.Client c = client(admin, "详情客户");
        Store.Order o = order(c, "300.00");
        // order() leaves the remark unset, so it is set here.
        o.remark = "加急";
        Store.Contract k = new Store.Contract();
        k.id = store().nextId();
        k.company_id = o.company_id;
        k.order_id = o.id;
        k.title = "供货合同";
        store().contracts.add(k);
        OrderActivity list = fromMine(R.id.ll_order, OrderActivity.class);
        View root = list.getWindow().getDecorView();
        // The test waits until this order is the list's first row.
        waitFor(() -> adapter(root).getData().size() > 0 && ((OrderModel) adapter(root).getData().get(0)).getId() == o.id);
        starts(() -> click(withText(list, "订单编号：" + o.num)));
        ShowOrderActivity show = next(ShowOrderActivity.class);
        waitFor(() -> show.findViewById(R.id.stv_contract).getVisibility() == View.VISIBLE);
        withText(show, "￥300.00元");
        withText(show, "加急");

        click(withText(show, "详情客户"));
        // The client screen starts only after CLIENT_GET_INFO answers.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ClientActivity detail = next(ClientActivity.class);
        assertTrue(((TextView) detail.findViewById(R.id.tv_mobile)).getText().toString().startsWith(c.number));
        click(withText(show, "供货合同"));
        withText(next(ShowContractActivity.class), "供货合同");

        starts(() -> {
            click(show.findViewById(R.id.ll_action));
            click(withText(show, "编辑"));
        });
        // The edit intent is kept before next() takes it, for receiveResult below.
        Intent editIntent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        EditOrderActivity edit = next(EditOrderActivity.class);
        withText(edit, "300.00");
        ((TextView) edit.findViewById(R.id.edit_order_amount)).setText("");
        type(edit, R.id.edit_order_amount, "75.5");
        type(edit, R.id.edit_order_remark, "改过");
        String shown = ((TextView) edit.findViewById(R.id.tv_order_date)).getText().toString();
        click(edit.findViewById(R.id.rl_order_date));
        NumberPicker day = ShadowDialog.getLatestDialog().findViewById(R.id.np_day);
        // The day wheel is moved away from the nearer end of the month, so the day changes without
        // leaving the month's range.
        day.scrollBy(0, day.getValue() > 15 ? 300 : -300);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_select));
        String date = ((TextView) edit.findViewById(R.id.tv_order_date)).getText().toString();
        assertNotEquals(shown, date);
        // Reopened, the picker starts at the date shown, so confirming it at once keeps that date.
        assertEquals(date, pickDate(edit, R.id.rl_order_date, R.id.tv_order_date));
        click(edit.findViewById(R.id.ll_save));
        waitFor(() -> "75.50".equals(o.amount));
        assertEquals("改过", o.remark);
        assertEquals(seconds(date), o.date);
        // The edit screen's delayed finish runs before its result is read.
        AppDriver.idleFor(1000);
        // Robolectric does not deliver results, so the edit's result is handed to the order page
        // here.
        shadowOf(show).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitFor(() -> "￥75.50元".contentEquals(((TextView) show.findViewById(R.id.tv_order_amount)).getText()));

        click(show.findViewById(R.id.ll_action));
        click(withText(show, "删除"));
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(order(o.id));
        closed(list);
    }
}
