/*
 * Every DAO extends this helper, so all of them open the same database file. onCreate builds the
 * four tables once, when the file does not exist yet.
 */
package com.bravelix.taoapp.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite base of the DAOs: opens the app database, creating every DAO's table on first use.
 */
public class BaseDao extends SQLiteOpenHelper {

    private static final String DB_NAME = "taoapp.db";
    /**
     * onCreate runs only for a new file; raising this calls onUpgrade instead, which does nothing
     * here.
     */
    private static final int DB_VERSION = 1;

    public BaseDao(Context context) {
        // The application context lets a DAO outlive an Activity without keeping it alive.
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SearchHistoryDao.CREATE_SQL);
        db.execSQL(DingYueDao.CREATE_SQL);
        db.execSQL(FavorDao.CREATE_SQL);
        db.execSQL(SignHistoryDao.CREATE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    protected void closeDatabase(SQLiteDatabase db) {
        // Accepts null and skips handles that are already closed, so callers can run it in a
        // finally block.
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    protected void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
