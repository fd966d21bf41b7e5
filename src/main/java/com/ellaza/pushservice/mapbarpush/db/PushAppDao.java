/*
 * A single-table SQLite store behind a process-wide singleton. Rows are inserted with isSent 0,
 * and queryChangedApps returns those pending rows. The update methods rewrite status, version and
 * isSent by API key or by package. Lookups bind their argument and turn null into an empty string,
 * so a null argument never matches a NULL column.
 */
package com.ellaza.pushservice.mapbarpush.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ellaza.pushservice.mapbarpush.bean.AppBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送应用数据库
 * The apps on this phone that receive pushes (the "key apps" of raw/intercept.properties), with
 * their state (1 installed, 2 removed) and whether that state has been reported to the push server.
 */
public class PushAppDao extends SQLiteOpenHelper {

	private static final String TABLE = "PushAppTable";
	private static PushAppDao instance;

	private PushAppDao(Context context) {
		super(context, "mapbar_push_app.db", null, 1);
	}

	public static synchronized PushAppDao getInstance(Context context) {
		if (instance == null) {
			// The application context is kept when there is one, so the singleton holds no
			// activity; the first caller's context decides which one is used.
			instance = new PushAppDao(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// isSent holds 0 or 1, and there is no unique key, so the same package or API key can
		// appear on several rows.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " deviceId TEXT, apiKey TEXT, packageName TEXT, versionCode TEXT, status INTEGER, isSent INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 1 when the API key belongs to an installed key app, else 0. */
	public int queryKeyAppByApiKey(String apiKey) {
		// A removed app (status 2) gives 0 even though its key is stored.
		return count("apiKey=? AND status=1", apiKey) > 0 ? 1 : 0;
	}

	/** 1 when the package is recorded (installed or removed), else 0. */
	public int queryKeyAppByPackageName(String packageName) {
		return count("packageName=?", packageName) > 0 ? 1 : 0;
	}

	/** The package of the app with this API key, or null. */
	public String queryPackageNameByApp(String apiKey) {
		// Newest row first, so when a key appears on several rows the latest package is returned.
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "packageName" }, "apiKey=?",
				new String[] { apiKey == null ? "" : apiKey }, null, null, "_id DESC");
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** The apps whose state has not been reported yet. */
	public List<AppBean> queryChangedApps() {
		List<AppBean> apps = new ArrayList<AppBean>();
		// Oldest first, which is insertion order.
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "apiKey", "packageName", "versionCode", "status" },
				"isSent=0", null, null, null, "_id ASC");
		try {
			while (cursor.moveToNext()) {
				apps.add(new AppBean(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3)));
			}
		} finally {
			cursor.close();
		}
		return apps;
	}

	public void insertAppinfo(String deviceId, String apiKey, String packageName, String versionCode, int status) {
		ContentValues cv = new ContentValues();
		cv.put("deviceId", deviceId);
		cv.put("apiKey", apiKey);
		cv.put("packageName", packageName);
		cv.put("versionCode", versionCode);
		cv.put("status", status);
		// New rows always start unreported, so they appear in queryChangedApps.
		cv.put("isSent", 0);
		getWritableDatabase().insert(TABLE, null, cv);
	}

	/**
	 * Updates the app with this API key, or when the key is empty the app with this package. An
	 * empty version keeps the stored one.
	 */
	public void updateAppInfo(String apiKey, String packageName, String versionCode, int status, boolean isSent) {
		ContentValues cv = new ContentValues();
		if (!TextUtils.isEmpty(versionCode)) {
			cv.put("versionCode", versionCode);
		}
		cv.put("status", status);
		cv.put("isSent", isSent ? 1 : 0);
		if (!TextUtils.isEmpty(apiKey)) {
			// Updates every row with this key, not just one.
			getWritableDatabase().update(TABLE, cv, "apiKey=?", new String[] { apiKey });
		} else {
			getWritableDatabase().update(TABLE, cv, "packageName=?", new String[] { packageName == null ? "" : packageName });
		}
	}

	public void updateAppInfoBypackageName(String apiKey, String packageName, String versionCode, int status,
			boolean isSent) {
		ContentValues cv = new ContentValues();
		// Unlike versionCode, apiKey is always written, so a null or empty value replaces the
		// stored key.
		cv.put("apiKey", apiKey);
		if (!TextUtils.isEmpty(versionCode)) {
			cv.put("versionCode", versionCode);
		}
		cv.put("status", status);
		cv.put("isSent", isSent ? 1 : 0);
		getWritableDatabase().update(TABLE, cv, "packageName=?", new String[] { packageName == null ? "" : packageName });
	}

	private int count(String selection, String arg) {
		// selection only ever comes from constants in this class; the single argument is bound,
		// not concatenated.
		Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE " + selection,
				new String[] { arg == null ? "" : arg });
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}
}
