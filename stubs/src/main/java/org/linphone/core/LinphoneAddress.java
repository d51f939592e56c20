/*
 * Stand-in for the linphone SIP/VoIP stack (org.linphone.core), which is native and not served here.
 * Only the members the app calls; see LinphoneCore for its behaviour.
 */
package org.linphone.core;

public class LinphoneAddress {
    private final String userName;
    private final String domain;

    LinphoneAddress(String userName, String domain) {
        this.userName = userName;
        this.domain = domain;
    }

    public String getUserName() {
        return userName;
    }

    public String getDomain() {
        return domain;
    }

    public String asStringUriOnly() {
        return "sip:" + userName + "@" + domain;
    }
}
