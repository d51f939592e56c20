/*
 * Marker interface with one sub-interface per kind of SIP event. LinphoneManager checks each
 * registered listener with instanceof and calls only the callbacks it implements, so a class
 * chooses its events by the sub-interfaces it implements.
 */
package com.talsalia.yiqitong.linpone;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneChatMessage;
import org.linphone.core.LinphoneCore;

/**
 * LinphoneManager把SIP事件转给这些监听
 */
public interface LinphoneSimpleListener {

	interface LinphoneOnRegistrationStateChangedListener extends LinphoneSimpleListener {
		void onRegistrationStateChanged(LinphoneCore.RegistrationState state);
	}

	interface LinphoneOnCallStateChangedListener extends LinphoneSimpleListener {
		void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, String message);
	}

	interface LinphoneOnMessageReceivedListener extends LinphoneSimpleListener {
		void onMessageReceived(LinphoneAddress from, LinphoneChatMessage message);
	}
}
