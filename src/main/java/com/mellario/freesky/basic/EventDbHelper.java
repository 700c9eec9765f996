/*
 * Stores events in a local SQLite table and hands them out in batches as JSON. Events go in
 * through insertEvent. queryRecentEvents reads up to 100 of the newest rows and remembers their
 * feid values in eventIds, and deleteEventsByIds then deletes exactly those rows, so the two must
 * be called in that order on the same instance. Constructing the helper also purges rows older
 * than 30 days.
 */
package com.mellario.freesky.basic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件数据库Helper类
 */
public class EventDbHelper extends SQLiteOpenHelper {
	@SuppressWarnings("unused")
	private static final String placeholder = null;
	private static final String dbName = "freesky_events.db";
	private static final String tableName = "freesky_events";
	private static final int dbVersion = 1;
	private static final String createTablePrefix = "CREATE TABLE IF NOT EXISTS ";
	private static final String dropTablePrefix = "DROP TABLE IF EXISTS ";
	private static final String COL_FEID = "feid";
	private static final String COL_MID = "mid";
	private static final String COL_CHNID = "chnid";
	private static final String COL_APPID = "appid";
	private static final String COL_VERID = "verid";
	private static final String COL_TIME = "time";
	private static final String COL_EVENTID = "eventid";
	private static final String COL_EXT1 = "ext1";
	private static final String COL_EXT2 = "ext2";
	private static final String COL_EXT3 = "ext3";
	/**
	 * Column order here fixes the indexes 0 to 9 that queryRecentEvents reads back from select *.
	 * feid is the single INTEGER primary key, so SQLite assigns it when an insert leaves it out.
	 */
	private static final String createTableColumns = "("
			+ EventDbHelper.COL_FEID + " INTEGER NOT NULL, "
			+ EventDbHelper.COL_MID + " INTEGER NOT NULL, "
			+ EventDbHelper.COL_CHNID + " INTEGER NOT NULL, "
			+ EventDbHelper.COL_APPID + " INTEGER NOT NULL, "
			+ EventDbHelper.COL_VERID + " INTEGER NOT NULL, "
			+ EventDbHelper.COL_TIME + " DATATIME NOT NULL, "
			+ EventDbHelper.COL_EVENTID + " TEXT NOT NULL, "
			+ EventDbHelper.COL_EXT1 + " TEXT, "
			+ EventDbHelper.COL_EXT2 + " TEXT, "
			+ EventDbHelper.COL_EXT3 + " TEXT, " + " PRIMARY KEY (\""
			+ EventDbHelper.COL_FEID + "\" ASC) ); ";

	/** 上一次查询出的事件feid，以0结尾 */
	private int[] eventIds = new int[1];

	static {
		EventDbHelper.class.getName();
	}

	/**
	 * 默认构造函数
	 * 
	 * @param context 上下文
	 */
	public EventDbHelper(Context context) {
		super(context, EventDbHelper.dbName, null, EventDbHelper.dbVersion);
		// Runs on every construction. The first getWritableDatabase call inside it also creates
		// the table through onCreate.
		this.cleanOldEvents();
	}

	/**
	 * 删除数据库表中30天之前的记录。
	 * */
	private void cleanOldEvents() {
		final SQLiteDatabase db =this.getWritableDatabase();
		// Removes rows whose time value compares below SQLite's date for 30 days before now. The
		// other side is a date string, so the result depends on how eventTime values were
		// formatted when inserted.
		db.execSQL("DELETE FROM "+EventDbHelper.tableName+" WHERE "+EventDbHelper.COL_TIME+" < date('now','-30 day')");
		db.close();
	}

	/**
	 * 删除上次查询出的事件记录。 */
	public final void deleteEventsByIds() {
		this.getWritableDatabase();
		final SQLiteDatabase db = this.getReadableDatabase();
		final StringBuffer eventIdsString = new StringBuffer();
		 // Stops at the first zero, so it relies on eventIds ending with an unused zero slot.
		 // queryRecentEvents fills at most 100 of 128 slots, which leaves that terminator in
		 // place.
		 for(int i = 0 ; eventIds[i] != 0 ; i++){
			 eventIdsString.append(eventIds[i]+",");
		 }
		// The trailing comma is cut off, so ids 7, 6 and 5 become the clause feid in ( 7,6,5 ).
		db.execSQL("delete from "+EventDbHelper.tableName+" where "+EventDbHelper.COL_FEID+" in "+"( "+eventIdsString.toString().substring(0,eventIdsString.toString().length()-1)+" )");
		db.close();
	}

