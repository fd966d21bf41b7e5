/*
 * Owns the single SQLite helper for the launcher's message database and hands out the three table
 * helpers that share it. The constructor wires WeMessageDB, WXContactDB and ViolationCarInfoDB to
 * this helper. onCreate and onUpgrade build or migrate their tables, and getSourceIdsByTimestamp
 * reads across the contact and message tables in one query.
 */
package com.ellaza.meldeza.launcher.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseManager extends SQLiteOpenHelper {
	
	private static DatabaseManager sDatabaseManager = null;
	
	/** 消息数据库管理对象 */
	private WeMessageDB mWeMessageDB = null;
	/** 联系人数据库管理对象 */
	private WXContactDB mWXContactDB = null;
	/** 车辆信息数据库管理对象 */
	private ViolationCarInfoDB mCarInfoDB = null;

	private DatabaseManager(Context context) {
		// Schema version 6; raising it sends existing databases through onUpgrade with their old
		// version number.
		super(context, "mb_launcher_message.db", null, 6);
		mWeMessageDB = new WeMessageDB(this);
		mWXContactDB = new WXContactDB(this);
		mCarInfoDB = new ViolationCarInfoDB(this);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(WeMessageTable.CREATE_TABLE);
		db.execSQL(WXContactTable.CREATE_TABLE);
		db.execSQL(ViolationCarInfoTable.CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each step adds what the versions it names lack; versions 3 and 4 take both the
		// status_show and the isMute steps.
		if (oldVersion <= 2) {
			// The message table is dropped and rebuilt here, so its stored rows are lost for
			// databases at version 2 or older.
			db.execSQL("DROP TABLE WeMessageTable");
			db.execSQL(WeMessageTable.CREATE_TABLE);
			db.execSQL(WXContactTable.CREATE_TABLE);
			db.execSQL(ViolationCarInfoTable.CREATE_TABLE);
		}

		/**
		 *  增加状态的显示
		 */
		if (oldVersion == 3 || oldVersion == 4) {
			db.execSQL("ALTER TABLE WXContactTable ADD status_show TINYINT(2)");
		}

		/**
		 * 增加静音 
		 */
		if (oldVersion >= 3 && oldVersion <= 5) {
			db.execSQL("ALTER TABLE WeMessageTable ADD COLUMN isMute TINYINT(2)");
			// The car table statement uses CREATE TABLE IF NOT EXISTS, so it does no harm if the
			// table already exists.
			db.execSQL(ViolationCarInfoTable.CREATE_TABLE);
		}
	}
	
	/**
	 * 数据库操作对象的单例
	 * 
	 * @param context 上下文
	 * @return 单例
	 */
	public static DatabaseManager getInstance(Context context) {
		if (sDatabaseManager == null) {
			synchronized (DatabaseManager.class) {
				// The first Context passed is kept; later calls reuse the same helper until
				// release clears the reference.
				sDatabaseManager = new DatabaseManager(context);
			}
		}

		return sDatabaseManager;
	}
	
	public WeMessageDB getWeMessageDB() {
		return mWeMessageDB;
	}

	public WXContactDB getWXContactDB() {
		return mWXContactDB;
	}

	/**
	 *  获取车辆信息数据库操作对象
     */
	public ViolationCarInfoDB getCarInfoDB() {
		return mCarInfoDB;
	}
	
	/**
	 * 根据时间戳获取所有的sourceId
	 * 
	 * @return sourceId的数组
	 */
	public String[] getSourceIdsByTimestamp() {
		String[] sourceIds = null;
		Cursor cursor = null;
		try {
			// UNION takes its column names from the first SELECT, so message sourceIds also come
			// back under username and time_stamp. Rows equal in both id and stamp are merged into
			// one.
			String SQL = "SELECT username, time_stamp FROM WXContactTable" +
						" WHERE status_show=1 UNION " +
						"SELECT sourceId, createTime FROM WeMessageTable" +
						" WHERE platformType!=0 ORDER BY time_stamp DESC";
			cursor = getReadableDatabase().rawQuery(SQL, null);
			if (cursor == null) {
				return null;
			}
			
			int len = cursor.getCount();
			if (len > 0) {
				sourceIds = new String[len];
				while (cursor.moveToNext()) {
					// Filling from the end reverses the newest-first order. With 3 rows, the
					// newest lands at index 2 and the oldest at index 0.
					sourceIds[--len] = cursor.getString(cursor.getColumnIndex("username"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return sourceIds;
	}
	
	public void release() {
		sDatabaseManager = null;
	}
}
