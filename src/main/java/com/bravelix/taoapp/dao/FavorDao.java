/*
 * Stores favorites as (favor key, user key) pairs in a SQLite table. addFavor runs isExist first
 * and calls the private add only when that exact pair is absent. addList inserts a whole list in
 * one transaction and makes no such check. Rows are removed either for one pair or for all of a
 * user's pairs. Errors are printed and swallowed.
 */
package com.bravelix.taoapp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * 
 * 商品收藏管理类 目前暂时不用了
 * 
 */
@Deprecated
public class FavorDao extends BaseDao {
	private static final String TB_NAME = "tb_favor_history";
	private static final String COL_KEY = "favor_key";
	private static final String COL_USER = "user_key";

	public final static String CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ TB_NAME + "(db_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COL_KEY + " VARCHAR," + COL_USER + " VARCHAR" + ");";

	public FavorDao(Context context) {
		super(context);
	}

	/**
	 * Returns true without inserting when the pair is already stored, so true means the pair is
	 * present afterwards, unless the insert failed.
	 */
	public boolean addFavor(String favorId,String userId) {
		if (!isExist(favorId,userId)) {
			return add(favorId, userId);
		} else {
			return true;
		}
	}

	private boolean add(String favorId, String userId) {
		boolean isSuccess = false;
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(COL_KEY, favorId);
			cv.put(COL_USER, userId);
			isSuccess = db.insert(TB_NAME, null, cv) > 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase(db);
		}
		return isSuccess;
	}

	/**
	 * The inserts share one transaction: setTransactionSuccessful is reached only if the loop
	 * finishes, so an exception part-way makes endTransaction roll back all of them. The single
	 * ContentValues is reused because each put overwrites the same two keys.
	 */
	public void addList(List<String> favorList, String uesrId) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			db.beginTransaction();
			ContentValues cv = new ContentValues();
			for (String string : favorList) {
				cv.put(COL_KEY, string);
				cv.put(COL_USER, uesrId);
				db.insert(TB_NAME, null, cv);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			closeDatabase(db);
		}
	}

	/**
	 * A match needs both the favor key and the user key; the same key stored under another user
	 * does not count.
	 */
	public boolean isExist(String favorId,String userId) {
		boolean isExist = false;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = getReadableDatabase();
			cursor = db.query(TB_NAME, null, " " + COL_KEY + " = ? and "+ COL_USER + " = ?",
					new String[] { favorId, userId }, null, null, null);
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
	 * Deletes every favorite stored under this user key.
	 */
	public void clearByUser(String userId){
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			db.delete(TB_NAME, " " + COL_USER + " = ? ",
					new String[] { userId });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase(db);
		}
	}
	
	/**
	 * The arguments come as user then favor, but they are bound as favor then user to follow the
	 * order of the where clause.
	 */
	public void delete(String userId,String favorId){
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			db.delete(TB_NAME, COL_KEY + " = ? and "+COL_USER + " = ? ",
					new String[] { favorId,userId });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDatabase(db);
		}
	}
}
