/*
 * Queries the system call log newest first and turns each row into a CallLogInfo, looking up each
 * number's place through CallLocation. A missing permission gives an empty or partial list instead
 * of an exception.
 */
package com.talsalia.yiqitong.mode;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.TextUtils;

import com.talsalia.yiqitong.bean.CallLogInfo;

import java.util.ArrayList;

/**
 * 通话记录: reads the phone's call log (newest first), each number with its place.
 */
public class CalllogMode {

	/**
	 * The column order here fixes the indexes 0 to 5 that getCallLogs reads.
	 */
	private static final String[] PROJECTION = {CallLog.Calls._ID, CallLog.Calls.NUMBER,
			CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION};

	private Context mContext;
	private CallLocation mCallLocation;

	public CalllogMode(Context context) {
		mContext = context.getApplicationContext();
		mCallLocation = new CallLocation(mContext);
	}

	public ArrayList<CallLogInfo> getCallLogs() {
		ArrayList<CallLogInfo> list = new ArrayList<CallLogInfo>();
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(CallLog.Calls.CONTENT_URI, PROJECTION,
					null, null, CallLog.Calls.DATE + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				CallLogInfo info = new CallLogInfo();
				String number = cursor.getString(1);
				// A null number becomes empty, so the place lookup and the setters never receive
				// null.
				if (number == null) number = "";
				info.setId(cursor.getString(0));
				info.setPhone1(number);
				String name = cursor.getString(2);
				info.setName(TextUtils.isEmpty(name) ? "" : name);
				info.setType(cursor.getInt(3));
				info.setDate(cursor.getLong(4));
				info.setDuration(cursor.getLong(5));
				info.setPhoneAera(mCallLocation.getLocation(number));
				list.add(info);
			}
		} catch (SecurityException e) {// 没有读取通话记录的权限
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
		}
		return list;
	}
}
