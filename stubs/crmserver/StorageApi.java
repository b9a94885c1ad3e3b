// Stand-in for the company's CRM server (not served; a small in-memory replacement): the upload token and the file storage that the Qiniu stand-in uploads to.
package crmserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import crmserver.CrmServer.Envelope;

final class StorageApi {
    private StorageApi() {
    }

    static void register(CrmServer crm) {
        Store store = crm.store();
        crm.routes.put("api/qiniu/token", r -> {
            long deadline = Store.now() + 3600;
            String policy = "{\"scope\":\"mimeria\",\"deadline\":" + deadline + ",\"uploadUrl\":\"" + crm.baseUrl() + "upload\"}";
            String token = "crm:" + Integer.toHexString(policy.hashCode()) + ":"
                    + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
            store.uploadTokens.put(token, deadline);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("token", token);
            m.put("expires", deadline);
            return Envelope.ok(m);
        });
        crm.open("upload");
        crm.routes.put("upload", r -> {
            Long deadline = store.uploadTokens.get(r.param("token"));
            CrmServer.Upload file = r.files.get("file");
            if (deadline == null || deadline < Store.now()) return Envelope.fail(401, "bad token");
            if (file == null || r.param("key").isEmpty()) return Envelope.error("no file");
            store.files.put(r.param("key"), file);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("key", r.param("key"));
            // Here hash is a hex Arrays.hashCode of the bytes, while Qiniu returns the file's etag
            // instead.
            m.put("hash", Integer.toHexString(java.util.Arrays.hashCode(file.bytes)));
            return Envelope.ok(m);
        });
    }
}
