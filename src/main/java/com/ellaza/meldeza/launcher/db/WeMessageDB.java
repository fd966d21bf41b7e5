/*
 * Stores message beans as rows of one SQLite table, WeMessageTable, through an SQLiteOpenHelper
 * supplied by the caller. Writes go through contentValues, which maps each bean field to a column,
 * and reads come back through parseCursor, which maps the same columns onto a new bean, so the two
 * must use matching column names. Rows are selected by mid, sourceId, platformType or contentType,
 * always with bound parameters. Counts and single-row reads return 0 or null on empty input or a
 * caught error. The batch save wraps its inserts in one transaction.
 */
package com.ellaza.meldeza.launcher.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.ellaza.meldeza.launcher.bean.WeMessageBean;
import com.ellaza.meldeza.launcher.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WeMessageDB {

	/**
	 * Every query and write asks this helper for a database; it is set once in the constructor and
	 * never replaced.
	 */
	private SQLiteOpenHelper mSQLiteOpenHelper = null;

	public WeMessageDB(SQLiteOpenHelper sqliteOpenHelper) {
		// Only logs when a file exists at this fixed path; the database used afterwards is
		// whichever one the supplied helper opens.
		File file = new File("/data/data/com.meldeza.welink.launcher/databases/mapbar/launcher_wx.db");
		if (file.exists()) {
			Log.d("WeMessage", "delete database version 1");
		}
		mSQLiteOpenHelper = sqliteOpenHelper;
	}
	
	/**
	 * Counts rows whose sourceId equals the argument. A null or empty sourceId yields 0 without
	 * querying, and any exception is printed and also yields 0.
	 */
	public int getCount(String sourceId) {
		int count = 0;
		Cursor cursor = null;
		try {
			if (!TextUtils.isEmpty(sourceId)) {
				String selection = "sourceId=?";
				String[] selectionArgs = new String[] { sourceId };
				StringBuilder sql = new StringBuilder();
				sql.append("SELECT COUNT(*) FROM ");
				sql.append("WeMessageTable");
				sql.append(" WHERE ");
				sql.append(selection);
				SQLiteDatabase db = mSQLiteOpenHelper.getReadableDatabase();
				cursor = db.rawQuery(sql.toString(), selectionArgs);
				// COUNT(*) returns exactly one row, so the first column of that row is the count.
				if (cursor != null && cursor.moveToNext()) {
					count = cursor.getInt(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Counts rows whose platformType is 0, using the same query-and-close steps as getCount.
	 */
	public int getWechatCount() {
		int count = 0;
		Cursor cursor = null;
		try {
			String selection = "platformType" + "=?";
			String[] selectionArgs = new String[] { String.valueOf(0) };
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT COUNT(*) FROM ");
			sql.append("WeMessageTable");
			sql.append(" WHERE ");
			sql.append(selection);
			SQLiteDatabase db = mSQLiteOpenHelper.getReadableDatabase();
			cursor = db.rawQuery(sql.toString(), selectionArgs);
			if (cursor != null && cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Inserts one bean as a new row. insert returns the new row id or -1 on failure, so true means
	 * the row was written. A null bean returns false, and database exceptions are not caught here.
	 */
	public boolean save(WeMessageBean wMessage) {
		boolean result = false;
		if (wMessage != null) {
			SQLiteDatabase db = mSQLiteOpenHelper.getWritableDatabase();
			ContentValues cv = contentValues(wMessage);
			long count = db.insert("WeMessageTable", null, cv);
			result = count > 0;
		}
		return result;
	}

	/**
	 * Inserts all beans inside one transaction. The first failed insert stops the loop and
	 * setTransactionSuccessful is skipped, so endTransaction rolls back every insert already made
	 * and the batch is all or nothing. A null or empty list returns false.
	 */
	public boolean save(List<WeMessageBean> wMessages) {
		boolean result = false;
		if (wMessages != null && !wMessages.isEmpty()) {
			try {
				boolean isError = false;
				// save(WeMessageBean) asks for the writable database again on each insert; the
				// helper hands back the same open database, so those inserts join this
				// transaction.
				mSQLiteOpenHelper.getWritableDatabase().beginTransaction();
				for (WeMessageBean wMessage : wMessages) {
					if (!save(wMessage)) {
						isError = true;
						break;
					}
				}
				if (!isError) {
					mSQLiteOpenHelper.getWritableDatabase().setTransactionSuccessful();
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs even after an exception, so the transaction is always closed; without the
				// successful mark it is rolled back.
				mSQLiteOpenHelper.getWritableDatabase().endTransaction();
			}
		}
		return result;
	}

	/**
	 * Overwrites every column of the rows whose mid equals the bean's id with the bean's values.
	 * The result is true for any non-negative row count, so zero matched rows still returns true.
	 */
	public boolean update(WeMessageBean wMessage) {
		boolean result = false;
		if (wMessage != null) {
			String msgId = wMessage.getId();
			String whereClause = "mid=?";
			String[] whereArgs = new String[] { msgId };
			ContentValues cv = contentValues(wMessage);
			SQLiteDatabase db = mSQLiteOpenHelper.getWritableDatabase();
			int count = db.update("WeMessageTable", cv, whereClause, whereArgs);
			result = count >= 0;
		}
		return result;
	}

	public boolean deleteByPlatform(int platformType) {
		boolean result = false;
		String whereClause = "platformType" + "=?";
		String[] whereArgs = new String[] { String.valueOf(platformType) };
		// Only platformType 0 deletes anything; any other value returns false without touching the
		// table.
		switch (platformType) {
		case 0:
			int count = mSQLiteOpenHelper.getWritableDatabase().delete(
					"WeMessageTable", whereClause, whereArgs);
			result = count > 0;
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Deletes every row with the given contentType; true only when at least one row was removed.
	 */
	public boolean deleteByType(int contentType) {
		String whereClause = "contentType" + "=?";
		String[] whereArgs = new String[] { String.valueOf(contentType) };
		SQLiteDatabase db = mSQLiteOpenHelper.getWritableDatabase();
		int count = db.delete("WeMessageTable", whereClause, whereArgs);
		return count > 0;
	}

	public boolean delete(WeMessageBean wMessage) {
		boolean result = false;
		if (wMessage != null) {
			String msgId = wMessage.getId();
			result = delete(msgId);
		}
		return result;
	}

	/**
	 * Deletes rows by mid. A null or empty id returns false without a query.
	 */
	public boolean delete(String msgId) {
		boolean result = false;
		if (!TextUtils.isEmpty(msgId)) {
			String whereClause = "mid=?";
			String[] whereArgs = new String[] { msgId };
			SQLiteDatabase db = mSQLiteOpenHelper.getWritableDatabase();
			int count = db.delete("WeMessageTable", whereClause, whereArgs);
			result = count > 0;
		}
		return result;
	}
	 /**
	  * Deletes each bean by its id and writes a failure or success line for each bean through
	  * AppUtils.writeTxtToFile. An exception stops the rest of the list and is only printed.
	  */
	 public void delete(List<WeMessageBean> wMessages) {
	        if (wMessages != null && !wMessages.isEmpty()) {
	            try {
	                for (WeMessageBean wMessage : wMessages) {
	                    boolean result = delete(wMessage);
	                    if (!result) {
	                        AppUtils.writeTxtToFile("**********WechatMsg**********database delete : 失败");
	                    } else {
	                        AppUtils.writeTxtToFile("**********WechatMsg**********database delete : 成功");
	                    }
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	    }

	/**
	 * Returns the first row whose mid matches, or null when the id is empty, nothing matches or
	 * parsing fails. queryByCursor closes the cursor.
	 */
	public WeMessageBean getByMsgId(String msgId) {
		WeMessageBean wMessage = null;
		if (!TextUtils.isEmpty(msgId)) {
			SQLiteDatabase db = mSQLiteOpenHelper.getReadableDatabase();
			String[] columns = WeMessageTable.COLUMN;
			String selection = "mid=?";
			String[] selectionArgs = new String[] { msgId };
			Cursor cursor = db.query("WeMessageTable", columns,
					selection, selectionArgs, null, null, null);
			wMessage = queryByCursor(cursor);
		}
		return wMessage;
	}

	/**
	 * Returns null for an empty sourceId, an empty list when no rows match, and otherwise one bean
	 * per row.
	 */
	public List<WeMessageBean> getBySourceId(String sourceId) {
		List<WeMessageBean> wMessages = null;
		if (!TextUtils.isEmpty(sourceId)) {
			SQLiteDatabase db = mSQLiteOpenHelper.getReadableDatabase();
			String[] columns = WeMessageTable.COLUMN;
			String selection = "sourceId=?";
			String[] selectionArgs = new String[] { sourceId };
			Cursor cursor = db.query("WeMessageTable", columns,
					selection, selectionArgs, null, null, null);
			wMessages = queryListByCursor(cursor);
		}
		return wMessages;
	}

	public List<WeMessageBean> getAll() {
		SQLiteDatabase db = mSQLiteOpenHelper.getReadableDatabase();
		String[] columns = WeMessageTable.COLUMN;
		String groupBy = null;
		String having = null;
		// Rows come back smallest _ID first.
		String orderBy = BaseColumns._ID + " ASC";
		String limit = null;
		Cursor cursor = db.query("WeMessageTable", columns, null,
				null, groupBy, having, orderBy, limit);
		return queryListByCursor(cursor);
	}

	private WeMessageBean queryByCursor(Cursor cursor) {
		WeMessageBean wMessage = null;
		try {
			if (cursor == null) {
			} else {
				// Reads only the first row; the break leaves any further rows unread.
				while (cursor.moveToNext()) {
					wMessage = parseCursor(cursor);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return wMessage;
	}

	private List<WeMessageBean> queryListByCursor(Cursor cursor) {
		List<WeMessageBean> wMessages = null;
		try {
			if (cursor != null) {
				wMessages = new ArrayList<WeMessageBean>();
				while (cursor.moveToNext()) {
					// Each row is parsed under its own try, so a row that fails to parse is
					// dropped and the rest are still returned.
					try {
						WeMessageBean wMessage = parseCursor(cursor);
						wMessages.add(wMessage);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return wMessages;
	}

	/**
	 * A createTime that is null or not a decimal number throws here; both cursor helpers catch it.
	 */
	private WeMessageBean parseCursor(Cursor cursor) {
		WeMessageBean wMessage = new WeMessageBean();
		wMessage.setApiKey(cursor.getString(cursor
				.getColumnIndex("apikey")));
		wMessage.setAppMessageId(cursor.getString(cursor
				.getColumnIndex("appMessageId")));
		wMessage.setAssistField(cursor.getString(cursor
				.getColumnIndex("assistField")));
		wMessage.setContent(cursor.getString(cursor
				.getColumnIndex("content")));
		wMessage.setContentType(cursor.getInt(cursor
				.getColumnIndex("contentType")));
		// createTime is read as text and then parsed: "12345" becomes 12345L, while null throws
		// NumberFormatException.
		wMessage.setCreatedTime(Long.parseLong(cursor.getString(cursor
				.getColumnIndex("createTime"))));
		wMessage.setDestination(cursor.getString(cursor
				.getColumnIndex("destination")));
		wMessage.setDestinationId(cursor.getString(cursor
				.getColumnIndex("destinationId")));
		wMessage.setExtra(cursor.getString(cursor
				.getColumnIndex("extra")));
		wMessage.setLocationName(cursor.getString(cursor
				.getColumnIndex("location_name")));
		wMessage.setLocationAddress(cursor.getString(cursor
				.getColumnIndex("location_address")));
		wMessage.setId(cursor.getString(cursor
				.getColumnIndex("mid")));
		wMessage.setPlatform(cursor.getInt(cursor
				.getColumnIndex("platformType")));
		wMessage.setSource(cursor.getString(cursor
				.getColumnIndex("source")));
		wMessage.setSourceGroup(cursor.getString(cursor
				.getColumnIndex("source_group")));
		wMessage.setSourceId(cursor.getString(cursor
				.getColumnIndex("sourceId")));
		wMessage.setSourceId2(cursor.getString(cursor
				.getColumnIndex("sourceId_2")));
		wMessage.setStatus(cursor.getString(cursor
				.getColumnIndex("status")));
		wMessage.setTitle(cursor.getString(cursor
				.getColumnIndex("title")));
		int isMuteInt = cursor.getInt(cursor
				.getColumnIndex("isMute"));
		// Only the integer 1 counts as muted; 0 or any other value reads as not muted.
		boolean isMuteBoolean = isMuteInt == 1;
		wMessage.setMute(isMuteBoolean);
		return wMessage;
	}

	/**
	 * Builds the column values shared by save and update. The mid column comes from getId, the
	 * same value update uses as its key.
	 */
	private ContentValues contentValues(WeMessageBean wMessage) {
		ContentValues cv = new ContentValues();
		cv.put("apikey", wMessage.getApiKey());
		cv.put("appMessageId", wMessage.getAppMessageId());
		cv.put("assistField", wMessage.getAssistField());
		cv.put("content", wMessage.getContent());
		cv.put("contentType", wMessage.getContentType());
		cv.put("createTime", wMessage.getCreatedTime());
		cv.put("destination", wMessage.getDestination());
		cv.put("destinationId", wMessage.getDestinationId());
		cv.put("extra", wMessage.getExtra());
		cv.put("location_name", wMessage.getLocationName());
		cv.put("location_address", wMessage.getLocationAddress());
		cv.put("mid", wMessage.getId());
		cv.put("platformType", wMessage.getPlatform());
		cv.put("source", wMessage.getSource());
		cv.put("source_group", wMessage.getSourceGroup());
		cv.put("sourceId", wMessage.getSourceId());
		cv.put("sourceId_2", wMessage.getSourceId2());
		cv.put("status", wMessage.getStatus());
		cv.put("title", wMessage.getTitle());
		// The boolean is stored as an integer, 1 for true, which is the value parseCursor tests
		// for.
		cv.put("isMute", wMessage.isMute());
		return cv;
	}

}
