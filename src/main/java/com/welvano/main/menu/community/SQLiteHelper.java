package com.welvano.main.menu.community;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's emoticon store, creating table emoticon (e_cd is the key) on first use.
 */
public class SQLiteHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "emoticon.db";
	private static final int DB_VERSION = 1;

	public SQLiteHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE emoticon (e_cd TEXT PRIMARY KEY, e_nm TEXT, e_lk TEXT, e_ver TEXT, e_byte BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
