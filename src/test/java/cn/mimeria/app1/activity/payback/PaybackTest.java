/*
 * Robolectric tests that add paybacks and refunds through AddPaybackActivity and list them from
 * the mine tab, built on OrderTest's shared helpers for seeding the store, opening a client's tab,
 * answering picker screens, picking dates and pictures and saving. Each test seeds a client and an
 * order (and sometimes a payback) straight into the store, drives the screen through its rows,
 * dialogs and pickers, and then reads what the store holds. payback() seeds a record directly, and
 * pick() answers the single-choice dialogs that the type and way rows open. Dialog positions map
 * to stored codes one higher: item 1 of the type dialog stores type 2, item 3 of the way dialog
 * stores way 4.
 */
package cn.mimeria.app1.activity.payback;

import static cn.mimeria.app1.AppDriver.click;
import static cn.mimeria.app1.AppDriver.next;
import static cn.mimeria.app1.AppDriver.type;
import static cn.mimeria.app1.AppDriver.waitFor;
import static cn.mimeria.app1.AppDriver.withText;
import static cn.mimeria.app1.activity.order.OrderTest.adapter;
import static cn.mimeria.app1.activity.order.OrderTest.choose;
import static cn.mimeria.app1.activity.order.OrderTest.client;
import static cn.mimeria.app1.activity.order.OrderTest.closed;
import static cn.mimeria.app1.activity.order.OrderTest.clientTab;
import static cn.mimeria.app1.activity.order.OrderTest.fromMine;
import static cn.mimeria.app1.activity.order.OrderTest.order;
import static cn.mimeria.app1.activity.order.OrderTest.pickDate;
import static cn.mimeria.app1.activity.order.OrderTest.pickPicture;
import static cn.mimeria.app1.activity.order.OrderTest.save;
import static cn.mimeria.app1.activity.order.OrderTest.seconds;
import static cn.mimeria.app1.activity.order.OrderTest.store;
import static cn.mimeria.app1.activity.order.OrderTest.tabView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.view.View;

import cn.mimeria.app1.AppDriver;
import cn.mimeria.app1.R;
import cn.mimeria.app1.activity.client.ClientActivity;
import cn.mimeria.app1.activity.contract.SelectOrderActivity;
import cn.mimeria.app1.activity.order.SelectClientActivity;
import cn.mimeria.app1.models.PaybackModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import crmserver.Store;

