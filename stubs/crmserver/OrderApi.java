// Stand-in for the company's CRM server (not served; a small in-memory replacement): the order, contract and payback endpoints.
package crmserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.ToLongFunction;

import crmserver.CrmServer.Envelope;
import crmserver.CrmServer.Req;

final class OrderApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private OrderApi() {
    }

    static void register(CrmServer crm) {
        Store store = crm.store();
        // 订单：列表（客户详情带 custom_id 列该客户的，否则列自己的）、搜索、详情、增删改
        crm.routes.put("api/order/index", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Store.Order o : newest(store.orders, o -> o.add_time)) if (listed(r, o.company_id, o.staff_id, o.custom_id)) list.add(order(store, o));
            return Envelope.ok(Store.page(list, r));
        });
        crm.routes.put("api/order/search", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Store.Order o : newest(store.orders, o -> o.add_time)) {
                if (o.company_id == r.staff.company_id && o.custom_id == r.intParam("custom_id", 0)
                        && (o.num + o.remark).contains(r.param("keywords"))) list.add(order(store, o));
            }
            return Envelope.ok(list);
        });
        crm.routes.put("api/order/info", r -> {
            Store.Order o = order(store, r, r.intParam("id", 0));
            return o == null ? Envelope.error("订单不存在") : Envelope.ok(order(store, o));
        });
        crm.routes.put("api/order/add", r -> {
            Store.Client c = store.client(r.intParam("custom_id", 0), r.staff);
            if (c == null) return Envelope.error("客户不存在");
            Store.Order o = new Store.Order();
            o.id = store.nextId();
            o.company_id = r.staff.company_id;
            o.staff_id = r.staff.id;
            o.num = "DD" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")) + o.id;
            o.add_time = Store.now();
            String error = setOrder(o, c, r);
            if (error != null) return Envelope.error(error);
            store.orders.add(o);
            // 随订单填写的合同：回答合同（其图片随后用 contract/addpic 添加）
            Store.Contract k = CrmServer.GSON.fromJson(r.param("contract"), Store.Contract.class);
            if (k == null) return Envelope.ok("添加成功", o);
            JsonObject form = CrmServer.GSON.fromJson(r.param("contract"), JsonObject.class);
            k.id = store.nextId();
            k.company_id = o.company_id;
            k.staff_id = o.staff_id;
            k.custom_id = o.custom_id;
            k.custom = o.custom;
            k.order_id = o.id;
            k.start_date = time(form.get("start_format").getAsString());
            k.end_date = time(form.get("end_format").getAsString());
            k.add_time = Store.now();
            store.contracts.add(k);
            return Envelope.ok("添加成功", contract(store, k));
        });
        crm.routes.put("api/order/edit", r -> {
            Store.Order o = order(store, r, r.intParam("id", 0));
            Store.Client c = store.client(r.intParam("custom_id", 0), r.staff);
            if (o == null || c == null) return Envelope.error(o == null ? "订单不存在" : "客户不存在");
            String error = setOrder(o, c, r);
            return error != null ? Envelope.error(error) : Envelope.ok("修改成功", null);
        });
        crm.routes.put("api/order/del", r -> {
            Store.Order o = order(store, r, r.intParam("id", 0));
            if (o == null) return Envelope.error("订单不存在");
            store.orders.remove(o);
            return Envelope.ok("删除成功", null);
        });

        // 合同
        crm.routes.put("api/contract/index", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Store.Contract k : newest(store.contracts, k -> k.add_time)) if (listed(r, k.company_id, k.staff_id, k.custom_id)) list.add(contract(store, k));
            return Envelope.ok(Store.page(list, r));
        });
        crm.routes.put("api/contract/info", r -> {
            Store.Contract k = contract(store, r);
            return k == null ? Envelope.error("合同不存在") : Envelope.ok(contract(store, k));
        });
        crm.routes.put("api/contract/add", r -> {
            Store.Order o = order(store, r, r.intParam("order_id", 0));
            if (o == null || o.custom_id != r.intParam("custom_id", 0)) return Envelope.error("订单不存在");
            Store.Contract k = new Store.Contract();
            k.id = store.nextId();
            k.company_id = o.company_id;
            k.staff_id = r.staff.id;
            k.custom_id = o.custom_id;
            k.custom = o.custom;
            k.order_id = o.id;
            k.add_time = Store.now();
            setContract(k, r);
            store.contracts.add(k);
            return Envelope.ok("添加成功", contract(store, k));
        });
        crm.routes.put("api/contract/edit", r -> {
            Store.Contract k = contract(store, r);
            if (k == null) return Envelope.error("合同不存在");
            setContract(k, r);
            // 留下的图片（新图片随后用 addpic 添加）
            List<String> keys = CrmServer.GSON.fromJson(r.param("keys"), new TypeToken<List<String>>() { }.getType());
            k.keys = keys == null ? new ArrayList<>() : keys;
            return Envelope.ok("修改成功", null);
        });
        crm.routes.put("api/contract/del", r -> {
            Store.Contract k = contract(store, r);
            if (k == null) return Envelope.error("合同不存在");
            store.contracts.remove(k);
            return Envelope.ok("删除成功", null);
        });
        crm.routes.put("api/contract/addpic", r -> {
            Store.Contract k = contract(store, r);
            if (k == null || !store.files.containsKey(r.param("key"))) return Envelope.error(k == null ? "合同不存在" : "文件不存在");
            k.keys.add(r.param("key"));
            return Envelope.ok(null);
        });

        // 回款 / 退款
        crm.routes.put("api/payback/index", r -> {
            List<Store.Payback> list = new ArrayList<>();
            for (Store.Payback p : newest(store.paybacks, p -> p.add_time)) if (listed(r, p.company_id, p.staff_id, p.custom_id)) list.add(p);
            return Envelope.ok(Store.page(list, r));
        });
        crm.routes.put("api/payback/add", r -> {
            Store.Order o = order(store, r, r.intParam("order_id", 0));
            if (o == null || o.custom_id != r.intParam("custom_id", 0)) return Envelope.error("订单不存在");
            Store.Payback p = new Store.Payback();
            p.id = store.nextId();
            p.company_id = o.company_id;
            p.staff_id = r.staff.id;
            p.custom_id = o.custom_id;
            p.custom = o.custom;
            p.order_id = o.id;
            p.type = r.intParam("type", 1);
            p.way = r.intParam("way", 1);
            p.amount = amount(r.param("amount"));
            if (p.amount == null) return Envelope.error("金额不正确");
            p.date = time(r.param("date"));
            p.reason = r.param("reason");
            p.remark = r.param("remark");
            p.add_time = Store.now();
            store.paybacks.add(p);
            return Envelope.ok("添加成功", p);
        });
        crm.routes.put("api/payback/addpic", r -> {
            Store.Payback p = null;
            for (Store.Payback x : store.paybacks) if (x.id == r.intParam("id", 0) && x.company_id == r.staff.company_id) p = x;
            if (p == null || !store.files.containsKey(r.param("key"))) return Envelope.error(p == null ? "回款不存在" : "文件不存在");
            p.keys.add(r.param("key"));
            return Envelope.ok(null);
        });
    }

    /** 列表里的一条：带 custom_id 时是公司里该客户的，否则是自己的 */
    private static boolean listed(Req r, int companyId, int staffId, int customId) {
        int custom = r.intParam("custom_id", 0);
        return companyId == r.staff.company_id && (custom == 0 ? staffId == r.staff.id : customId == custom);
    }

    /** 新的在前（同一秒后加的在前） */
    private static <T> List<T> newest(List<T> list, ToLongFunction<T> time) {
        List<T> sorted = new ArrayList<>(list);
        Collections.reverse(sorted);
        sorted.sort(Comparator.comparingLong(time).reversed());
        return sorted;
    }

    /** 订单的客户、金额、下单时间、备注；有误时返回提示 */
    private static String setOrder(Store.Order o, Store.Client c, Req r) {
        String amount = amount(r.param("amount"));
        if (amount == null) return "金额不正确";
        o.custom_id = c.id;
        o.custom = c.name == null || c.name.isEmpty() ? c.number : c.name;
        o.amount = amount;
        o.date = time(r.param("date"));
        o.remark = r.param("remark");
        return null;
    }

    private static void setContract(Store.Contract k, Req r) {
        k.title = r.param("title");
        k.num = r.param("num");
        k.start_date = time(r.param("start_date"));
        k.end_date = time(r.param("end_date"));
        k.remark = r.param("remark");
    }

    /** 金额：两位小数的字符串，不是数时为 null */
    private static String amount(String s) {
        try {
            return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** yyyy-MM-dd HH:mm -> 秒 */
    private static long time(String s) {
        return LocalDateTime.parse(s, TIME).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    private static Store.Order order(Store store, Req r, int id) {
        for (Store.Order o : store.orders) if (o.id == id && o.company_id == r.staff.company_id) return o;
        return null;
    }

    private static Store.Contract contract(Store store, Req r) {
        for (Store.Contract k : store.contracts) if (k.id == r.intParam("id", 0) && k.company_id == r.staff.company_id) return k;
        return null;
    }

    /** OrderModel：订单和它的合同 list_contract */
    private static JsonObject order(Store store, Store.Order o) {
        JsonObject j = CrmServer.GSON.toJsonTree(o).getAsJsonObject();
        JsonArray list = new JsonArray();
        for (Store.Contract k : store.contracts) if (k.order_id == o.id) list.add(contract(store, k));
        j.add("list_contract", list);
        return j;
    }

    /** ContractModel：合同、图片地址 pics（与 keys 同序）和它的订单 order */
    private static JsonObject contract(Store store, Store.Contract k) {
        JsonObject j = CrmServer.GSON.toJsonTree(k).getAsJsonObject();
        JsonArray pics = new JsonArray();
        for (String key : k.keys) pics.add(store.fileUrl(key));
        j.add("pics", pics);
        for (Store.Order o : store.orders) if (o.id == k.order_id) j.add("order", CrmServer.GSON.toJsonTree(o));
        return j;
    }
}
