// Stand-in for the company's CRM server (not served; a small in-memory replacement): the calling endpoints.
package crmserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import crmserver.CrmServer.Envelope;

final class CallApi {
    private CallApi() {
    }

    static void register(CrmServer crm) {
        Store store = crm.store();
        // 拨号前取线路：按公司的拨号方式回答，并记下这次呼叫
        crm.routes.put("api/sip/calltype", r -> {
            String mobile = r.param("client_mobile");
            if (mobile.isEmpty()) return Envelope.error("号码不能为空");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("call_type", r.company.call_mode);
            m.put("axb_x", r.company.axb_x);
            m.put("is_record", r.company.is_record);
            m.put("record_auto_upload", 0);
            Map<String, Object> sip = new LinkedHashMap<>();
            sip.put("call_type", r.company.call_mode);
            sip.put("domain", "127.0.0.1");
            sip.put("username", r.staff.sip_user);
            sip.put("password", r.staff.mobile);
            sip.put("sip_debug", r.company.sip_debug);
            m.put("sipinfo", sip);
            Store.CallRecord call = new Store.CallRecord();
            call.id = store.nextId();
            call.company_id = r.company.id;
            call.staff_id = r.staff.id;
            call.mobile = mobile;
            call.addtime = Store.now();
            Map<String, Object> client = new LinkedHashMap<>();
            client.put("mobile", mobile);
            Store.Client c = client(store, r.staff, mobile);
            if (c != null) {
                call.client_id = c.id;
                client.put("name", c.name);
                client.put("company", c.company);
            }
            m.put("client", client);
            store.calls.add(call);
            return Envelope.ok(m);
        });
        // 通话列表：本人拨过的号码，每个号码一行，最近的在前（date 毫秒）
        crm.routes.put("api/sip/group", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            for (int i = store.calls.size() - 1; i >= 0; i--) {
                Store.CallRecord call = store.calls.get(i);
                if (call.staff_id != r.staff.id || !seen.add(call.mobile)) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                Store.Client c = client(store, r.staff, call.mobile);
                m.put("id", call.id);
                m.put("number", call.mobile);
                if (c != null) {
                    m.put("name", c.name);
                    m.put("company", c.company);
                }
                m.put("date", call.addtime * 1000);
                list.add(m);
            }
            return Envelope.ok(Store.page(list, r));
        });
        // 网络电话出错时上报
        crm.routes.put("api/sip/debug", r -> {
            Store.SipDebug d = new Store.SipDebug();
            d.staff_id = r.staff.id;
            d.call_number = r.param("call_number");
            d.error_msg = r.param("error_msg");
            d.addtime = Store.now();
            store.sip_debugs.add(d);
            return Envelope.ok(null);
        });
    }

    /** 本人可见的客户里号码相同的一个 */
    private static Store.Client client(Store store, Store.Staff s, String mobile) {
        for (Store.Client c : store.clientsOf(s)) if (mobile.equals(c.number)) return c;
        return null;
    }
}
