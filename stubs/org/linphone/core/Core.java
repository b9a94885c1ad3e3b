// Stand-in for the Linphone SDK (org.linphone.core): a SIP stack and an audio device, which can't run here; only the members the app calls.
package org.linphone.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SIP user agent. Nothing goes over the network: registering a proxy config goes Progress, then Ok (Failed
 * when no auth info matches its identity); an outgoing call goes OutgoingInit, OutgoingProgress, OutgoingRinging,
 * Connected, StreamsRunning (Error instead, when by then the default proxy config failed to register). The states are posted on
 * the main looper, a little apart, to the listeners.
 */
public class Core {
    static final long REGISTER_DELAY = 200;
    static final long PROGRESS_DELAY = 300;
    static final long RINGING_DELAY = 1000;
    static final long ANSWER_DELAY = 2500;

    final Handler handler = new Handler(Looper.getMainLooper());
    private final List<CoreListener> listeners = new CopyOnWriteArrayList<>();
    private final List<ProxyConfig> proxyConfigs = new ArrayList<>();
    private final List<AuthInfo> authInfos = new ArrayList<>();
    private final List<Call> calls = new ArrayList<>();
    private ProxyConfig defaultProxyConfig;
    private Call currentCall;
    private boolean micEnabled = true;
    private boolean started;

    /**
     * The context is unused and nothing native starts here, unlike the SDK's Core, which its
     * Factory creates around a running SIP stack and audio device.
     */
    Core(Context context) {
    }

    public void addListener(CoreListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CoreListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        for (ProxyConfig cfg : proxyConfigs) {
            register(cfg);
        }
    }

    /** Ends the calls and unregisters at once. */
    public void stop() {
        for (Call call : new ArrayList<>(calls)) {
            handler.removeCallbacksAndMessages(call);
            if (call.getState() != Call.State.End && call.getState() != Call.State.Error) {
                call.setState(Call.State.End, "Call terminated");
            }
            call.setState(Call.State.Released, "Call released");
        }
        for (ProxyConfig cfg : proxyConfigs) {
            handler.removeCallbacksAndMessages(cfg);
            if (cfg.getState() == RegistrationState.Ok) {
                cfg.setState(RegistrationState.Cleared, "Unregistration done");
            }
        }
        started = false;
    }

    public void addAuthInfo(AuthInfo info) {
        authInfos.add(info);
    }

    public void clearAllAuthInfo() {
        authInfos.clear();
    }

    public AuthInfo[] getAuthInfoList() {
        return authInfos.toArray(new AuthInfo[0]);
    }

    public ProxyConfig createProxyConfig() {
        return new ProxyConfig(this);
    }

    public int addProxyConfig(ProxyConfig cfg) {
        proxyConfigs.add(cfg);
        if (started) {
            register(cfg);
        }
        // Always 0 here, since nothing is checked; the SDK's addProxyConfig returns -1 when it
        // rejects the config.
        return 0;
    }

    public void clearProxyConfig() {
        for (ProxyConfig cfg : proxyConfigs) {
            handler.removeCallbacksAndMessages(cfg);
            if (cfg.getState() == RegistrationState.Ok) {
                cfg.setState(RegistrationState.Cleared, "Unregistration done");
            }
        }
        proxyConfigs.clear();
        defaultProxyConfig = null;
    }

    public ProxyConfig[] getProxyConfigList() {
        return proxyConfigs.toArray(new ProxyConfig[0]);
    }

    public void setDefaultProxyConfig(ProxyConfig cfg) {
        defaultProxyConfig = cfg;
    }

    public ProxyConfig getDefaultProxyConfig() {
        return defaultProxyConfig;
    }

    /** A SIP address as it is, or a phone number / username at the default proxy config's domain; null if neither. */
    public Address interpretUrl(String url) {
        if (url == null || url.trim().isEmpty()) {
            return null;
        }
        if (url.contains("@") || url.startsWith("sip:")) {
            return Address.parse(url);
        }
        if (defaultProxyConfig == null || defaultProxyConfig.getIdentityAddress() == null) {
            return null;
        }
        Address identity = defaultProxyConfig.getIdentityAddress();
        return new Address(url.replaceAll("[\\s\\-()]", ""), identity.getDomain(), identity.getPort());
    }

