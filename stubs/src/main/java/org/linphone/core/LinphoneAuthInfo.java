/*
 * Stand-in for the linphone SIP/VoIP stack (org.linphone.core), which is native and not served here.
 * Only the members the app calls; see LinphoneCore for its behaviour.
 */
package org.linphone.core;

public class LinphoneAuthInfo {
    private final String username;
    private final String userid;
    private final String password;
    private final String domain;

    LinphoneAuthInfo(String username, String userid, String password, String domain) {
        this.username = username;
        this.userid = userid;
        this.password = password;
        this.domain = domain;
    }

    public String getUsername() {
        return username;
    }

    public String getUserId() {
        return userid;
    }

    public String getPassword() {
        return password;
    }

    public String getDomain() {
        return domain;
    }
}
