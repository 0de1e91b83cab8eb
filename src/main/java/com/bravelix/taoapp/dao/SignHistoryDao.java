/*
 * Records sign-in timestamps in milliseconds, with year and month columns so that one month can be
 * queried. addTime keeps at most one record per calendar day. isExist filters by year and month in
 * SQL and then scans the rows for the same day of month. Months come from Calendar.MONTH and are
 * zero-based, so January is stored as 0. The list getters return null rather than an empty list
 * when nothing matches.
 */
package com.bravelix.taoapp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SignHistoryDao extends BaseDao {
	private static final String TB_NAME = "tb_sing_history";
	private static final String COL_TIME = "time";
	private static final String COL_MONTH = "month";
	private static final String COL_YEAR = "year";
	/**
	 * Reused by deConstruct to split each timestamp into year and month, so it carries state from
	 * one call to the next.
	 */
	private Calendar calendar;

	public final static String CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ TB_NAME + "(db_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COL_YEAR + " VARCHAR," + COL_MONTH + " VARCHAR," + COL_TIME
			+ " VARCHAR" + ");";

	public SignHistoryDao(Context context) {
		super(context);
		calendar = Calendar.getInstance();
	}

	/**
	 * All stored timestamps in whatever order the query returns them; null when there are none or
	 * on error.
	 */
	public List<Long> getList() {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		List<Long> dataList = null;
		try {
			db = getReadableDatabase();
			cursor = db.query(TB_NAME, null, null, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				dataList = new ArrayList<Long>();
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
	 * month must be zero-based as deConstruct stores it, e.g. 2 for March.
	 */
	public List<Long> getListByMonthAndYear(int year, int month) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		List<Long> dataList = null;
		try {
			db = getReadableDatabase();
			cursor = db.query(TB_NAME, null, " " + COL_YEAR + " = ? and "
					+ COL_MONTH + " = ? ", new String[] { String.valueOf(year),
					String.valueOf(month) }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				dataList = new ArrayList<Long>();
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
	 * Returns true both after a successful insert and when the same day already has a record, so a
	 * second sign on one day is not stored.
	 */
	public boolean addTime(Long item) {
		Long old = isExist(item);
		if (old == null) {
			return add(item);
		} else {
			return true;
		}
	}

	private boolean add(Long item) {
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
	 * Returns the stored timestamp that falls on the same calendar day as millis, or null. For
	 * example, with 10:00 stored, a call for 18:00 that day returns the 10:00 value.
	 */
	private Long isExist(long millis) {
		Long signTime = null;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = getReadableDatabase();
			Calendar time = Calendar.getInstance();
			time.setTimeInMillis(millis);
			cursor = db.query(TB_NAME, null, " " + COL_YEAR + " = ? and "
					+ COL_MONTH + " = ? ",
					new String[] { String.valueOf(time.get(Calendar.YEAR)),
							String.valueOf(time.get(Calendar.MONTH)) }, null,
					null, null);
			if (cursor != null && cursor.moveToFirst()) {
				// The query already matched year and month, so an equal day of month completes the
				// same-day test.
				int day = time.get(Calendar.DAY_OF_MONTH);
				Calendar other = Calendar.getInstance();
				do {
					long stored = build(cursor);
					other.setTimeInMillis(stored);
					if (other.get(Calendar.DAY_OF_MONTH) == day) {
						signTime = stored;
						break;
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			closeDatabase(db);
		} finally {
			closeCursor(cursor);
		}
		return signTime;
	}

	private Long build(Cursor cursor) {
		return cursor.getLong(cursor.getColumnIndex(COL_TIME));
	}

	/**
	 * Year and month are taken in the default time zone at insert time; isExist splits its
	 * argument the same way, so both sides agree.
	 */
	private ContentValues deConstruct(Long item) {
		calendar.setTimeInMillis(item);
		ContentValues cv = new ContentValues();
		cv.put(COL_TIME, item);
		cv.put(COL_MONTH, calendar.get(Calendar.MONTH));
		cv.put(COL_YEAR, calendar.get(Calendar.YEAR));
		return cv;
	}

	/**
	 * Deletes every sign record.
	 */
	public void clear() {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			db.delete(TB_NAME, null, null);
		} catch (Exception e) {
			closeDatabase(db);
		}
	}
}