	/**
	 * 向数据库插入事件信息。
	 * 
	 * @param event 事件信息
	 * */
	public synchronized final void insertEvent(final EventRecord event) {
			final SQLiteDatabase db = this.getWritableDatabase();

			final ContentValues values = new ContentValues();
			values.put(COL_MID, event.moduleId);
			values.put(COL_CHNID, event.channelId);
			values.put(COL_APPID, event.appId);
			values.put(COL_VERID, event.verId);
			values.put(COL_TIME, event.eventTime);
			values.put(COL_EVENTID, event.eventId);
			values.put(COL_EXT1, event.ext1);
			values.put(COL_EXT2, event.ext2);
			values.put(COL_EXT3, event.ext3);

			// feid is not put into values, so SQLite assigns the new row's key.
			db.insert(EventDbHelper.tableName,null,values);
			db.close();
	}

	/**
	 * 取出数据库中最近的100条数据，形成json形式的对象。
	 * 
	 * @return org.json.JSONObject对象，无数据时为null
	 * @throws JSONException
	 */
	public final JSONObject queryRecentEvents() throws JSONException {
		final SQLiteDatabase db = this.getReadableDatabase();
		JSONObject eventJson = null;

		eventJson = new JSONObject();
		// Descending feid order returns the most recently keyed rows first, capped at 100.
		Cursor cursor = db.rawQuery("select * from " + tableName
				+ " order by " + EventDbHelper.COL_FEID + " desc limit 100; ", null);
		// 判断游标不为空
		if (cursor.getCount() == 0) {
			// With no rows the caller gets null, and eventIds keeps its previous contents.
			eventJson = null;
			cursor.close();
			db.close();
		} else {
			if (cursor.getCount() != 0) {
				// Replaced on every non-empty query, so only the latest batch can be deleted. The
				// 128 slots exceed the 100-row limit, so a zero terminator always remains.
				eventIds = new int[128];
				int i = 0;
				eventJson.put("count", cursor.getCount());
				//遍历游标，取出数据库中的数据
				cursor.moveToFirst();
				while (true) {
					JSONObject tempJson = new JSONObject();
					eventIds[i] = cursor.getInt(0);
					tempJson.put("mid", cursor.getInt(1));
					tempJson.put("channelid", cursor.getInt(2));
					tempJson.put("appid", cursor.getInt(3));
					tempJson.put("verid", cursor.getInt(4));
					tempJson.put("eventtime", cursor.getString(5));
					tempJson.put("eventid", cursor.getString(6));
					tempJson.put("ext1", cursor.getString(7));
					tempJson.put("ext2", cursor.getString(8));
					tempJson.put("ext3", cursor.getString(9));
					i++;
					// Rows are keyed by their 1-based position. For example, three rows give keys
					// "1", "2" and "3" next to "count": 3.
					eventJson.put(String.valueOf(i), tempJson);
					// Checking isLast before moving stops after the final row instead of stepping
					// past the end.
					if (cursor.isLast()) {
						break;
					}
					// 移动到下一项
					cursor.moveToNext();
				}
			}
			cursor.close();
			db.close();
		}
		return eventJson;
	}

	/**
	 * 创建数据库表格
	 * @param db 数据库
	 * */
	@Override
	public void onCreate(final SQLiteDatabase db) {
		db.execSQL(createTablePrefix + tableName + " " + createTableColumns);
	}

	/**
	 * 更新数据库表格
	 * @param db 数据库
	 * @param oldVersion
	 * @param newVersion
	 * */
	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
			final int newVersion) {
		// Upgrading drops the table with every stored event and recreates it empty.
		db.execSQL(dropTablePrefix + tableName);
		db.execSQL(createTablePrefix + tableName + createTableColumns);
	}
}
