/*
 * Gives access to the bundled FTS.db through SQLiteAssetHelper at version 8. setForcedUpgrade asks
 * the library to replace the installed copy with the bundled asset when the version rises.
 * openDataBase opens a separate read-only handle on the file in the app's databases folder, and
 * close shuts that handle before the helper's own.
 */
package com.fenletix.eacs.guidelines.search;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class MySQLiteHelper extends SQLiteAssetHelper {

	private static final String DATABASE_NAME = "FTS.db";
	private static final int DATABASE_VERSION = 8;

	public static final String TABLE_SEARCH_BASE = "search_base";

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_PATH = "path";
	public static final String COLUMN_SEARCHABLE_TEXT = "searchableText";
	public static final String COLUMN_KEYWORDS = "keywords";
	public static final String COLUMN_SUBJECT = "subject";
	public static final String COLUMN_TITLE = "title";
	

	private static String DATABASE_PATH;
	private SQLiteDatabase mDataBase;
	private final Context mContext;
	public String libPath;

	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

		// From API 17 the data directory comes from ApplicationInfo; older releases build it from
		// the package name. Both give the same databases and lib folders under the app's data
		// directory.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			DATABASE_PATH = context.getApplicationInfo().dataDir + "/databases/";
			libPath = context.getApplicationInfo().dataDir + "/lib/";
		}
		else
		{
			DATABASE_PATH = "/data/data/" + context.getPackageName() + "/databases/";
			libPath = "/data/data/" + context.getPackageName() + "/lib/";
		}

		this.mContext = context;
		setForcedUpgrade();
	}

	public boolean openDataBase() throws SQLException 
	{
		String mPath = DATABASE_PATH + DATABASE_NAME;
		mDataBase = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.OPEN_READONLY);
		return mDataBase != null;
	}

	@Override
	public synchronized void close() 
	{
		// Null when openDataBase was never called, so only the helper's own connection is closed.
		if (mDataBase != null)
			mDataBase.close();

		super.close();

	}
}
