/*
 * Keeps a table that maps a child ID to a parent ID in a local SQLite database, with one row per
 * mapping and two text columns. saveMapping inserts a row, loadParentId returns the parent of the
 * first row whose child matches, and deleteMapping removes every row for a child. All three share
 * the database field and open a fresh handle each time. onCreate builds the table, and onUpgrade
 * drops it and builds it again, so a version bump discards every stored mapping.
 */
package com.mellario.freesky.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class AppIdDatabase extends SQLiteOpenHelper {

    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "mellario_db";
    private static final String TABLE_NAME = "appid";

    /**
     * These names must match the column names in the CREATE TABLE statement in onCreate, because
     * queries and inserts refer to the columns through them.
     */
    private static String parentIdColumn = "ParentID";
    private static String childIdColumn = "ChildID";

    /**
     * Each method reassigns this handle, so it only ever holds the handle opened by the most
     * recent call.
     */
    private SQLiteDatabase database = null;

    private AppIdDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * 保存新的子父ID映射
     */
    private long saveMapping(String childId, String parentId) {
        long rowId = 0L;

        database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(childIdColumn, childId);
        values.put(parentIdColumn, parentId);
        // Returns the new row id, or -1 if the insert fails. The table has no unique constraint,
        // so saving the same child twice leaves two rows.
        rowId = database.insert(TABLE_NAME, null, values);

        return rowId;
    }

    /**
     * 根据子Id查找父Id
     */
    private String loadParentId(String childId) {
        String parentId = null;
        Cursor cursor = null;

        try {
            database = this.getReadableDatabase();
            String where = childIdColumn + "=?";
            String[] whereArgs = {childId};
            // The parent is read from index 1 because this projection lists the child column
            // first.
            String[] cols = {childIdColumn, parentIdColumn};
            cursor = database.query(TABLE_NAME, cols, where, whereArgs, null, null, null);

            if (cursor.getCount() == 0) {
                return null;
            } else {
                cursor.moveToFirst();
                // With duplicate children, only the first row the query yields is used.
                parentId = cursor.getString(1);
                Log.i("appiddb", parentId);
            }
        } catch (Exception e) {
            // Any failure is logged and the method returns whatever parentId held at that point,
            // normally null.
            Log.e("appiddb", String.valueOf(e));
        } finally {
            if (cursor != null) {
                cursor.close();
                database.close();
            }
        }

        return parentId;
    }


    /**
     * 根据子Id删除子父ID映射
     */
    private void deleteMapping(String childId) {
        database = this.getWritableDatabase();
        String where = childIdColumn + "=?";
        String[] whereArgs = {childId};
        // Deletes every row for this child, including duplicates.
        database.delete(TABLE_NAME, where, whereArgs);
        database.close();
    }

    /**
     * 创建appid数据库表
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Both columns are not null, so saving a null ID makes insert return -1.
        db.execSQL("CREATE TABLE appid (ChildID text not null, ParentID text not null);");
    }

    /**
     * 数据库升级操作
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(" DROP TABLE IF EXISTS appid");
        onCreate(db);
    }

}
