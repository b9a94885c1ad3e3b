// Stand-in for the company's CRM server (not served; a small in-memory replacement): the client endpoints.
package crmserver;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
        crm.routes.put("api/client/cate", r -> {
            List<Store.ClientCate> list = new ArrayList<>();
            for (Store.ClientCate cate : store.client_cates) if (cate.company_id == r.company.id) list.add(cate);
            return Envelope.ok(list);
        });
        crm.routes.put("api/client/add", r -> {
            Store.Client c = new Store.Client();
            c.id = store.nextId();
            c.company_id = r.company.id;
            c.staff_id = r.staff.id;
            c.creator = r.staff.staff_name;
            c.addtime = Store.now();
            c.remark = r.param("remark");
            store.clients.add(c);
            return save(store, c, r, "添加成功");
        });
        crm.routes.put("api/client/edit", r -> {
            Store.Client c = store.client(r.intParam("client_id", 0), r.staff);
            return c == null ? Envelope.error("客户不存在") : save(store, c, r, "保存成功");
        });
        // 写跟进：记一条跟进，客户的最后跟进、下次跟进时间随之更新
        crm.routes.put("api/client/addlog", r -> {
            Store.Client c = store.client(r.intParam("client_id", 0), r.staff);
            if (c == null) return Envelope.error("客户不存在");
            Store.FollowLog log = new Store.FollowLog();
            log.id = store.nextId();
            log.client_id = c.id;
            log.staff_id = r.staff.id;
            log.is_remind = r.intParam("is_remind", 0);
            log.content = r.param("chatlog");
            log.addtime = Store.now();
            store.follow_logs.add(log);
            c.last_log = log.content;
            c.followtime = log.addtime;
            c.next_followtime = r.intParam("nexttime", 0);
            c.follow_count++;
            return Envelope.ok("跟进已保存", c);
        });
        crm.routes.put("api/client/getlogs", r -> {
            List<Store.FollowLog> list = new ArrayList<>();
            for (Store.FollowLog log : store.follow_logs) if (log.client_id == r.intParam("client_id", 0)) list.add(0, log);
            return Envelope.ok(Store.page(list, r));
        });
        // 通话记录：本公司打给该客户的呼叫（都是去电，type 2）
        crm.routes.put("api/client/calllogs", r -> {
            Store.Client c = store.client(r.intParam("client_id", 0), r.staff);
            if (c == null) return Envelope.error("客户不存在");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.CallRecord call : store.calls) {
                if (call.company_id != c.company_id || call.client_id != c.id && !String.valueOf(c.number).equals(call.mobile)) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("type", "2");
                m.put("duration", String.valueOf(call.duration));
                m.put("date", call.addtime);
                list.add(0, m);
            }
            return Envelope.ok(list);
        });
        crm.routes.put("api/client/receivelogs", r -> {
            List<Store.ReceiveLog> list = new ArrayList<>();
            for (Store.ReceiveLog log : store.receive_logs) if (log.client_id == r.intParam("client_id", 0)) list.add(0, log);
            return Envelope.ok(list);
        });
        crm.routes.put("api/client/setstatus", r -> {
            Store.Client c = store.client(r.intParam("client_id", 0), r.staff);
            if (c == null) return Envelope.error("客户不存在");
            c.status = r.intParam("status", c.status);
            return Envelope.ok("状态已更新", null);
        });
        // 释放到公海
        crm.routes.put("api/client/recover", r -> {
            Store.Client c = store.client(r.intParam("client_id", 0), r.staff);
            if (c == null || c.pool != 0) return Envelope.error("客户不存在");
            c.staff_id = 0;
            c.pool = 1;
            c.recover_time = Store.now();
            c.recover_name = r.staff.staff_name;
            return Envelope.ok("已释放到公海", null);
        });
        crm.routes.put("api/clientpool/index", r -> Envelope.ok(Store.page(pool(store, r, 1), r)));
        crm.routes.put("api/clientpool/receive", r -> {
            Store.Client c = pooled(store, r, 1);
            if (c == null) return Envelope.error("该客户已不在公海");
            c.pool = 0;
            c.staff_id = r.staff.id;
            c.receive_time = Store.now();
            Store.ReceiveLog log = new Store.ReceiveLog();
            log.client_id = c.id;
            log.staff_name = r.staff.staff_name;
            log.addtime = c.receive_time;
            store.receive_logs.add(log);
            return Envelope.ok("领取成功", null);
        });
        crm.routes.put("api/clientpool/remove", r -> move(pooled(store, r, 1), 2, "已删除到回收站"));
        crm.routes.put("api/clientrecycle/index", r -> Envelope.ok(Store.page(pool(store, r, 2), r)));
        crm.routes.put("api/clientrecycle/restore", r -> move(pooled(store, r, 2), 1, "已还原到公海"));
        crm.routes.put("api/clientrecycle/del", r -> {
            Store.Client c = pooled(store, r, 2);
            if (c == null) return Envelope.error("客户不存在");
            store.clients.remove(c);
            return Envelope.ok("已彻底删除", null);
        });
    }

    /** 添加 / 编辑的表单：姓名、电话、公司、状态、星级和各分类所选标签 */
    private static Envelope save(Store store, Store.Client c, Req r, String msg) {
        c.name = r.param("name");
        c.number = r.param("mobile");
        c.company = r.param("company");
        c.status = r.intParam("status", 0);
        c.level = r.intParam("level", 0);
        for (Store.ClientCate cate : store.client_cates) {
            int tag = r.intParam(cate.alias + "_id", 0);
            if (tag > 0) c.cate.put(cate.alias, tag);
        }
        return Envelope.ok(msg, c);
    }

    /** 公司公海（1）或回收站（2）的客户，最近回收的在前 */
    private static List<Store.Client> pool(Store store, Req r, int pool) {
        List<Store.Client> list = new ArrayList<>();
        for (Store.Client c : store.clients) if (c.company_id == r.company.id && c.pool == pool) list.add(c);
        list.sort(Comparator.comparingLong((Store.Client c) -> c.recover_time).thenComparingInt(c -> c.id).reversed());
        return list;
    }

    private static Store.Client pooled(Store store, Req r, int pool) {
        Store.Client c = store.client(r.intParam("client_id", 0), r.staff);
        return c != null && c.pool == pool ? c : null;
    }

    private static Envelope move(Store.Client c, int pool, String msg) {
        if (c == null) return Envelope.error("客户不存在");
        c.pool = pool;
        return Envelope.ok(msg, null);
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
            if (!cateMatches(store, c, r)) continue;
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

    /** 每个分类的 <alias>_id 筛选 */
    private static boolean cateMatches(Store store, Store.Client c, Req r) {
        for (Store.ClientCate cate : store.client_cates) {
            int tag = r.intParam(cate.alias + "_id", 0);
            if (tag > 0 && !Integer.valueOf(tag).equals(c.cate.get(cate.alias))) return false;
        }
        return true;
    }

    private static List<Integer> json(String value) {
        List<Integer> list = value.isEmpty() ? null : CrmServer.GSON.fromJson(value, new TypeToken<List<Integer>>() { }.getType());
        return list == null ? new ArrayList<>() : list;
    }
}
