// Stand-in for the Qiniu upload SDK (com.qiniu.android): its client only talks to Qiniu's own hosts, which can't be reached here; this one uploads to the CRM stand-in's storage. Only the members the app calls.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
