// Stand-in for the company's CRM server (not served; a small in-memory replacement): the client endpoints.
package crmserver;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import crmserver.CrmServer.Envelope;
import crmserver.CrmServer.Req;

final class ClientApi {
    private ClientApi() {
    }

    static void register(CrmServer crm) {
        Store store = crm.store();
        crm.routes.put("api/client/getlist", r -> Envelope.ok(Store.page(list(store, r), r)));
        crm.routes.put("api/client/search", r -> {
            List<Store.Client> found = new ArrayList<>();
            for (Store.Client c : store.clientsOf(r.staff)) if (matches(c, r.param("keywords"))) found.add(c);
            return Envelope.ok(found);
        });
        crm.routes.put("api/client/getinfo", r -> {
            Store.Client c = store.client(r.intParam("client_id", 0), r.staff);
            return c == null ? Envelope.error("客户不存在") : Envelope.ok(c);
        });
    }

    private static boolean matches(Store.Client c, String keywords) {
        return keywords.isEmpty() || String.valueOf(c.name).contains(keywords) || String.valueOf(c.number).contains(keywords)
                || String.valueOf(c.company).contains(keywords);
    }

    /** 我的客户：关键词、状态、星级、跟进（-1 急需跟进，0 从未跟进，N 超过 N 天未跟进）筛选，按 sort 倒序 */
    private static List<Store.Client> list(Store store, Req r) {
        List<Integer> status = json(r.param("status"));
        List<Integer> level = json(r.param("level"));
        int follow = r.intParam("follow", Integer.MIN_VALUE);
        long now = Store.now();
        List<Store.Client> list = new ArrayList<>();
        for (Store.Client c : store.clientsOf(r.staff)) {
            if (!matches(c, r.param("keywords"))) continue;
            if (!status.isEmpty() && !status.contains(c.status)) continue;
            if (!level.isEmpty() && !level.contains(c.level)) continue;
            if (follow == -1 && (c.next_followtime == 0 || c.next_followtime > now)) continue;
            if (follow == 0 && c.followtime != 0) continue;
            if (follow > 0 && (c.followtime > 0 ? c.followtime : c.addtime) >= now - follow * 86400L) continue;
            list.add(c);
        }
        Comparator<Store.Client> order;
        switch (r.param("sort")) {
            case "status": order = Comparator.comparingLong(c -> c.status); break;
            case "followtime": order = Comparator.comparingLong(c -> c.followtime); break;
            case "receive_time": order = Comparator.comparingLong(c -> c.receive_time); break;
            default: order = Comparator.comparingLong(c -> c.addtime);
        }
        list.sort(order.thenComparingInt(c -> c.id).reversed());
        return list;
    }

    private static List<Integer> json(String value) {
        List<Integer> list = value.isEmpty() ? null : CrmServer.GSON.fromJson(value, new TypeToken<List<Integer>>() { }.getType());
        return list == null ? new ArrayList<>() : list;
    }
}
