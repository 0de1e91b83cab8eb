/*
 * Keeps the goods a user has subscribed to for notification in one SQLite table, using the
 * database open and close helpers inherited from BaseDao. add deletes any row with the same goods
 * id before it inserts, so add itself never leaves two rows for one id. listNeedNotify returns the
 * rows whose up time is at or after a given time, each turned back into a Goods by build.
 * clearByTime removes the rows older than that time. Each method opens and closes its own database
 * handle, and an exception is printed and swallowed, so the caller gets false, an empty list or
 * nothing changed.
 */
package com.bravelix.taoapp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravelix.taoapp.model.Goods;

import java.util.ArrayList;
import java.util.List;

public class DingYueDao extends BaseDao {

	private static final String TB_NAME = "tb_goods_notify";
	private static final String COL_TITLE = "goods_title";
	private static final String COL_NOW_PRICE = "goods_price";
	private static final String COL_PRICE = "goods_old_price";
	private static final String COL_UP_TIME = "goods_up_time";
	private static final String COL_IS_NOTIFY = "is_notify";
	private static final String COL_IS_TMALL = "is_tmall";
	private static final String COL_PIC_URL = "goods_pic_url";
	private static final String COL_URL = "goods_url";
	private static final String COL_ZHEKOU = "goods_zhekou";

	/**
	 * db_id is only the row key; lookups and deletions match on the separate id column, which
	 * holds the goods id.
	 */
	public final static String CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ TB_NAME + "(db_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "id VARCHAR," + COL_TITLE + " VARCHAR," + COL_NOW_PRICE
			+ " VARCHAR," + COL_UP_TIME + " VARCHAR," + COL_PRICE + " VARCHAR,"
			+ COL_PIC_URL + " VARCHAR," + COL_IS_TMALL + " VARCHAR,"
			+ COL_IS_NOTIFY + " VARCHAR," + COL_ZHEKOU + " VARCHAR," + COL_URL
			+ " VARCHAR" + ");";

	public DingYueDao(Context context) {
		super(context);
	}

	/**
	 * Same answer as isExist, which does the query.
	 */
	public boolean isHas(long numIid) {
		return isExist(numIid);
	}

	/**
	 * Removes every row whose id column equals the goods id written as a string; add relies on
	 * this to replace rather than duplicate.
	 */
	public void delete(Goods goods) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			db.delete(TB_NAME, "id = ? ",
					new String[] { goods.getId() + "" });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase(db);
		}
	}

	/**
	 * Re-adding a subscribed goods replaces its row, and is_notify starts again at "0". Returns
	 * true only when insert yields a row id above 0; insert gives -1 on failure and an exception
	 * leaves false.
	 */
	public boolean add(Goods goods) {
		delete(goods);
		boolean isSuccess = false;
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("id", goods.getId());
			cv.put(COL_NOW_PRICE, goods.getNowPrice());
			cv.put(COL_TITLE, goods.getTitle());
			cv.put(COL_UP_TIME, goods.getUpTime());
			cv.put(COL_URL, goods.getDetailUrl());
			// Stored as 1 or 0; build turns it back into a boolean with getInt(...) == 1.
			cv.put(COL_IS_TMALL, goods.isTmall() ? 1 : 0);
			cv.put(COL_PIC_URL, goods.getPicUrl());
			cv.put(COL_IS_NOTIFY, "0");
			cv.put(COL_ZHEKOU, goods.getZhekou());
			cv.put(COL_PRICE, goods.getPrice());
			isSuccess = db.insert(TB_NAME, null, cv) > 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase(db);
		}
		return isSuccess;
	}

	/**
	 * True once the cursor has at least one row; a null cursor, no match or an exception all give
	 * false.
	 */
	public boolean isExist(long numIid) {
		boolean isExist = false;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = getReadableDatabase();
			cursor = db.query(TB_NAME, null, " id = ? ",
					new String[] { String.valueOf(numIid) }, null, null, null);
			if (cursor == null) {
				isExist = false;
			} else {
				if (cursor.moveToFirst()) {
					isExist = true;
				} else {
					isExist = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
			closeDatabase(db);
		}
		return isExist;
	}

	/**
	 * time is in ms, as both callers pass it; up times are stored in seconds, so it is compared as
	 * seconds. The two conditions together mean up time >= time, which is why time is bound twice.
	 * Never returns null: no rows or an error give an empty list.
	 */
	public List<Goods> listNeedNotify(long time) {
		List<Goods> goodsList = new ArrayList<Goods>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getReadableDatabase();
			cursor = db.query(true, TB_NAME, null,
					" " + COL_UP_TIME + " > ? or " + COL_UP_TIME + " = ? ",
					new String[] { String.valueOf(time / 1000), String.valueOf(time / 1000) },
					null, null, null, null);
			if (cursor == null) {
				return goodsList;
			} else {
				// On an empty result moveToFirst is false, so the loop is skipped and the empty
				// list is returned.
				if (cursor.moveToFirst()) {
					do {
						Goods goods = build(cursor);
						goodsList.add(goods);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
			closeDatabase(db);
		}
		return goodsList;
	}

	/**
	 * Deletes the rows whose up time is below time / 1000, the same bound listNeedNotify uses, so
	 * with equal arguments a row is either listed there or deleted here. For example, time 5500 ms
	 * binds "5".
	 */
	public void clearByTime(long time) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			db.delete(TB_NAME, " " + COL_UP_TIME + " < ?",
					new String[] { String.valueOf(time / 1000) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase(db);
		}
	}

	/**
	 * Columns are looked up by name, so their order in CREATE_SQL does not matter; is_notify is
	 * not read back into the Goods.
	 */
	private Goods build(Cursor cursor) {
		Goods goods = new Goods();
		goods.setDetailUrl(cursor.getString(cursor.getColumnIndex(COL_URL)));
		goods.setPrice(cursor.getString(cursor.getColumnIndex(COL_PRICE)));
		goods.setNowPrice(cursor.getString(cursor.getColumnIndex(COL_NOW_PRICE)));
		goods.setUpTime(cursor.getLong(cursor.getColumnIndex(COL_UP_TIME)));
		goods.setId(cursor.getLong(cursor.getColumnIndex("id")));
		goods.setTmall(cursor.getInt(cursor.getColumnIndex(COL_IS_TMALL)) == 1);
		goods.setPicUrl(cursor.getString(cursor.getColumnIndex(COL_PIC_URL)));
		goods.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
		goods.setZhekou(cursor.getString(cursor.getColumnIndex(COL_ZHEKOU)));
		return goods;
	}
}
