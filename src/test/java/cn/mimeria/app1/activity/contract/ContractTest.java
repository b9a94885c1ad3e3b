package cn.mimeria.app1.activity.contract;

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
import static cn.mimeria.app1.activity.order.OrderTest.starts;
import static cn.mimeria.app1.activity.order.OrderTest.store;
import static cn.mimeria.app1.activity.order.OrderTest.tabView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.mimeria.app1.AppDriver;
import cn.mimeria.app1.R;
import cn.mimeria.app1.activity.client.ClientActivity;
import cn.mimeria.app1.activity.order.SelectClientActivity;
import cn.mimeria.app1.models.ContractModel;

import com.blankj.utilcode.util.SizeUtils;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.nex3z.flowlayout.FlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import crmserver.Store;

/** Contracts: the list from the mine tab, adding one (client's contracts tab, or the list with client and order picked), showing, editing, deleting. */
@RunWith(RobolectricTestRunner.class)
public class ContractTest {

    private static Store.Contract contract(Store.Order o, String title, String key) {
        Store.Contract k = new Store.Contract();
        k.id = store().nextId();
        k.company_id = o.company_id;
        k.staff_id = o.staff_id;
        k.custom_id = o.custom_id;
        k.custom = o.custom;
        k.order_id = o.id;
        k.title = title;
        // Numbered from the id, so each contract's number is unique in the store.
        k.num = "N" + k.id;
        k.start_date = k.add_time = Store.now();
        // One year on: 86400 × 365 = 31,536,000 seconds, well within int range.
        k.end_date = k.start_date + 86400 * 365;
        // "none.png" and "old.png" name no stored file; the tests check that saved pictures do.
        k.keys.add(key);
        store().contracts.add(k);
        return k;
    }

    /** From the client's contracts tab (listing the client's contracts): 添加合同 for the client, with an order, dates and a picture. */
    @Test
    public void addContractFromTheClientContractsTab() throws Exception {
        Store.Staff admin = AppDriver.logIn("13800000001");
        Store.Client c = client(admin, "签约客户");
        Store.Order o = order(c, "800.00");
        Store.Contract old = contract(o, "旧合同", "none.png");
        ClientActivity detail = clientTab(c, R.string.mine_contract);
        View tab = tabView(detail, 4);
        // The client has exactly the one contract made above.
        waitFor(() -> adapter(tab).getData().size() == 1);
        withText(tab, old.title);

        click(detail.findViewById(R.id.btn_bottom));
        AddContractActivity add = next(AddContractActivity.class);
        withText(add, "签约客户");
        click(add.findViewById(R.id.rl_select_order));
        choose(add, SelectOrderActivity.class, "订单编号：" + o.num);
        withText(add, o.num);
        type(add, R.id.edit_contract_title, "维护合同");
        type(add, R.id.edit_contract_num, "WH-9");
        String start = pickDate(add, R.id.rl_contract_start, R.id.tv_contract_start);
        String end = pickDate(add, R.id.rl_contract_end, R.id.tv_contract_end);
        pickPicture(add);
        int before = store().contracts.size();
        save(add);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The new contract is appended, so it sits at the old size's index.
        Store.Contract k = store().contracts.get(before);
        assertEquals(o.id, k.order_id);
        assertEquals(c.id, k.custom_id);
        assertEquals("维护合同", k.title);
        assertEquals("WH-9", k.num);
        assertEquals(seconds(start), k.start_date);
        assertEquals(seconds(end), k.end_date);
        // The picture key arrives after the save, with the upload, hence the wait.
        waitFor(() -> k.keys.size() == 1);
        assertTrue(store().files.containsKey(k.keys.get(0)));
    }

