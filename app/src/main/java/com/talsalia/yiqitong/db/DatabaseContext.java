/*
 * Wraps a Context so that database opening goes through SQLiteDatabase.openOrCreateDatabase at the
 * path the base context reports for the name. Both openOrCreateDatabase overloads resolve the file
 * with getDatabasePath and open it with a null cursor factory, so the mode, factory and
 * error-handler arguments are not passed on. The four-argument form also logs the path before
 * opening.
 */
package com.talsalia.yiqitong.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.talsalia.yiqitong.tools.LogUtils;

import java.io.File;

public class DatabaseContext extends ContextWrapper {
	private static final String DB_NAME = "callerloc.db";
	private static final String DATABASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ICALLBase";
	private Context base;

	public DatabaseContext(Context base) {
		super(base);
		// Kept so getDatabasePath can ask the wrapped context directly.
		this.base = base;
	}
	
    /**
     * Looks the name up under the base context's database path, whether or not that file exists yet.
     */
    @Override
    public File getDatabasePath(String name) {
    	String path = base.getDatabasePath(name).getPath();
        return new File(path);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
    	File databasePath = getDatabasePath(name);
    	LogUtils.d("数据库路径:" + databasePath.getPath());
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }
}
