/*
 * Imports a prefix-to-place table once from a bundled text file and then opens it through the
 * normal SQLiteOpenHelper path. createDataBase fills the table from the raw resource, while
 * onCreate only creates the empty table.
 */
package com.talsalia.yiqitong.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talsalia.yiqitong.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 号码归属地数据库 callerloc.db: table callerloc(prefix, location), built once from res/raw/callerloc
 * (lines "prefix,place": mobile numbers by their first 7 digits, fixed lines by area code) and opened
 * through DatabaseContext.
 */
public class CallerLocDbOpenHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "callerloc.db";
	public static final String TABLE = "callerloc";
	private static final int DB_VERSION = 1;
	private Context mContext;

	public CallerLocDbOpenHelper(Context context) {
		// The superclass gets a DatabaseContext wrapper, while mContext keeps the plain context
		// that createDataBase uses for the file path and the raw resource.
		super(new DatabaseContext(context), DB_NAME, null, DB_VERSION);
		mContext = context;
	}

	/**
	 * Builds callerloc.db from the shipped data file when it does not exist yet.
	 */
	public void createDataBase() {
		File dbFile = mContext.getDatabasePath(DB_NAME);
		// An existing file is kept as is, so the import runs once per install; changed data needs
		// the file removed first.
		if (dbFile.exists()) {
			return;
		}
		dbFile.getParentFile().mkdirs();
		// The import writes to a .tmp file and is renamed into place only at the end. If the
		// process dies mid-import, only the .tmp file remains, and the delete below clears it on
		// the next try.
		File tmp = new File(dbFile.getPath() + ".tmp");
		tmp.delete();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(tmp, null);
		try {
			// One transaction wraps all the inserts, so the rows commit in a single write instead
			// of one journal sync each.
			db.beginTransaction();
			onCreate(db);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					mContext.getResources().openRawResource(R.raw.callerloc), "UTF-8"));
			String line;
			// One ContentValues is reused; both keys are overwritten on every row before the
			// insert.
			ContentValues values = new ContentValues();
			while ((line = reader.readLine()) != null) {
				// Lines without exactly one comma are skipped; a blank line splits to a single
				// empty part.
				String[] parts = line.trim().split(",");
				if (parts.length != 2) continue;
				values.put("prefix", parts[0].trim());
				values.put("location", parts[1].trim());
				// insert reports a failure by returning -1 instead of throwing, so a repeated
				// prefix that breaks the PRIMARY KEY is dropped and the first place wins.
				db.insert(TABLE, null, values);
			}
			reader.close();
			// With the version set to DB_VERSION, SQLiteOpenHelper later opens the file without
			// calling onCreate or onUpgrade.
			db.setVersion(DB_VERSION);
			db.setTransactionSuccessful();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// endTransaction commits only if setTransactionSuccessful ran; after an IOException it
			// rolls the rows back.
			db.endTransaction();
			db.close();
		}
		tmp.renameTo(dbFile);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// prefix is TEXT, so lookups pass the digits as a string, e.g. '1380013', and the leading
		// zeros of area codes are kept.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (prefix TEXT PRIMARY KEY, location TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
