// Stand-in for the Linphone SDK (org.linphone.core): a SIP stack and an audio device, which can't run here; only the members the app calls.
package org.linphone.core;

/** Why a call failed: the SIP response code and its phrase (0 and null while nothing failed). */
public class ErrorInfo {
    private final int protocolCode;
    private final String phrase;

    ErrorInfo(int protocolCode, String phrase) {
        this.protocolCode = protocolCode;
        this.phrase = phrase;
    }

    public int getProtocolCode() {
        return protocolCode;
    }

    public String getPhrase() {
        return phrase;
    }
}
