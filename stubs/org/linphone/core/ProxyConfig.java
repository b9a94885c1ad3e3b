// Stand-in for the Linphone SDK (org.linphone.core): a SIP stack and an audio device, which can't run here; only the members the app calls.
package org.linphone.core;

/** One SIP account to register (made by Core.createProxyConfig, registered once added to a started Core). */
public class ProxyConfig {
    private final Core core;
    private Address identityAddress;
    private String serverAddr;
    private boolean registerEnabled;
    private RegistrationState state = RegistrationState.None;

    ProxyConfig(Core core) {
        this.core = core;
    }

    public int setIdentityAddress(Address identityAddress) {
        this.identityAddress = identityAddress;
        return 0;
    }

    public Address getIdentityAddress() {
        return identityAddress;
    }

    public int setServerAddr(String serverAddr) {
        // Accepts any text with 0; Linphone returns -1 for an unparsable address.
        this.serverAddr = serverAddr;
        return 0;
    }

    public String getServerAddr() {
        return serverAddr;
    }

    public void enableRegister(boolean enable) {
        registerEnabled = enable;
    }

    public boolean registerEnabled() {
        return registerEnabled;
    }

    public RegistrationState getState() {
        return state;
    }

    void setState(RegistrationState state, String message) {
        this.state = state;
        core.notifyRegistrationState(this, state, message);
    }
}
