package com.sybero.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * The reader's SQLite cache (file news.db) of the home, slideshow and video feeds. The callers build
 * the statements; the connection is reopened on the next statement after close().
 */
public class DataBase extends SQLiteOpenHelper {
	private static final String[] TABLES = {
			"express(id,builddate,language,updatePeriod,updateFrequency,generator)",
			"expressitem(eid,id,title,link,pubdate,author,guid,description,meddes,encimage,thumb)",
			"photos(builddate,language,updatePeriod,updateFrequency,generator)",
			"photositem(title,link,guid,description,image,id)",
			"photosenclouser(id,image)",
			"videos(builddate,language,updatePeriod,generator)",
			"videositem(videourl,title,guid,description,image,id)" };

	public DataBase(Context context) {
		super(context, "news.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String table : TABLES)
			db.execSQL("CREATE TABLE " + table);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Creates the database file and its tables when they do not exist yet. */
	public void createDataBase() throws IOException {
		try {
			getWritableDatabase();
		} catch (SQLiteException e) {
			throw new IOException(e);
		}
	}

	/** Runs a query and returns its cursor standing on the first row. */
	public Cursor selectQuery(String sql) {
		Cursor cursor = getWritableDatabase().rawQuery(sql, null);
		cursor.moveToFirst();
		return cursor;
	}

	public void insert_update(String sql) {
		getWritableDatabase().execSQL(sql);
	}
}
