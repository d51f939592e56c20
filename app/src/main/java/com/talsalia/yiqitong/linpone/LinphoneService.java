/*
 * Android service that ties the SIP stack to its own lifetime: onCreate starts LinphoneManager and
 * subscribes to call states, and onDestroy unsubscribes and destroys the manager. When an incoming
 * call arrives and an activity class has been set, that activity is started. instance is set only
 * between onCreate and onDestroy.
 */
package com.talsalia.yiqitong.linpone;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.linphone.core.LinphoneCall;

/**
 * SIP后台服务：创建LinphoneManager，来电时打开指定界面
 */
public class LinphoneService extends Service implements LinphoneSimpleListener.LinphoneOnCallStateChangedListener {

	private static LinphoneService instance;
	private Class<? extends Activity> incomingReceivedActivity;

	public static boolean isReady() {
		return instance != null;
	}

	public static LinphoneService instance() {
		if (isReady()) {
			return instance;
		}
		throw new RuntimeException("LinphoneService not instantiated yet");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LinphoneManager.createAndStart(this);
		LinphoneManager.addListener(this);
		// Set last, so isReady turns true only after the manager is running and subscribed.
		instance = this;
	}

	public void setActivityToLaunchOnIncomingReceived(Class<? extends Activity> activity) {
		incomingReceivedActivity = activity;
	}

	@Override
	public void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, String message) {
		if (state == LinphoneCall.State.IncomingReceived && incomingReceivedActivity != null) {
			// NEW_TASK is needed to start an activity from a service context, and REORDER_TO_FRONT
			// brings an existing instance forward instead of stacking another one.
			startActivity(new Intent(this, incomingReceivedActivity)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
		}
	}

	@Override
	public void onDestroy() {
		// Cleared first, so isReady reports false while teardown runs.
		instance = null;
		LinphoneManager.removeListener(this);
		LinphoneManager.destroy();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
