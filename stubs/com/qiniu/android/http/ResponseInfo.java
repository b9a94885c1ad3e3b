// Stand-in for the Qiniu upload SDK (com.qiniu.android): its client only talks to Qiniu's own hosts, which can't be reached here; this one uploads to the CRM stand-in's storage. Only the members the app calls.
package com.qiniu.android.http;

/** The outcome of an upload: the HTTP status (or a negative code for a failure before any answer) and the error text. */
public final class ResponseInfo {
    public static final int NetworkError = -1;
    public static final int InvalidToken = -5;
    public static final int FileError = -3;

    public final int statusCode;
    public final String reqId;
    public final String error;
    public final String host;

    public ResponseInfo(int statusCode, String reqId, String error, String host) {
        this.statusCode = statusCode;
        this.reqId = reqId;
        this.error = error;
        this.host = host;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "{ResponseInfo: status:" + statusCode + ", reqId:" + reqId + ", host:" + host + ", error:" + error + "}";
    }
}
