/*
 * Keeps one process-wide list of call-log entries up to date. onInit takes the shared CalllogMode
 * from MyApplication or makes its own, and the first time it registers an observer on the call-log
 * provider. Each change then calls requestEvent, which reads the whole log and swaps its contents
 * into mCallLogInfos under a lock. The observer runs on the main looper, so every re-read that
 * follows a change happens on the main thread.
 */
package com.talsalia.yiqitong.presenter;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;

import com.talsalia.yiqitong.MyApplication;
import com.talsalia.yiqitong.bean.CallLogInfo;
import com.talsalia.yiqitong.mode.CalllogMode;

import java.util.ArrayList;

/**
 * 通话记录: keeps mCallLogInfos filled from the phone's call log (newest first). onInit watches the
 * call log for changes, requestEvent reads it again into the same list.
 */
public class PresenterCalllog {

	public static final ArrayList<CallLogInfo> mCallLogInfos = new ArrayList<CallLogInfo>();

	private static PresenterCalllog mInstance;
	private Context mContext;
	private CalllogMode mMode;
	private ContentObserver mObserver;

	private PresenterCalllog(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized PresenterCalllog getInstance(Context context) {
		if (mInstance == null || mInstance.mContext != context.getApplicationContext()) {
			mInstance = new PresenterCalllog(context);
		}
		return mInstance;
	}

	public void onInit() {
		mMode = MyApplication.calllog != null ? MyApplication.calllog : new CalllogMode(mContext);
		if (mObserver == null) {
			mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
				@Override
				public void onChange(boolean selfChange) {
					requestEvent();
				}
			};
			mContext.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, mObserver);
		}
	}

	public void requestEvent() {
		// Calling requestEvent before onInit still works, because onInit is then run on demand.
		if (mMode == null) onInit();
		ArrayList<CallLogInfo> list = mMode.getCallLogs();
		// The log is read in full before the lock is taken, so readers that synchronize on
		// mCallLogInfos wait only for the copy.
		synchronized (mCallLogInfos) {
			mCallLogInfos.clear();
			mCallLogInfos.addAll(list);
		}
	}
}
