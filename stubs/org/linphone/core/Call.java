// Stand-in for the Linphone SDK (org.linphone.core): a SIP stack and an audio device, which can't run here; only the members the app calls.
package org.linphone.core;

import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * An outgoing call. There is no remote party and no audio: the call goes through the states of a call that is
 * answered (see Core.inviteAddressWithParams) until it is terminated; recording creates the record file but
 * writes no media into it.
 */
public class Call {
    static final long RELEASE_DELAY = 100;

    public enum State {
        Idle,
        OutgoingInit,
        OutgoingProgress,
        OutgoingRinging,
        OutgoingEarlyMedia,
        Connected,
        StreamsRunning,
        Error,
        End,
        Released
    }

    private final Core core;
    private final Address remoteAddress;
    private final CallParams params;
    private final CallLog callLog;
    private State state = State.Idle;
    private ErrorInfo errorInfo = new ErrorInfo(0, null);
    private long connectedAt; // elapsedRealtime of Connected, 0 before
    private long endedAt;
    private boolean recording;

    Call(Core core, Address remoteAddress, CallParams params) {
        this.core = core;
        this.remoteAddress = remoteAddress;
        this.params = params;
        // The Call-ID here is a random UUID with its dashes removed, made when the call object is
        // built; in the Linphone SDK it is the Call-ID of the call's SIP dialog.
        this.callLog = new CallLog(UUID.randomUUID().toString().replace("-", ""), System.currentTimeMillis() / 1000L);
    }

    public State getState() {
        return state;
    }

    public Address getRemoteAddress() {
        return remoteAddress;
    }

    public CallLog getCallLog() {
        return callLog;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    /** Seconds since the call was answered (0 before). */
    public int getDuration() {
        if (connectedAt == 0) {
            return 0;
        }
        long end = endedAt != 0 ? endedAt : SystemClock.elapsedRealtime();
        return (int) ((end - connectedAt) / 1000L);
    }

    /** Hangs up: End, then Released. */
    public void terminate() {
        if (state == State.End || state == State.Error || state == State.Released) {
            return;
        }
        core.handler.removeCallbacksAndMessages(this);
        post(State.End, "Call terminated", 0);
        post(State.Released, "Call released", RELEASE_DELAY);
    }

    /** Records into the CallParams' record file, once the call is answered. */
    public void startRecording() {
        String path = params.getRecordFile();
        if (recording || path == null || (state != State.Connected && state != State.StreamsRunning)) {
            return;
        }
        File file = new File(path);
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
        } catch (IOException e) {
            return;
        }
        recording = true;
    }

    public void stopRecording() {
        recording = false;
    }

    public boolean isRecording() {
        return recording;
    }

    void post(final State next, final String message, long delay) {
        core.handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                setState(next, message);
            }
        }, this, SystemClock.uptimeMillis() + delay);
    }

    void fail(final int code, final String phrase, long delay) {
        core.handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                errorInfo = new ErrorInfo(code, phrase);
                setState(State.Error, phrase);
                post(State.Released, "Call released", RELEASE_DELAY);
            }
        }, this, SystemClock.uptimeMillis() + delay);
    }

    void setState(State next, String message) {
        state = next;
        if (next == State.Connected) {
            connectedAt = SystemClock.elapsedRealtime();
        } else if (next == State.End || next == State.Error) {
            recording = false;
            if (connectedAt != 0 && endedAt == 0) {
                endedAt = SystemClock.elapsedRealtime();
            }
        }
        core.notifyCallState(this, next, message);
    }
}
