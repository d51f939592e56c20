/*
 * Stand-in for the linphone SIP/VoIP stack (org.linphone.core), which is native and not served here.
 * Only the members the app calls; see LinphoneCore for its behaviour.
 */
package org.linphone.core;

public class LinphoneAuthInfo {
    private final String username;
    private final String userid;

    LinphoneAuthInfo(String username, String userid) {
        this.username = username;
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public String getUserId() {
        return userid;
    }
}