    /** Picking another client after an order was picked drops that order: saving asks for an order, nothing is stored. */
    @Test
    public void anotherClientDropsThePickedOrder() {
        Store.Staff admin = AppDriver.logIn("13800000001");
        Store.Client first = client(admin, "换前客户");
        Store.Order o = order(first, "10.00");
        client(admin, "换后客户");
        ContractActivity list = fromMine(R.id.ll_contract, ContractActivity.class);
        starts(() -> click(list.findViewById(R.id.ll_action)));
        AddContractActivity add = next(AddContractActivity.class);
        click(add.findViewById(R.id.rl_select_client));
        choose(add, SelectClientActivity.class, "换前客户");
        click(add.findViewById(R.id.rl_select_order));
        // The order belongs to the first client; switching clients must drop it.
        choose(add, SelectOrderActivity.class, "订单编号：" + o.num);
        click(add.findViewById(R.id.rl_select_client));
        choose(add, SelectClientActivity.class, "换后客户");
        type(add, R.id.edit_contract_title, "错单合同");
        int before = store().contracts.size();
        click(add.findViewById(R.id.ll_save));
        // The missing order stops the save before anything is sent.
        assertEquals(add.getString(R.string.label_select_order), ShadowToast.getTextOfLatestToast());
        assertEquals(before, store().contracts.size());
        closed(add);
        closed(list);
    }

    /**
     * The mine tab's 合同 row lists the staff's contracts; a row opens the contract with its pictures (50dp thumbnails
     * that open the viewer); 编辑 changes it, dropping the old picture and adding a new one; 删除 removes it.
     */
    @Test
    public void contractsListShowEditAndDelete() throws Exception {
        Store.Staff admin = AppDriver.logIn("13800000001");
        Store.Order o = order(client(admin, "合同客户"), "60.00");
        Store.Contract k = contract(o, "租赁合同", "old.png");
        ContractActivity list = fromMine(R.id.ll_contract, ContractActivity.class);
        View root = list.getWindow().getDecorView();
        // Waits until k, the newest, is the first row, not only for any row.
        waitFor(() -> adapter(root).getData().size() > 0 && ((ContractModel) adapter(root).getData().get(0)).getId() == k.id);
        withText(list, "合同编号：" + k.num);
        starts(() -> click(withText(list, "租赁合同")));
        ShowContractActivity show = next(ShowContractActivity.class);
        FlowLayout pics = show.findViewById(R.id.fl_pics);
        waitFor(() -> pics.getChildCount() == 1);
        withText(show, "关联订单：" + o.num);
        // Thumbnails are 50dp wide.
        assertEquals(SizeUtils.dp2px(50), pics.getChildAt(0).getLayoutParams().width);
        click(pics.getChildAt(0));
        ViewGroup decor = (ViewGroup) show.getWindow().getDecorView();
        // The viewer is added as the decor view's last child.
        assertTrue(decor.getChildAt(decor.getChildCount() - 1) instanceof ImageViewerPopupView);

        starts(() -> {
            click(show.findViewById(R.id.ll_action));
            click(withText(show, "编辑"));
        });
        // Peeked before next() takes it, so the edit result can be delivered against this intent.
        Intent editIntent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        EditContractActivity edit = next(EditContractActivity.class);
        android.support.v7.widget.RecyclerView grid = edit.findViewById(R.id.recyclerView);
        // Measured and laid out by hand so position 0 has a view holder to click.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        // Deletes the old picture before a new one is picked; it must be gone from the keys.
        click(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_del));
        ((android.widget.TextView) edit.findViewById(R.id.edit_contract_title)).setText("续租合同");
        pickPicture(edit);
        save(edit);
        assertEquals("续租合同", k.title);
        waitFor(() -> k.keys.size() == 1);
        assertFalse(k.keys.contains("old.png"));
        assertTrue(store().files.containsKey(k.keys.get(0)));
        // Hands EditContractActivity's result back to the show screen, which then reloads the new
        // title.
        shadowOf(show).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitFor(() -> AppDriver.screen(show).contains("续租合同"));

        click(show.findViewById(R.id.ll_action));
        click(withText(show, "删除"));
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(store().contracts.contains(k));
        closed(list);
    }
}
