/*
 * Reads and writes car records in the car info table through the SQLiteOpenHelper it is given,
 * which DatabaseManager supplies. contentValues maps a ViolationCarInfoBean to columns for save
 * and update, and parseCursor maps a row back for queryListByCursor. Rows are keyed by the
 * autoincrement _id on update but by car number on delete.
 */
package com.ellaza.meldeza.launcher.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.ellaza.meldeza.launcher.bean.ViolationCarInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆信息数据库操作类
 */
public class ViolationCarInfoDB {

	private final String TAG = "CarContactDB";

	/** 数据库操创建 */
	private SQLiteOpenHelper mSQLiteOpenHelper = null;

	/**
	 * Holds the helper rather than a database, so each call opens the readable or writable
	 * database on demand.
	 */
	public ViolationCarInfoDB(SQLiteOpenHelper mSQLiteOpenHelper) {
		this.mSQLiteOpenHelper = mSQLiteOpenHelper;
	}

	/**
	 * 获取车辆信息个数
	 *
	 * @return 车辆信息个数
     */
	public int getCount() {
		int count = 0;
		Cursor cursor = null;
		try {
			// Returns 0 when the query fails or yields no row.
			cursor = mSQLiteOpenHelper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + ViolationCarInfoTable.TABLENAME, null);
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
	 * 保存车辆信息
	 *
	 * @param ci 车辆信息
     */
	public void save(ViolationCarInfoBean ci) {
		if (ci != null) {
			long ok = -1;
			try {
				// insert returns the new row id, or -1 on failure, so any value above 0 counts as
				// success. A null ci writes nothing.
				ok = mSQLiteOpenHelper.getWritableDatabase().insert(ViolationCarInfoTable.TABLENAME, null, contentValues(ci));
				if (ok <= 0) {
					Log.e(TAG, "wxl===database contact save : 失败");
				} else {
					Log.e(TAG, "wxl===database contact save : 成功");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 更新车辆信息
	 *
	 * @param ci 车辆信息
     */
	public void update(ViolationCarInfoBean ci) {
		if (ci != null) {
			long ok = -1;
			try {
				// Matches on _id using getCarId, so the bean must carry the id that parseCursor
				// reads back. update returns the number of rows changed.
				ok = mSQLiteOpenHelper.getWritableDatabase().update(ViolationCarInfoTable.TABLENAME, contentValues(ci), ViolationCarInfoTable._ID + "=?", new String[] { ci.getCarId() });
				if (ok <= 0) {
					Log.e(TAG, "wxl===database contact update : 失败");
				} else {
					Log.e(TAG, "wxl===database contact update : 成功");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除车辆信息
	 *
	 * @param ci 车辆信息
     */
	public boolean delete(ViolationCarInfoBean ci) {
		if (ci == null) {
			return false;
		} else {
			String carnum = ci.getCarNumber();
			// Deletes by car number, not by id, so every row sharing that number is removed.
			return delete(carnum);
		}
	}

	/**
	 * 删除车辆信息
	 *
	 * @param carNumber 车牌号
     */
	public boolean delete(String carNumber) {
		boolean ok = false;
		if (!TextUtils.isEmpty(carNumber)) {
			int num = mSQLiteOpenHelper.getWritableDatabase().delete(ViolationCarInfoTable.TABLENAME, ViolationCarInfoTable.CARNUMBER + "=?", new String[] { carNumber });
			// True only when at least one row was removed; an empty or null number deletes nothing
			// and returns false.
			ok = num <= 0 ? false : true;
		}
		return ok;
	}

	public void clearContact () {
		mSQLiteOpenHelper.getWritableDatabase().execSQL("DELETE FROM " + ViolationCarInfoTable.TABLENAME);
	}

	/**
	 *  查询车辆信息列表
     */
	public List<ViolationCarInfoBean> queryListByCursor() {
		List<ViolationCarInfoBean> listCarInfo = null;
		// Null columns select every column, which parseCursor needs for _id and the data fields.
		Cursor cursor = mSQLiteOpenHelper.getReadableDatabase().query(ViolationCarInfoTable.TABLENAME, null, null, null, null, null, null);
		if (cursor != null) {
			// An empty table yields an empty list; null is returned only if the query gave no
			// cursor.
			listCarInfo = new ArrayList<ViolationCarInfoBean>();
			try {
				while (cursor.moveToNext()) {
					try {
						ViolationCarInfoBean weMessage = parseCursor(cursor);
						listCarInfo.add(weMessage);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}

		return listCarInfo;
	}

	/**
	 * 解析游标
	 *
	 * @param cursor 游标
	 * @return 车辆信息
     */
	private ViolationCarInfoBean parseCursor(Cursor cursor) {
		ViolationCarInfoBean ci = new ViolationCarInfoBean();
		ci.setCarId(cursor.getString(cursor.getColumnIndex(ViolationCarInfoTable._ID)));
		ci.setCarNumber(cursor.getString(cursor.getColumnIndex(ViolationCarInfoTable.CARNUMBER)));
		ci.setCarName(cursor.getString(cursor.getColumnIndex(ViolationCarInfoTable.CARNAME)));
		ci.setCarType(cursor.getString(cursor.getColumnIndex(ViolationCarInfoTable.CARTYPE)));
		ci.setCarEngineNo(cursor.getString(cursor.getColumnIndex(ViolationCarInfoTable.CARENGINENUMBER)));
		ci.setCarVIN(cursor.getString(cursor.getColumnIndex(ViolationCarInfoTable.CARFLAGCODE)));
		ci.setCarIconUrl(cursor.getString(cursor.getColumnIndex(ViolationCarInfoTable.CARICONURL)));
		return ci;
	}

	/** 为数据库准备value空间
	 *
	 * @param ci 车辆信息
	 * @return value空间
     */
	private ContentValues contentValues(ViolationCarInfoBean ci) {
		// _id is left out, so the database assigns it on insert and update never rewrites it.
		ContentValues cv = new ContentValues();
		cv.put(ViolationCarInfoTable.CARNUMBER, ci.getCarNumber());
		cv.put(ViolationCarInfoTable.CARNAME, ci.getCarName());
		cv.put(ViolationCarInfoTable.CARTYPE, ci.getCarType());
		cv.put(ViolationCarInfoTable.CARENGINENUMBER, ci.getCarEngineNo());
		cv.put(ViolationCarInfoTable.CARFLAGCODE, ci.getCarVIN());
		cv.put(ViolationCarInfoTable.CARICONURL, ci.getCarIconUrl());
		return cv;
	}

}
