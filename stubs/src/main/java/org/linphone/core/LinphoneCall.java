/*
 * Stand-in for the linphone SIP/VoIP stack (org.linphone.core), which is native and not served here.
 * Only the members the app calls; see LinphoneCore for its behaviour.
 */
package org.linphone.core;

import android.os.SystemClock;

public class LinphoneCall {
    public enum State {
        Idle, IncomingReceived, OutgoingInit, OutgoingProgress, OutgoingRinging, Connected, StreamsRunning,
        CallEnd, Error, CallReleased
    }

    private final LinphoneAddress remote;
    State state = State.Idle;
    long connectedAt = -1;

    LinphoneCall(LinphoneAddress remote) {
        this.remote = remote;
    }

    public State getState() {
        return state;
    }

    public LinphoneAddress getRemoteAddress() {
        return remote;
    }

    /** Seconds since the call was answered, 0 before. */
    public int getDuration() {
        return connectedAt < 0 ? 0 : (int) ((SystemClock.elapsedRealtime() - connectedAt) / 1000);
    }

    public boolean cameraEnabled() {
        return false;
    }

    public LinphoneCallParams getCurrentParamsCopy() {
        return new LinphoneCallParams();
    }
}
