// Stand-in for the Linphone SDK (org.linphone.core): a SIP stack and an audio device, which can't run here; only the members the app calls.
package org.linphone.core;

/** The log entry of a call: its SIP Call-ID and when it started. */
public class CallLog {
    private final String callId;
    private final long startDate;

    CallLog(String callId, long startDate) {
        this.callId = callId;
        this.startDate = startDate;
    }

    public String getCallId() {
        return callId;
    }

    /** Seconds since the epoch. */
    public long getStartDate() {
        return startDate;
    }
}
