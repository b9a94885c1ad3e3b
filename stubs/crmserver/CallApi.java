// Stand-in for the company's CRM server (not served; a small in-memory replacement): the calling endpoints.
package crmserver;

import java.util.LinkedHashMap;
import java.util.Map;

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
            m.put("is_record", 1);
            m.put("record_auto_upload", 0);
            Map<String, Object> sip = new LinkedHashMap<>();
            sip.put("call_type", r.company.call_mode);
            sip.put("domain", "127.0.0.1");
            sip.put("username", "8" + r.staff.id);
            sip.put("password", r.staff.mobile);
            sip.put("sip_debug", 0);
            m.put("sipinfo", sip);
            Store.CallRecord call = new Store.CallRecord();
            call.id = store.nextId();
            call.company_id = r.company.id;
            call.staff_id = r.staff.id;
            call.mobile = mobile;
            call.addtime = Store.now();
            Map<String, Object> client = new LinkedHashMap<>();
            client.put("mobile", mobile);
            for (Store.Client c : store.clientsOf(r.staff)) {
                if (mobile.equals(c.number)) {
                    call.client_id = c.id;
                    client.put("name", c.name);
                    client.put("company", c.company);
                }
            }
            m.put("client", client);
            store.calls.add(call);
            return Envelope.ok(m);
        });
    }
}
