// Stand-in for the Qiniu upload SDK (com.qiniu.android): its client only talks to Qiniu's own hosts, which can't be reached here; this one uploads to the CRM stand-in's storage. Only the members the app calls.
package com.qiniu.android.storage;

import java.util.Map;

public final class UploadOptions {
    final Map<String, String> params;
    final String mimeType;
    final boolean checkCrc;
    final UpProgressHandler progressHandler;
    final UpCancellationSignal cancellationSignal;

    /** params: extra form fields (names starting with "x:"); mimeType of the file, or null for application/octet-stream. */
    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        // Kept unfiltered here, while Qiniu drops non-"x:" names and empty values.
        this.params = params;
        this.mimeType = mimeType;
        this.checkCrc = checkCrc;
        this.progressHandler = progressHandler;
        this.cancellationSignal = cancellationSignal;
    }
}