/** Paybacks and refunds: adding one from the client's paybacks tab (and changing its client), the list from the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class PaybackTest {

    /**
     * Copies the order's company, staff, client and order id so the payback lists under the same
     * staff and client; the amount is always 12.30, which the tab then shows as ￥12.30元.
     */
    private static Store.Payback payback(Store.Order o, int type, int way) {
        Store.Payback p = new Store.Payback();
        p.id = store().nextId();
        p.company_id = o.company_id;
        p.staff_id = o.staff_id;
        p.custom_id = o.custom_id;
        p.custom = o.custom;
        p.order_id = o.id;
        p.type = type;
        p.way = way;
        p.amount = "12.30";
        p.date = p.add_time = Store.now();
        store().paybacks.add(p);
        return p;
    }

    /** Taps the row, then the item of the single-choice dialog it opens. */
    private static void pick(AddPaybackActivity add, int row, int item) {
        click(add.findViewById(row));
        // The row's dialog is the latest one shown; clicking position item in its list picks that
        // choice, and the short idle lets the screen update the row.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, item, item);
        AppDriver.idleFor(100);
    }

    /** From the client's paybacks tab (listing the client's paybacks): 添加回款 as a refund with its reason, way, date and a picture. */
    @Test
    public void addRefundFromTheClientPaybacksTab() throws Exception {
        Store.Staff admin = AppDriver.logIn("13800000001");
        Store.Client c = client(admin, "回款客户");
        Store.Order o = order(c, "500.00");
        // One payback already exists, so the tab shows exactly one row before adding.
        payback(o, 1, 1);
        ClientActivity detail = clientTab(c, R.string.mine_payback);
        // Index 5 is the pager page behind the paybacks tab.
        View tab = tabView(detail, 5);
        waitFor(() -> adapter(tab).getData().size() == 1);
        withText(tab, "￥12.30元");

        click(detail.findViewById(R.id.btn_bottom));
        AddPaybackActivity add = next(AddPaybackActivity.class);
        withText(add, "回款客户");
        click(add.findViewById(R.id.rl_select_order));
        choose(add, SelectOrderActivity.class, "订单编号：" + o.num);
        pick(add, R.id.rl_payback_type, 1);
        // Picking the refund type switches the amount label to the refund one.
        withText(add, add.getString(R.string.label_refund_amount));
        type(add, R.id.edit_refund_reason, "质量问题");
        type(add, R.id.edit_payback_amount, "66.6");
        String date = pickDate(add, R.id.rl_payback_date, R.id.tv_payback_date);
        pick(add, R.id.rl_payback_way, 3);
        withText(add, "微信");
        type(add, R.id.edit_payback_remark, "原路退回");
        pickPicture(add);
        // The new payback is appended, so it lands at index before.
        int before = store().paybacks.size();
        save(add);
        Store.Payback p = store().paybacks.get(before);
        assertEquals(o.id, p.order_id);
        assertEquals(c.id, p.custom_id);
        assertEquals(admin.id, p.staff_id);
        // Dialog item 1 becomes type 2, and way item 3 becomes way 4.
        assertEquals(2, p.type);
        assertEquals(4, p.way);
        // The amount 66.6 is stored with two decimals as 66.60.
        assertEquals("66.60", p.amount);
        assertEquals(seconds(date), p.date);
        assertEquals("质量问题", p.reason);
        assertEquals("原路退回", p.remark);
        // The picture's key is filled in only after its upload finishes, so the test waits for it.
        waitFor(() -> p.keys.size() == 1);
        assertTrue(store().files.containsKey(p.keys.get(0)));
    }

    /** Picking another client after an order was picked drops that order: saving asks for an order, nothing is stored. */
    @Test
    public void anotherClientDropsThePickedOrder() {
        Store.Staff admin = AppDriver.logIn("13800000001");
        Store.Client c = client(admin, "退前客户");
        Store.Order o = order(c, "30.00");
        client(admin, "退后客户");
        ClientActivity detail = clientTab(c, R.string.mine_payback);
        click(detail.findViewById(R.id.btn_bottom));
        AddPaybackActivity add = next(AddPaybackActivity.class);
        click(add.findViewById(R.id.rl_select_order));
        choose(add, SelectOrderActivity.class, "订单编号：" + o.num);
        click(add.findViewById(R.id.rl_select_client));
        // Choosing a client other than the picked order's clears the order.
        choose(add, SelectClientActivity.class, "退后客户");
        type(add, R.id.edit_payback_amount, "30");
        pickDate(add, R.id.rl_payback_date, R.id.tv_payback_date);
        int before = store().paybacks.size();
        click(add.findViewById(R.id.ll_save));
        // Saving stops at the toast asking for an order, and the store gains no payback.
        assertEquals(add.getString(R.string.label_select_order), ShadowToast.getTextOfLatestToast());
        assertEquals(before, store().paybacks.size());
        // The screen never finishes here, so closed() takes it off the EventBus.
        closed(add);
    }

    /** The mine tab's 回款 row lists the staff's paybacks and refunds, newest first, each with its way. */
    @Test
    public void paybacksListFromTheMineTab() {
        Store.Staff admin = AppDriver.logIn("13800000001");
        Store.Order o = order(client(admin, "回款列表客户"), "20.00");
        // Type 2 makes this a refund, listed with the refund-way label and its way 2.
        Store.Payback p = payback(o, 2, 2);
        PaybackActivity list = fromMine(R.id.ll_payback, PaybackActivity.class);
        View root = list.getWindow().getDecorView();
        // The list is newest first, so the wait ends once p is the first row.
        waitFor(() -> adapter(root).getData().size() > 0 && ((PaybackModel) adapter(root).getData().get(0)).getId() == p.id);
        withText(list, "客户：回款列表客户");
        withText(list, list.getString(R.string.label_refund_way) + "：银行转账");
    }
}
