// Stand-in for the Qiniu upload SDK (com.qiniu.android): its client only talks to Qiniu's own hosts, which can't be reached here; this one uploads to the CRM stand-in's storage. Only the members the app calls.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
