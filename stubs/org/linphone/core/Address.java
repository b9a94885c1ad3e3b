// Stand-in for the Linphone SDK (org.linphone.core): a SIP stack and an audio device, which can't run here; only the members the app calls.
package org.linphone.core;

/** A SIP address: sip:username@domain[:port]. */
public class Address {
    private final String username;
    private final String domain;
    private final int port;

    Address(String username, String domain, int port) {
        this.username = username;
        this.domain = domain;
        this.port = port;
    }

    /** Parses "sip:user@host[:port]" (the scheme may be left out); null if it is not such an address. */
    static Address parse(String uri) {
        if (uri == null) {
            return null;
        }
        String s = uri.trim();
        if (s.startsWith("<") && s.endsWith(">")) {
            s = s.substring(1, s.length() - 1);
        }
        if (s.startsWith("sip:")) {
            s = s.substring(4);
        } else if (s.startsWith("sips:")) {
            s = s.substring(5);
        }
        String user = null;
        int at = s.lastIndexOf('@');
        if (at >= 0) {
            user = s.substring(0, at);
            s = s.substring(at + 1);
        }
        int port = 0;
        int colon = s.lastIndexOf(':');
        if (colon >= 0) {
            try {
                port = Integer.parseInt(s.substring(colon + 1));
            } catch (NumberFormatException e) {
                return null;
            }
            s = s.substring(0, colon);
        }
        if (s.isEmpty() || (user != null && user.isEmpty())) {
            return null;
        }
        return new Address(user, s, port);
    }

    public String getUsername() {
        return username;
    }

    public String getDomain() {
        return domain;
    }

    public int getPort() {
        return port;
    }

    public String asStringUriOnly() {
        return "sip:" + (username != null ? username + "@" : "") + domain + (port > 0 ? ":" + port : "");
    }

    public String asString() {
        return "<" + asStringUriOnly() + ">";
    }

    @Override
    public String toString() {
        return asStringUriOnly();
    }
}
