/*
 * Holds one LinphoneCore for the process, drives it by calling iterate every 20 ms on the main
 * thread, and passes its registration and call-state callbacks on to registered listeners.
 * createAndStart builds the core with this object as its listener, sets network reachability from
 * the current connection and starts the iterate loop. destroy stops the loop, destroys the core
 * and drops all listeners. Static accessors hand out the core: getLc throws if no manager exists,
 * while getLcIfManagerNotDestroyedOrNull returns null instead. The listener list is static, so it
 * outlives a single manager instance until destroy clears it.
 */
package com.talsalia.yiqitong.linpone;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneCoreListener;
import org.linphone.core.LinphoneProxyConfig;

/**
 * SIP管理：持有LinphoneCore，定时驱动它，并把注册/通话状态转给监听者
 */
public class LinphoneManager implements LinphoneCoreListener {

	/**
	 * Milliseconds between two iterate calls, so the core is driven about 50 times a second.
	 */
	private static final int ITERATE_DELAY = 20;
	private static LinphoneManager instance;
	/**
	 * Copy-on-write lets the callbacks loop over the listeners while other threads add or remove
	 * them, without a ConcurrentModificationException.
	 */
	private static final List<LinphoneSimpleListener> simpleListeners = new CopyOnWriteArrayList<LinphoneSimpleListener>();

	private final Context mContext;
	private LinphoneCore mLc;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Reschedules itself only while mLc is set, so after destroy nulls the core a run that is
	 * already queued does nothing and the loop ends.
	 */
	private final Runnable mIterate = new Runnable() {
		@Override
		public void run() {
			if (mLc != null) {
				mLc.iterate();
				mHandler.postDelayed(this, ITERATE_DELAY);
			}
		}
	};

	public interface EcCalibrationListener {
		void onEcCalibrationStatus(LinphoneCore.EcCalibratorStatus status, int delayMs);
	}

	private LinphoneManager(Context c) {
		// Keeps the application context, which lives as long as the process, instead of the
		// caller's context.
		mContext = c.getApplicationContext();
	}

	public static synchronized LinphoneManager createAndStart(Context c) {
		if (instance == null) {
			instance = new LinphoneManager(c);
			// The manager is passed as the LinphoneCoreListener, so the core's callbacks arrive in
			// registrationState and callState below.
			instance.mLc = LinphoneCoreFactory.instance().createLinphoneCore(instance, instance.mContext);
			instance.initFromConf();
			instance.mHandler.post(instance.mIterate);
		}
		return instance;
	}

	public static synchronized void destroy() {
		if (instance != null) {
			// The pending iterate is removed before the core is destroyed, so it cannot run
			// against a destroyed core.
			instance.mHandler.removeCallbacks(instance.mIterate);
			instance.mLc.destroy();
			instance.mLc = null;
			instance = null;
			simpleListeners.clear();
		}
	}

	public static synchronized LinphoneManager getInstance() {
		if (instance == null) {
			throw new RuntimeException("Linphone Manager should be created before accessed");
		}
		return instance;
	}

	public static synchronized boolean isInstanciated() {
		return instance != null;
	}

	public static LinphoneCore getLc() {
		return getInstance().mLc;
	}

	/**
	 * Unlike getLc, this never throws; callers must handle null after destroy has run.
	 */
	public static synchronized LinphoneCore getLcIfManagerNotDestroyedOrNull() {
		return instance == null ? null : instance.mLc;
	}

	public static void addListener(LinphoneSimpleListener listener) {
		// Adding a listener that is already present is ignored, so each listener gets each event
		// once.
		if (!simpleListeners.contains(listener)) {
			simpleListeners.add(listener);
		}
	}

	public static void removeListener(LinphoneSimpleListener listener) {
		simpleListeners.remove(listener);
	}

	/** 按当前网络状态设置SIP是否可用 */
	public void initFromConf() {
		mLc.setNetworkReachable(NetWorkUtils.isNetWorkAvailable(mContext));
	}

	/** 通过SIP呼出号码 */
	public void newOutgoingCall(String number) {
		// Null or empty numbers return without calling the core.
		if (number == null || number.length() == 0) {
			return;
		}
		mLc.invite(number);
	}

	@Override
	public void registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, LinphoneCore.RegistrationState state, String message) {
		Log.i("LinphoneManager", "注册状态: " + state + " " + message);
		// Only listeners that implement the registration sub-interface get this event; the others
		// are skipped.
		for (LinphoneSimpleListener l : simpleListeners) {
			if (l instanceof LinphoneSimpleListener.LinphoneOnRegistrationStateChangedListener) {
				((LinphoneSimpleListener.LinphoneOnRegistrationStateChangedListener) l).onRegistrationStateChanged(state);
			}
		}
	}

	@Override
	public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
		Log.i("LinphoneManager", "通话状态: " + state + " " + message);
		for (LinphoneSimpleListener l : simpleListeners) {
			if (l instanceof LinphoneSimpleListener.LinphoneOnCallStateChangedListener) {
				((LinphoneSimpleListener.LinphoneOnCallStateChangedListener) l).onCallStateChanged(call, state, message);
			}
		}
	}
}
