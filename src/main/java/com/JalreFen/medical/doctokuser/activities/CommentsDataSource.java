/*
 * Stores saved-search dates as text rows in the searches table of medical.db, and reads or deletes
 * them through one writable handle. Call open before any query or delete, because the handle stays
 * null until then; close releases it through the helper.
 */
package com.JalreFen.medical.doctokuser.activities;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.JalreFen.medical.myapplication.utils.CurrentSearch;

import java.util.ArrayList;

/**
 * The saved searches, in the app's SQLite database, each dated dd/MM/yyyy.
 */
public class CommentsDataSource {

	/**
	 * Package-visible so that tests can open the same file and table directly.
	 */
	static final String DATABASE = "medical.db";
	static final String TABLE_SEARCHES = "searches";
	static final String COLUMN_DATE = "date";

	private final SQLiteOpenHelper dbHelper;
	private SQLiteDatabase database;

	public CommentsDataSource(Context context) {
		// onCreate runs only when the file has no schema yet, so the table is made on the first
		// open.
		dbHelper = new SQLiteOpenHelper(context, DATABASE, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE_SEARCHES
						+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_DATE + " TEXT NOT NULL)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/** Every saved search. */
	public ArrayList<CurrentSearch> getAllTodaysSearch() {
		ArrayList<CurrentSearch> searches = new ArrayList<CurrentSearch>();
		// The query has no ORDER BY, so rows come back in whatever order SQLite returns them.
		Cursor cursor = database.query(TABLE_SEARCHES, new String[]{COLUMN_DATE}, null, null, null,
				null, null);
		while (cursor.moveToNext()) {
			searches.add(new CurrentSearch(cursor.getString(0)));
		}
		cursor.close();
		return searches;
	}

	/** Deletes the saved searches dated date. */
	public void PrevSearchDeleteComment(String date) {
		// Matches the exact stored text, so a date written without leading zeros does not delete
		// one stored with them.
		database.delete(TABLE_SEARCHES, COLUMN_DATE + " = ?", new String[]{date});
	}
}
