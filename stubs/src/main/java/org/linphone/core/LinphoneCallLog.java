/*
 * Stand-in for the linphone SIP/VoIP stack (org.linphone.core), which is native and not served here.
 * Only the members the app calls; see LinphoneCore for its behaviour.
 */
package org.linphone.core;

public class LinphoneCallLog {
    public enum CallStatus {
        Success, Aborted, Missed, Declined
    }

    private final LinphoneCall.CallDirection direction;
    private final LinphoneAddress remote;
    private final CallStatus status;
    private final int duration;

    LinphoneCallLog(LinphoneCall.CallDirection direction, LinphoneAddress remote, CallStatus status, int duration) {
        this.direction = direction;
        this.remote = remote;
        this.status = status;
        this.duration = duration;
    }

    public LinphoneCall.CallDirection getDirection() {
        return direction;
    }

    public LinphoneAddress getRemoteAddress() {
        return remote;
    }

    public CallStatus getStatus() {
        return status;
    }

    /** In seconds. */
    public int getCallDuration() {
        return duration;
    }
}
