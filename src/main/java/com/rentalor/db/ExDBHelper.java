package com.rentalor.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 描述：数据库帮助基类，关闭方法都可传null
 */
public abstract class ExDBHelper extends SQLiteOpenHelper {

    protected ExDBHelper(Context context, String dbName, int version) {
        super(context, dbName, null, version);
    }

    /** 开始事务的可写数据库 */
    protected SQLiteDatabase getTransactionDatabase() {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        return db;
    }

    /** 结束事务（未setTransactionSuccessful时回滚）并关闭 */
    protected void endTransactionAndCloseDB(SQLiteDatabase db) {
        if (db == null) return;
        try {
            if (db.inTransaction()) db.endTransaction();
        } finally {
            closeDB(db);
        }
    }

    protected void closeDB(SQLiteDatabase db) {
        if (db != null && db.isOpen()) db.close();
    }

    protected void closeCursorAndDB(Cursor c, SQLiteDatabase db) {
        closeCursor(c);
        closeDB(db);
    }

    protected void closeCursor(Cursor c) {
        if (c != null && !c.isClosed()) c.close();
    }
}
