package cn.mimeria.app1.activity.client;

import static cn.mimeria.app1.AppDriver.click;
import static cn.mimeria.app1.AppDriver.next;
import static cn.mimeria.app1.AppDriver.screen;
import static cn.mimeria.app1.fragment.ClientFragmentTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.mimeria.app1.AppDriver;
import cn.mimeria.app1.MainActivity;
import cn.mimeria.app1.R;
import cn.mimeria.app1.models.CallGroupItem;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import crmserver.Store;

/** The client sea from the mine tab: claim, delete to the recycle bin; the bin: restore, delete for good. */
@RunWith(RobolectricTestRunner.class)
public class ClientSeaTest {

    /** A client of company 1 in the sea (1) or the recycle bin (2), released just now. */
    private static Store.Client pooled(String name, int pool) {
        Store store = AppDriver.server().store();
        Store.Client c = new Store.Client();
        synchronized (store) {
            // Ids come from the store under its lock, so each name, made unique by its id suffix,
            // matches one row only.
            c.id = store.nextId();
            c.company_id = 1;
            c.name = name + c.id;
            // The number has 11 digits while the id stays below 90,000,000; id 42 gives
            // 13610000042.
            c.number = "136" + (10000000 + c.id);
            c.pool = pool;
            c.recover_time = Store.now();
            c.recover_name = "王经理";
            store.clients.add(c);
        }
        return c;
    }

    private static ClientSeaActivity openSea(String mobile) {
        AppDriver.logIn(mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.ll_client_sea));
        return next(ClientSeaActivity.class);
    }

    /** The row's button (or delete icon) of the client with this name. */
    private static View button(RecyclerView list, String name, int id) {
        // Only rows laid out on screen are searched; one scrolled away is reported missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (screen(list.getChildAt(i)).contains(name)) return list.getChildAt(i).findViewById(id);
        }
        throw new AssertionError(name + " not in " + screen(list));
    }

    /** Opened again while the server does not answer, the sea shows the list it last got (OkGo's kept answer). */
    @Test
    public void seaShowsItsLastListWhileTheServerIsSilent() {
        Store.Client c = pooled("存", 1);
        ClientSeaActivity sea = openSea("13800000001");
        until(() -> screen(sea.findViewById(R.id.recycler_view)).contains(c.name));
        // Holding the store's lock keeps the server from answering, so the second screen can only
        // show the kept answer.
        synchronized (AppDriver.server().store()) {
            ClientSeaActivity again = Robolectric.buildActivity(ClientSeaActivity.class).setup().get();
            until(() -> screen(again.findViewById(R.id.recycler_view)).contains(c.name));
        }
    }

    @Test
    public void claimAndDeleteFromTheSea() {
        Store.Client claim = pooled("领", 1);
        Store.Client drop = pooled("删", 1);
        ClientSeaActivity sea = openSea("13800000001");
        RecyclerView list = sea.findViewById(R.id.recycler_view);
        until(() -> screen(list).contains(claim.name) && screen(list).contains(drop.name));

        click(button(list, claim.name, R.id.btn_receive_client));
        until(() -> claim.pool == 0);
        assertEquals(1, claim.staff_id);
        until(() -> !screen(list).contains(claim.name));
        Store store = AppDriver.server().store();
        // The newest receive log must be this claim, written to staff 1.
        Store.ReceiveLog log = store.receive_logs.get(store.receive_logs.size() - 1);
        assertEquals(claim.id, log.client_id);
        assertEquals("王经理", log.staff_name);

        click(button(list, drop.name, R.id.iv_del));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        // Deleting from the sea moves the client to the recycle bin, pool 2, not out of the store.
        until(() -> drop.pool == 2);
        until(() -> !screen(list).contains(drop.name));
    }

    /** A second claim sent while the first one's answer waits: each answer takes its own client's row away. */
    @Test
    public void twoQuickClaimsTakeTheirOwnRows() throws Exception {
        Store.Client a = pooled("快", 1), b = pooled("快", 1), c = pooled("快", 1);
        ClientSeaActivity sea = openSea("13800000001");
        RecyclerView list = sea.findViewById(R.id.recycler_view);
        until(() -> screen(list).contains(c.name) && screen(list).contains(b.name));
        click(button(list, c.name, R.id.btn_receive_client));
        while (c.pool != 0) Thread.sleep(10);
        Thread.sleep(200); // c's answer is on the main looper, not yet handled
        // performClick sends b's claim without running the main looper, so c's answer is still
        // pending when it goes out.
        button(list, b.name, R.id.btn_receive_client).performClick();
        // Both claimed rows must go and a's must stay, so each answer has to remove its own
        // client's row.
        until(() -> b.pool == 0 && !names(list).contains(c.name) && !names(list).contains(b.name));
        assertTrue(names(list).contains(a.name));
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Reads the adapter's data, not the laid-out rows, so off-screen and stale views don't
        // count.
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) names.add(((CallGroupItem) item).getName());
        return names;
    }

    /** A client someone else claimed meanwhile can't be claimed again: the stand-in's message shows. */
    @Test
    public void claimOfATakenClientIsRefused() {
        Store.Client c = pooled("抢", 1);
        ClientSeaActivity sea = openSea("13800000001");
        RecyclerView list = sea.findViewById(R.id.recycler_view);
        until(() -> screen(list).contains(c.name));
        // Changed under the lock so the server never sees the client half taken.
        synchronized (AppDriver.server().store()) {
            c.pool = 0;
            c.staff_id = 2;
        }
        click(button(list, c.name, R.id.btn_receive_client));
        until(() -> "该客户已不在公海".equals(ShadowToast.getTextOfLatestToast()));
        // The refused claim leaves the other owner in place.
        assertEquals(2, c.staff_id);
    }

    /** An admin opens the bin from the sea's title action: restore goes back to the sea, delete removes for good. */
    @Test
    public void recycleBinRestoresAndDeletes() {
        Store.Client back = pooled("还", 2);
        Store.Client gone = pooled("毁", 2);
        ClientSeaActivity sea = openSea("13800000001");
        click(sea.findViewById(R.id.tv_action));
        ClientRecycleActivity bin = next(ClientRecycleActivity.class);
        RecyclerView list = bin.findViewById(R.id.recycler_view);
        until(() -> screen(list).contains(back.name) && screen(list).contains(gone.name));

        click(button(list, back.name, R.id.btn_receive_client));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        until(() -> back.pool == 1);

        click(button(list, gone.name, R.id.iv_del));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        // Deleting from the bin takes the client out of the store's list for good.
        until(() -> !AppDriver.server().store().clients.contains(gone));
        until(() -> !screen(list).contains(gone.name));
    }

    /** A salesman sees no recycle bin, and deleting from the sea is refused (4001): the client stays. */
    @Test
    public void salesmanCannotDeleteFromTheSea() {
        Store.Client c = pooled("留", 1);
        // The second seeded account is the salesman; the bin's title action is gone for it.
        ClientSeaActivity sea = openSea("13800000002");
        assertEquals(View.GONE, sea.findViewById(R.id.tv_action).getVisibility());
        RecyclerView list = sea.findViewById(R.id.recycler_view);
        until(() -> screen(list).contains(c.name));
        click(button(list, c.name, R.id.iv_del));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        until(() -> "没有权限".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, c.pool);
        assertTrue(screen(list).contains(c.name));
    }
}
