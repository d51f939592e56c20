/*
 * Shows the current call's number, state and duration, and hangs up on request. While resumed it
 * listens for call state changes and runs mTick, which redraws through showCall every second;
 * onPause stops both. The screen finishes when there is no current call on resume, after a hangup,
 * or when an end, error or release event leaves no current call.
 */
package com.talsalia.yiqitong.linpone;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.talsalia.yiqitong.R;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

/**
 * 通话中界面：号码、通话时长、挂断
 */
public class InCallActivity extends Activity implements View.OnClickListener,
		LinphoneSimpleListener.LinphoneOnCallStateChangedListener {

	private TextView mNumber, mState, mDuration;
	private final Handler mHandler = new Handler();
	/**
	 * Reposts itself after each run, so it keeps running until removeCallbacks is called.
	 */
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			showCall();
			mHandler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_incall);
		mNumber = (TextView) findViewById(R.id.incall_number);
		mState = (TextView) findViewById(R.id.incall_state);
		mDuration = (TextView) findViewById(R.id.incall_duration);
		findViewById(R.id.incall_hangup).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LinphoneManager.addListener(this);
		if (currentCall() == null) {
			finish();
			return;
		}
		// Posted with no delay so the first draw happens right away.
		mHandler.post(mTick);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LinphoneManager.removeListener(this);
		mHandler.removeCallbacks(mTick);
	}

	private LinphoneCall currentCall() {
		// Returns null instead of failing when the manager or core is gone.
		LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
		return lc == null ? null : lc.getCurrentCall();
	}

	private void showCall() {
		LinphoneCall call = currentCall();
		if (call == null) {
			return;
		}
		mNumber.setText(call.getRemoteAddress().getUserName());
		LinphoneCall.State state = call.getState();
		if (state == LinphoneCall.State.Connected || state == LinphoneCall.State.StreamsRunning) {
			mState.setText(R.string.incall_talking);
			int d = call.getDuration();
			// Duration is in seconds, so 125 shows "02:05". Calls of 100 minutes or more show
			// three minute digits.
			mDuration.setText(String.format("%02d:%02d", d / 60, d % 60));
		} else {
			mState.setText(R.string.incall_calling);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.incall_hangup) {
			LinphoneCall call = currentCall();
			if (call != null) {
				LinphoneManager.getLc().terminateCall(call);
			}
			finish();
		}
	}

	@Override
	public void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, String message) {
		if (state == LinphoneCall.State.CallEnd || state == LinphoneCall.State.Error
				|| state == LinphoneCall.State.CallReleased) {
			// Checks the core's current call rather than the call argument, so the screen stays
			// while another call is still active.
			if (currentCall() == null) {
				finish();
			}
		} else {
			showCall();
			if (state == LinphoneCall.State.StreamsRunning) {// 从接通起每秒刷新时长
				// Removing first keeps a single tick chain. Otherwise each StreamsRunning event
				// would add another chain and speed up the refresh.
				mHandler.removeCallbacks(mTick);
				mHandler.postDelayed(mTick, 1000);
			}
		}
	}
}