    public CallParams createCallParams(Call call) {
        // The call argument is ignored and default params always come back; the SDK bases the
        // params on the given call's current ones when the call is not null.
        return new CallParams();
    }

    public Call inviteAddress(Address address) {
        return inviteAddressWithParams(address, createCallParams(null));
    }

    public Call inviteAddressWithParams(Address address, CallParams params) {
        if (address == null) {
            return null;
        }
        Call call = new Call(this, address, params);
        calls.add(call);
        currentCall = call;
        call.setState(Call.State.OutgoingInit, "Starting outgoing call");
        final Call outgoing = call;
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                if (defaultProxyConfig != null && defaultProxyConfig.getState() == RegistrationState.Failed) {
                    outgoing.fail(407, "Proxy Authentication Required", 0);
                    return;
                }
                outgoing.setState(Call.State.OutgoingProgress, "Outgoing call in progress");
                // Delays count from this progress step, so ringing comes 1000 ms and Connected and
                // StreamsRunning 2500 ms after the invite; in the SDK these states follow the
                // remote side's SIP responses instead.
                outgoing.post(Call.State.OutgoingRinging, "Remote ringing", RINGING_DELAY - PROGRESS_DELAY);
                outgoing.post(Call.State.Connected, "Connected", ANSWER_DELAY - PROGRESS_DELAY);
                outgoing.post(Call.State.StreamsRunning, "Streams running", ANSWER_DELAY - PROGRESS_DELAY);
            }
        }, call, SystemClock.uptimeMillis() + PROGRESS_DELAY);
        return call;
    }

    public Call getCurrentCall() {
        return currentCall;
    }

    public Call[] getCalls() {
        return calls.toArray(new Call[0]);
    }

    public int getCallsNb() {
        return calls.size();
    }

    public void terminateAllCalls() {
        for (Call call : new ArrayList<>(calls)) {
            call.terminate();
        }
    }

    public void enableMic(boolean enable) {
        // Only stores the flag for micEnabled(); the SDK also mutes or unmutes the microphone on
        // the audio device.
        micEnabled = enable;
    }

    public boolean micEnabled() {
        return micEnabled;
    }

    private void register(final ProxyConfig cfg) {
        if (!cfg.registerEnabled()) {
            return;
        }
        cfg.setState(RegistrationState.Progress, "Registration in progress");
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                if (findAuthInfo(cfg) != null) {
                    cfg.setState(RegistrationState.Ok, "Registration successful");
                } else {
                    cfg.setState(RegistrationState.Failed, "Unauthorized");
                }
            }
        }, cfg, SystemClock.uptimeMillis() + REGISTER_DELAY);
    }

    private AuthInfo findAuthInfo(ProxyConfig cfg) {
        Address identity = cfg.getIdentityAddress();
        if (identity == null || cfg.getServerAddr() == null) {
            return null;
        }
        for (AuthInfo info : authInfos) {
            String domain = info.getDomain();
            if (info.getUsername() != null && info.getUsername().equals(identity.getUsername())
                    && (domain == null || domain.equals(identity.getDomain()) || domain.startsWith(identity.getDomain() + ":"))) {
                return info;
            }
        }
        return null;
    }

    void notifyCallState(Call call, Call.State state, String message) {
        if (state == Call.State.Released) {
            calls.remove(call);
            if (currentCall == call) {
                currentCall = null;
            }
        }
        for (CoreListener listener : listeners) {
            listener.onCallStateChanged(this, call, state, message);
        }
    }

    void notifyRegistrationState(ProxyConfig cfg, RegistrationState state, String message) {
        for (CoreListener listener : listeners) {
            listener.onRegistrationStateChanged(this, cfg, state, message);
        }
    }
}
