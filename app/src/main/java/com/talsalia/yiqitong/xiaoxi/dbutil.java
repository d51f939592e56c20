/*
 * SQLite store for messages. find reads every row newest first, and save replaces the whole table
 * with a given list in one transaction.
 */
package com.talsalia.yiqitong.xiaoxi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息的本地数据库
 */
public class dbutil extends SQLiteOpenHelper {

	private static final String DB_NAME = "xiaoxi.db";
	private static final String TABLE = "xiaoxi";

	public dbutil(Context context) {
		// Schema version 1; onUpgrade is empty, so a higher version would run no migration.
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is the primary key, so two messages with the same id cannot both be stored.
		db.execSQL("CREATE TABLE " + TABLE
				+ " (id INTEGER PRIMARY KEY, title TEXT, content TEXT, time TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 所有消息，最新的在前 */
	public List<XiaoXi> find() {
		List<XiaoXi> list = new ArrayList<XiaoXi>();
		// time is a TEXT column, so "newest first" means descending string comparison.
		Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "time DESC");
		try {
			while (c.moveToNext()) {
				list.add(new XiaoXi(c.getInt(c.getColumnIndex("id")),
						c.getString(c.getColumnIndex("title")),
						c.getString(c.getColumnIndex("content")),
						c.getString(c.getColumnIndex("time"))));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** 用服务器的消息替换本地消息 */
	public void save(List<XiaoXi> list) {
		SQLiteDatabase db = getWritableDatabase();
		// Deleting and inserting inside one transaction means an exception before
		// setTransactionSuccessful rolls back, keeping the old messages. insert returns -1 instead
		// of throwing on a duplicate id, so the first row with that id is kept.
		db.beginTransaction();
		try {
			db.delete(TABLE, null, null);
			for (XiaoXi xx : list) {
				ContentValues values = new ContentValues();
				values.put("id", xx.getId());
				values.put("title", xx.getTitle());
				values.put("content", xx.getContent());
				values.put("time", xx.getTime());
				db.insert(TABLE, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
