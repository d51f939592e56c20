package com.talsalia.yiqitong.mode;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talsalia.yiqitong.db.CallerLocDbOpenHelper;

/**
 * 号码归属地查询: looks a number up in callerloc.db by its longest known prefix (a mobile number's
 * first 7 digits, a fixed line's area code). "" when the place is not known.
 */
public class CallLocation {

	private static CallerLocDbOpenHelper sDbOpenHelper;// one open database for all lookups
	private static Context sContext;
	private CallerLocDbOpenHelper mDbOpenHelper;

	public CallLocation(Context context) {
		Context app = context.getApplicationContext();
		synchronized (CallLocation.class) {
			if (sDbOpenHelper == null || sContext != app) {
				sContext = app;
				sDbOpenHelper = new CallerLocDbOpenHelper(app);
				sDbOpenHelper.createDataBase();
			}
			mDbOpenHelper = sDbOpenHelper;
		}
	}

	public String getLocation(String phoneNumber) {
		if (phoneNumber == null) return "";
		String number = phoneNumber.replaceAll("[^0-9+]", "");
		if (number.startsWith("+86")) number = number.substring(3);
		else if (number.startsWith("0086")) number = number.substring(4);
		number = number.replace("+", "");
		if (number.length() < 3) return "";
		String[] args = new String[5];
		for (int i = 0; i < args.length; i++) {
			int len = 7 - i;
			args[i] = number.length() >= len ? number.substring(0, len) : "";
		}
		SQLiteDatabase db = mDbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT location FROM " + CallerLocDbOpenHelper.TABLE
				+ " WHERE prefix IN (?,?,?,?,?) ORDER BY length(prefix) DESC LIMIT 1", args);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : "";
		} finally {
			cursor.close();
		}
	}
}
