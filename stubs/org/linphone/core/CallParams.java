// Stand-in for the Linphone SDK (org.linphone.core): a SIP stack and an audio device, which can't run here; only the members the app calls.
package org.linphone.core;

/** The parameters of a call (made by Core.createCallParams): here only the file that Call.startRecording writes. */
public class CallParams {
    private String recordFile;

    CallParams() {
    }

    public void setRecordFile(String path) {
        recordFile = path;
    }

    public String getRecordFile() {
        return recordFile;
    }
}
