/*
 * Stand-in for the linphone SIP/VoIP stack (org.linphone.core), which is native and not served here.
 * Only the members the app calls. No network: registering a proxy config whose user has auth info
 * succeeds (over iterate()); an outgoing call to a registered account moves through its states, one
 * per iterate(), to StreamsRunning (the far end answers); ending a call leaves a call log; an incoming
 * call happens only when simulateIncomingCall is called (by a test). Listeners are told on the
 * calling thread.
 */
package org.linphone.core;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class LinphoneCore {
    public enum RegistrationState {
        RegistrationNone, RegistrationProgress, RegistrationOk, RegistrationCleared, RegistrationFailed
    }

    public enum EcCalibratorStatus {
    }

    private final LinphoneCoreListener listener;
    private final List<LinphoneProxyConfig> proxies = new ArrayList<>();
    private final List<LinphoneAuthInfo> authInfos = new ArrayList<>();
    private final List<LinphoneCall> calls = new ArrayList<>();
    private final List<LinphoneCallLog> callLogs = new ArrayList<>();
    private LinphoneProxyConfig defaultProxy;
    private boolean networkReachable = true;
    private OnlineStatus presence = OnlineStatus.Offline;

    LinphoneCore(LinphoneCoreListener listener) {
        this.listener = listener;
    }

    /**
     * The proxy and route arguments are ignored in this stub, unlike linphone, which registers and
     * sends through them; only the identity and the register flag are kept.
     */
    public LinphoneProxyConfig createProxyConfig(String identity, String proxy, String route, boolean enableRegister) {
        return new LinphoneProxyConfig(identity, enableRegister);
    }

    public void addProxyConfig(LinphoneProxyConfig cfg) {
        proxies.add(cfg);
    }

    public void setDefaultProxyConfig(LinphoneProxyConfig cfg) {
        defaultProxy = cfg;
    }

    public LinphoneProxyConfig getDefaultProxyConfig() {
        return defaultProxy;
    }

    public void clearProxyConfigs() {
        for (LinphoneProxyConfig cfg : new ArrayList<>(proxies)) {
            if (cfg.state == RegistrationState.RegistrationOk) {
                setRegistration(cfg, RegistrationState.RegistrationCleared, "Unregistration done");
            }
        }
        proxies.clear();
        defaultProxy = null;
    }

    public void addAuthInfo(LinphoneAuthInfo info) {
        authInfos.add(info);
    }

    public LinphoneAuthInfo[] getAuthInfosList() {
        return authInfos.toArray(new LinphoneAuthInfo[0]);
    }

    public void clearAuthInfos() {
        authInfos.clear();
    }

    public void setNetworkReachable(boolean reachable) {
        networkReachable = reachable;
    }

    /** Moves registrations and outgoing calls one step on. */
    public void iterate() {
        if (!networkReachable) {
            return;
        }
        for (LinphoneProxyConfig cfg : new ArrayList<>(proxies)) {
            if (!cfg.registerEnabled()) {
                continue;
            }
            if (cfg.state == RegistrationState.RegistrationNone) {
                setRegistration(cfg, RegistrationState.RegistrationProgress, "Refreshing registration");
            } else if (cfg.state == RegistrationState.RegistrationProgress) {
                // Registration succeeds whenever an auth info's username matches the identity's
                // user part: no password is checked and no server is contacted, unlike linphone,
                // where the SIP server's answer decides.
                if (authFor(cfg) != null) {
                    setRegistration(cfg, RegistrationState.RegistrationOk, "Registration successful");
                } else {
                    setRegistration(cfg, RegistrationState.RegistrationFailed, "Authentication failed");
                }
            }
        }
        for (LinphoneCall call : new ArrayList<>(calls)) {
            switch (call.state) {
                case OutgoingInit:
                    setCallState(call, LinphoneCall.State.OutgoingProgress, "Call in progress");
                    break;
                case OutgoingProgress:
                    setCallState(call, LinphoneCall.State.OutgoingRinging, "Remote ringing");
                    break;
                // The far end always answers here, on the third iterate() after invite that runs
                // with the network reachable; in linphone the answer depends on the remote party.
                case OutgoingRinging:
                    connect(call);
                    break;
                default:
                    break;
            }
        }
    }

    /** Places a call to a number or SIP address through the default proxy. */
    public LinphoneCall invite(String destination) {
        String user = destination.replaceFirst("^sip:", "").replaceFirst("@.*$", "");
        LinphoneCall call = new LinphoneCall(new LinphoneAddress(user));
        calls.add(call);
        setCallState(call, LinphoneCall.State.OutgoingInit, "Starting outgoing call");
        if (defaultProxy == null || !defaultProxy.isRegistered()) {
            end(call, LinphoneCall.State.Error, "Service Unavailable");
        }
        return call;
    }

    /** Test hook: a call arrives from the SIP server. */
    public LinphoneCall simulateIncomingCall(String fromUser) {
        LinphoneCall call = new LinphoneCall(new LinphoneAddress(fromUser));
        calls.add(call);
        setCallState(call, LinphoneCall.State.IncomingReceived, "Incoming call");
        return call;
    }

    public void acceptCall(LinphoneCall call) {
        if (call.state == LinphoneCall.State.IncomingReceived) {
            connect(call);
        }
    }

    public void terminateCall(LinphoneCall call) {
        if (calls.contains(call)) {
            end(call, LinphoneCall.State.CallEnd, "Call terminated");
        }
    }

    public LinphoneCall getCurrentCall() {
        return calls.isEmpty() ? null : calls.get(0);
    }

    public LinphoneCall[] getCalls() {
        return calls.toArray(new LinphoneCall[0]);
    }

    public int getCallsNb() {
        return calls.size();
    }

    public LinphoneCallLog[] getCallLogs() {
        return callLogs.toArray(new LinphoneCallLog[0]);
    }

    public void removeCallLog(LinphoneCallLog log) {
        callLogs.remove(log);
    }

    /**
     * minutesAway and alternativeContact are ignored in this stub; only the status is kept.
     */
    public void setPresenceInfo(int minutesAway, String alternativeContact, OnlineStatus status) {
        presence = status;
    }

    public OnlineStatus getPresenceInfo() {
        return presence;
    }

    public void setDeviceRotation(int rotation) {
        // no video here: nothing to rotate
    }

    public int updateCall(LinphoneCall call, LinphoneCallParams params) {
        return calls.contains(call) ? 0 : -1;
    }

    public void destroy() {
        for (LinphoneCall call : new ArrayList<>(calls)) {
            terminateCall(call);
        }
        proxies.clear();
        authInfos.clear();
    }

    private void connect(LinphoneCall call) {
        call.connectedAt = SystemClock.elapsedRealtime();
        setCallState(call, LinphoneCall.State.Connected, "Connected");
        setCallState(call, LinphoneCall.State.StreamsRunning, "Streams running");
    }

    private void end(LinphoneCall call, LinphoneCall.State state, String message) {
        callLogs.add(0, new LinphoneCallLog());
        calls.remove(call);
        setCallState(call, state, message);
        setCallState(call, LinphoneCall.State.CallReleased, "Call released");
    }

    private LinphoneAuthInfo authFor(LinphoneProxyConfig cfg) {
        String user = cfg.getIdentity().replaceFirst("^sip:", "").replaceFirst("@.*$", "");
        for (LinphoneAuthInfo info : authInfos) {
            if (info.getUsername().equals(user)) {
                return info;
            }
        }
        return null;
    }

    private void setRegistration(LinphoneProxyConfig cfg, RegistrationState state, String message) {
        cfg.state = state;
        listener.registrationState(this, cfg, state, message);
    }

    private void setCallState(LinphoneCall call, LinphoneCall.State state, String message) {
        call.state = state;
        listener.callState(this, call, state, message);
    }
}
