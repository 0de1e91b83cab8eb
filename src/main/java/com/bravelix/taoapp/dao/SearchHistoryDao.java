/*
 * Records search keywords together with the time each was last used, in milliseconds. addHistory
 * looks the keyword up through isExist. A found row only has its last_time refreshed by db_id;
 * otherwise a new row is inserted. getList returns the history newest first. Cursors are closed in
 * finally blocks, while closeDatabase is called from the catch blocks.
 */
package com.bravelix.taoapp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravelix.taoapp.model.SearchHistory;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao extends BaseDao {
	private static final String TB_NAME = "tb_search_history";
	private static final String COL_KEYWORD = "keyword";
	private static final String COL_LAST_TIME = "last_time";

	public final static String CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ TB_NAME + "(db_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COL_KEYWORD + " VARCHAR," + COL_LAST_TIME + " VARCHAR" + ");";

	public SearchHistoryDao(Context context) {
		super(context);
	}

	/**
	 * Sorted by last_time descending so the most recent search comes first. Returns null, not an
	 * empty list, when the table is empty or the query throws, so callers must check for null.
	 */
	public List<SearchHistory> getList() {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		List<SearchHistory> dataList = null;
		try {
			db = getReadableDatabase();
			cursor = db.query(TB_NAME, null, null, null, null, null,
					" " + COL_LAST_TIME + " desc");
			if (cursor != null && cursor.moveToFirst()) {
				dataList = new ArrayList<SearchHistory>();
				do {
					dataList.add(build(cursor));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			closeDatabase(db);
		} finally {
			closeCursor(cursor);
		}
		return dataList;
	}

	/**
	 * Keeps one row per keyword. Searching a word again moves it to the top of getList through its
	 * new timestamp instead of adding a second row.
	 */
	public boolean addHistory(SearchHistory item) {
		SearchHistory old = isExist(item.getKeyword());
		if (old != null) {
			return updateLastTime(old);
		} else {
			return add(item);
		}
	}

	private boolean add(SearchHistory item) {
		boolean isSuccess = false;
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			isSuccess = db.insert(TB_NAME, null, deConstruct(item)) > 0;
		} catch (Exception e) {
			closeDatabase(db);
		}
		return isSuccess;
	}

	/**
	 * Targets the row by db_id, which build read from the row isExist found. Only last_time
	 * changes, and the result is true only if at least one row was updated.
	 */
	private boolean updateLastTime(SearchHistory item) {
		boolean isSuccess = true;
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(COL_LAST_TIME, System.currentTimeMillis());
			isSuccess = db.update(TB_NAME, cv, " db_id =? ",
					new String[] { String.valueOf(item.getDbId()) }) > 0;
		} catch (Exception e) {
			closeDatabase(db);
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * Despite the name, returns the first row whose keyword matches exactly, or null when there is
	 * none or on error.
	 */
	private SearchHistory isExist(String keyword) {
		SearchHistory searchHistory = null;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = getReadableDatabase();
			cursor = db.query(TB_NAME, null, " " + COL_KEYWORD + " = ?",
					new String[] { keyword }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				searchHistory = build(cursor);
			}
		} catch (Exception e) {
			closeDatabase(db);
		} finally {
			closeCursor(cursor);
		}
		return searchHistory;
	}

	/**
	 * db_id is read so that updateLastTime can address exactly this row.
	 */
	private SearchHistory build(Cursor cursor) {
		SearchHistory searchHistory = new SearchHistory();
		searchHistory.setDbId(cursor.getInt(cursor.getColumnIndex("db_id")));
		searchHistory.setKeyword(cursor.getString(cursor
				.getColumnIndex(COL_KEYWORD)));
		searchHistory.setLastTime(cursor.getLong(cursor
				.getColumnIndex(COL_LAST_TIME)));
		return searchHistory;
	}

	/**
	 * last_time is stamped with the current time; whatever last time the item carries is ignored.
	 */
	private ContentValues deConstruct(SearchHistory item) {
		ContentValues cv = new ContentValues();
		cv.put(COL_KEYWORD, item.getKeyword());
		cv.put(COL_LAST_TIME, System.currentTimeMillis());
		return cv;
	}

	public void clear() {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			db.delete(TB_NAME, null, null);
		} catch (Exception e) {
			closeDatabase(db);
		}
	}

	/**
	 * Removes every row whose keyword equals word exactly; clear above removes all rows.
	 */
	public void delete(String word) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			db.delete(TB_NAME, COL_KEYWORD + "=?", new String[] { word });
		} catch (Exception e) {
			closeDatabase(db);
		}
	}
}
