/*
 * Shows the caller of a ringing call and answers or rejects it. onResume picks the first call from
 * the core that is in IncomingReceived state, and finishes if there is none. Answering accepts the
 * call and opens InCallActivity; declining terminates it. The state listener is registered only
 * while the screen is resumed, and it closes the screen when that same call ends or fails.
 */
package com.talsalia.yiqitong.linpone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talsalia.yiqitong.R;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

/**
 * 来电界面：来电号码、接听、拒接
 */
public class IncomingCallActivity extends Activity implements View.OnClickListener,
		LinphoneSimpleListener.LinphoneOnCallStateChangedListener {

	private TextView mCaller;
	private LinphoneCall mCall;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_incoming);
		mCaller = (TextView) findViewById(R.id.incoming_caller);
		findViewById(R.id.incoming_answer).setOnClickListener(this);
		findViewById(R.id.incoming_decline).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LinphoneManager.addListener(this);
		// Cleared on every resume so a call found earlier is never reused.
		mCall = null;
		LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
		if (lc != null) {
			for (LinphoneCall call : lc.getCalls()) {
				if (call.getState() == LinphoneCall.State.IncomingReceived) {
					mCall = call;
					break;
				}
			}
		}
		if (mCall == null) {
			finish();
			return;
		}
		mCaller.setText(mCall.getRemoteAddress().getUserName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		LinphoneManager.removeListener(this);
	}

	@Override
	public void onClick(View v) {
		// With no call found, clicks do nothing while the activity finishes.
		if (mCall == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.incoming_answer:
			LinphoneManager.getLc().acceptCall(mCall);
			// InCallActivity is started before this screen finishes, so there is no gap between
			// the two screens.
			startActivity(new Intent(this, InCallActivity.class));
			finish();
			break;
		case R.id.incoming_decline:
			LinphoneManager.getLc().terminateCall(mCall);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, String message) {
		// 对方挂断
		if (call == mCall && (state == LinphoneCall.State.CallEnd || state == LinphoneCall.State.Error)) {
			finish();
		}
	}
}
