/*
 * Stores contact records in WXContactTable through the SQLiteOpenHelper that DatabaseManager
 * passes in, keyed by the username column. contentValues turns a ContactInfo plus a timestamp and
 * a show flag into columns for save and update. parseCursor and queryByCursor turn the first
 * matching row back into a ContactInfo. Separate single-column lookups read the stored timestamp
 * and show flag without building a full contact.
 */
package com.ellaza.meldeza.launcher.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ellaza.meldeza.launcher.util.AppUtils;
import com.meldeza.android.welink.wechat.model.ContactInfo;

/**
 * 联系人数据库操作类
 */
public class WXContactDB {
	
	/** 数据库操创建 */
	private SQLiteOpenHelper mSQLiteOpenHelper = null;
	
	public WXContactDB(SQLiteOpenHelper mSQLiteOpenHelper) {
		this.mSQLiteOpenHelper = mSQLiteOpenHelper;
	}
	
	/**
	 * 获取联系人个数
	 * 
	 * @return 联系人个数
	 */
	public int getCount() {
		int count = 0;
		Cursor cursor = null;
		try {
			// Any query failure is logged and leaves the count at 0.
			cursor = mSQLiteOpenHelper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM WXContactTable", null);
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
	
	/** 保存联系人
	 * 
	 * @param ci 联系人信息
	 * @param timestamp 时间戳
	 */
	public void save(ContactInfo ci, String timestamp, boolean statusShow) {
		if (ci != null) {
			long ok = -1;
			try {
				// insert gives the new row id or -1, so a positive id is logged as success. Both
				// outcomes are written to the file log through AppUtils.
				ok = mSQLiteOpenHelper.getWritableDatabase().insert("WXContactTable", null, contentValues(ci, timestamp, statusShow));
				if (ok <= 0) {
					AppUtils.writeTxtToFile("**********WechatMsg**********" + "database contact save : 失败");
				} else {
					AppUtils.writeTxtToFile("**********WechatMsg**********" + "database contact save : 成功");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 更新联系人
	 * 
	 * @param ci 联系人信息
	 * @param timestamp 时间戳
     */
	public void update(ContactInfo ci, String timestamp, boolean statusShow) {
		if (ci != null) {
			long ok = -1;
			try {
				// Matches by username, so a contact not yet stored changes no rows and is logged
				// as a failure rather than inserted.
				ok = mSQLiteOpenHelper.getWritableDatabase().update("WXContactTable", contentValues(ci, timestamp, statusShow), "username=?", new String[] { ci.getUserName() });
				if (ok <= 0) {
					AppUtils.writeTxtToFile("**********WechatMsg**********" + "database contact update : 失败");
				} else {
					AppUtils.writeTxtToFile("**********WechatMsg**********" + "database contact update : 成功");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 删除联系人
	 * 
	 * @param ci 联系人信息
	 */
	public boolean delete(ContactInfo ci) {
		if (ci == null) {
			return false;
		} else {
			String id = ci.getUserName();
			// Deletes by username, so the contact's other fields play no part.
			return delete(id);
		}
	}

	/**
	 * 删除联系人
	 * 
	 * @param id 联系人ID
	 */
	public boolean delete(String id) {
		boolean ok = false;
		// Null or empty ids skip the delete and return false.
		if (!TextUtils.isEmpty(id)) {
			int num = mSQLiteOpenHelper.getWritableDatabase().delete("WXContactTable", "username=?", new String[] { id });
			ok = num <= 0 ? false : true;
		}
		return ok;
	}
	
	/**
	 * 根据联系人ID查询详细信息
	 * 
	 * @param id 联系人ID
	 * @return 联系人详细信息
	 */
	public ContactInfo getByUsername(String id) {
		ContactInfo ci = null;
		if (!TextUtils.isEmpty(id)) {
			// Only the columns listed in WXContactTable.COLUMN are fetched, and parseCursor
			// expects them to include every field it reads.
			Cursor cursor = mSQLiteOpenHelper.getReadableDatabase().query("WXContactTable", WXContactTable.COLUMN, "username=?", new String[] { id }, null, null, null);
			ci = queryByCursor(cursor);
		}
		return ci;
	}
	
	/**
	 * 根据联系人ID查询时间戳
	 * 
	 * @param username 联系人ID
	 * @return 时间戳，没有找到即为-1
	 */
	public long getTimestampByUsername(String username) {
		// -1 marks a missing row, an empty stamp, or a stamp that fails to parse, since the parse
		// exception is caught below.
		long timestamp = -1;
		if (!TextUtils.isEmpty(username)) {
			Cursor cursor = null;
			try {
				String SQL = "SELECT time_stamp FROM WXContactTable WHERE username=?";
				cursor = mSQLiteOpenHelper.getReadableDatabase().rawQuery(SQL, new String[] { username });
				if (cursor == null) {
					return timestamp;
				}
				
				if (cursor.moveToNext()) {
					String str = cursor.getString(cursor.getColumnIndex("time_stamp"));
					if (!TextUtils.isEmpty(str)) {
						// The stamp is stored as text, so it is parsed here. Text such as "abc"
						// throws and leaves -1.
						timestamp = Long.parseLong(str);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		
		return timestamp;
	}
	
	/**
	 * 根据联系人ID查询是否展示
	 * 
	 * @param username 联系人ID
	 * @return 是否显示
	 */
	public boolean getStatusShowByUsername(String username) {
		boolean flag = false;
		if (!TextUtils.isEmpty(username)) {
			Cursor cursor = null;
			try {
				String SQL = "SELECT status_show FROM WXContactTable WHERE username=?";
				cursor = mSQLiteOpenHelper.getReadableDatabase().rawQuery(SQL, new String[] { username });
				if (cursor == null) {
					return flag;
				}
				
				if (cursor.moveToNext()) {
					int status = cursor.getInt(cursor.getColumnIndex("status_show"));
					// Only a stored 1 counts as shown. 0 or any other value gives false, as does a
					// missing user.
					flag = status == 1 ? true : false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return flag;
	}

	public void clearContact () {
		mSQLiteOpenHelper.getWritableDatabase().execSQL("DELETE FROM WXContactTable");
	}

	/**
	 * 解析cursor
	 * 
	 * @param cursor 游标
	 * @return 联系人详细信息
	 */
	private ContactInfo queryByCursor(Cursor cursor) {
		ContactInfo ci = null;
		if (cursor != null) {
			try {
				// Only the first row is used, and the cursor is closed in every case, including
				// when parsing throws.
				if (cursor.moveToNext()) {
					ci = parseCursor(cursor);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		
		return ci;
	}

	/**
	 * 解析游标
	 * 
	 * @param cursor 游标
	 * @return 联系人信息
	 */
	private ContactInfo parseCursor(Cursor cursor) {
		ContactInfo ci = new ContactInfo();
		ci.setUserName(cursor.getString(cursor.getColumnIndex("username")));
		ci.setNickName(cursor.getString(cursor.getColumnIndex("nickname")));
		ci.setHeadImgUrl(cursor.getString(cursor.getColumnIndex("head_url")));
		ci.setRemarkName(cursor.getString(cursor.getColumnIndex("remark_name")));
		// contentValues stores muted as 1 or 0, and it is turned back into a boolean here.
		ci.setMuted(cursor.getInt(cursor.getColumnIndex("muted")) == 1 ? true : false);
		ci.setMemberCount(cursor.getInt(cursor.getColumnIndex("member_count")));
		return ci;
	}
	
	/** 为数据库准备value空间
	 * 
	 * @param ci 联系人信息
	 * @param timestamp 时间帽
	 * @return value空间
	 */
	private ContentValues contentValues(ContactInfo ci, String timestamp, boolean statusShow) {
		ContentValues cv = new ContentValues();
		cv.put("username", ci.getUserName());
		cv.put("nickname", ci.getNickName());
		cv.put("head_url", ci.getHeadImgUrl());
		cv.put("remark_name", ci.getRemarkName());
		cv.put("muted", ci.isMuted() ? 1 : 0);
		cv.put("member_count", ci.getMemberCount());
		// The timestamp is put only when present. An update with an empty timestamp keeps the
		// stored value, and a save leaves the column to the table's default.
		if (!TextUtils.isEmpty(timestamp)) {
			cv.put("time_stamp", timestamp);
		}
		// The show flag is always written as 1 or 0, so every save or update resets it to the
		// caller's value.
		cv.put("status_show", statusShow ? 1 : 0);
		return cv;
	}
}
