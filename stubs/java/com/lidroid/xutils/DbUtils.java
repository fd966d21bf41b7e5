/*
 * Stand-in for xUtils (com.lidroid.xutils, not served by any registry): a small SQLite mapper.
 * A class is stored in the table named after it (dots become '_'), one column per non-static,
 * non-transient field of type String, int, long or boolean; the field "id" is the
 * auto-increment key. All values are passed as parameters.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DbUtils {

	private static final HashMap<String, DbUtils> instances = new HashMap<String, DbUtils>();
	private static final String ID = "id";

	private final SQLiteDatabase database;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static synchronized DbUtils create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getPath();
		DbUtils dbUtils = instances.get(path);
		if (dbUtils == null) {
			Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			dbUtils = new DbUtils(app.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			instances.put(path, dbUtils);
		}
		return dbUtils;
	}

	public void createTableIfNotExist(Class<?> type) throws DbException {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(type))
				.append("\" (\"").append(ID).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : columns(type)) {
			if (ID.equals(field.getName())) {
				continue;
			}
			Class<?> t = field.getType();
			String kind = t == String.class ? "TEXT" : "INTEGER";
			sql.append(", \"").append(field.getName()).append("\" ").append(kind);
		}
		sql.append(")");
		try {
			database.execSQL(sql.toString());
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/**
	 * On a missing table this stub creates it and returns an empty list, whereas xUtils returns
	 * null without creating the table.
	 */
	public <T> List<T> findAll(Class<T> type) throws DbException {
		createTableIfNotExist(type);
		List<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = database.query("\"" + tableName(type) + "\"", null, null, null, null, null, "\"" + ID + "\" ASC");
			while (cursor.moveToNext()) {
				T entity = type.getDeclaredConstructor().newInstance();
				for (Field field : columns(type)) {
					int index = cursor.getColumnIndex(field.getName());
					if (index < 0 || cursor.isNull(index)) {
						continue;
					}
					Class<?> t = field.getType();
					if (t == String.class) {
						field.set(entity, cursor.getString(index));
					} else if (t == int.class || t == Integer.class) {
						field.set(entity, cursor.getInt(index));
					} else if (t == long.class || t == Long.class) {
						field.set(entity, cursor.getLong(index));
					} else if (t == boolean.class || t == Boolean.class) {
						field.set(entity, cursor.getInt(index) != 0);
					}
				}
				list.add(entity);
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/** Inserts the entity and sets its id field to the new row id. */
	public boolean saveBindingId(Object entity) throws DbException {
		createTableIfNotExist(entity.getClass());
		try {
			long rowId = database.insert("\"" + tableName(entity.getClass()) + "\"", null, values(entity, false));
			if (rowId < 0) {
				return false;
			}
			Field id = idField(entity.getClass());
			if (id != null) {
				if (id.getType() == int.class || id.getType() == Integer.class) {
					id.set(entity, (int) rowId);
				} else {
					id.set(entity, rowId);
				}
			}
			return true;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void update(Object entity) throws DbException {
		try {
			database.update("\"" + tableName(entity.getClass()) + "\"", values(entity, false), "\"" + ID + "\"=?",
					new String[] { String.valueOf(idField(entity.getClass()).get(entity)) });
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void delete(Object entity) throws DbException {
		try {
			database.delete("\"" + tableName(entity.getClass()) + "\"", "\"" + ID + "\"=?",
					new String[] { String.valueOf(idField(entity.getClass()).get(entity)) });
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private static String tableName(Class<?> type) {
		return type.getName().replace('.', '_');
	}

	private static Field idField(Class<?> type) {
		for (Field field : columns(type)) {
			if (ID.equals(field.getName())) {
				return field;
			}
		}
		return null;
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				Class<?> t = field.getType();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
					continue;
				}
				// Fields of other types, such as Date, double or byte[], are skipped silently
				// here, unlike xUtils, which stores them through its column converters.
				if (t == String.class || t == int.class || t == Integer.class || t == long.class || t == Long.class
						|| t == boolean.class || t == Boolean.class) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	private static ContentValues values(Object entity, boolean withId) throws IllegalAccessException {
		ContentValues cv = new ContentValues();
		for (Field field : columns(entity.getClass())) {
			if (!withId && ID.equals(field.getName())) {
				continue;
			}
			Object value = field.get(entity);
			if (value == null) {
				cv.putNull(field.getName());
			} else if (value instanceof Boolean) {
				cv.put(field.getName(), ((Boolean) value) ? 1 : 0);
			} else if (value instanceof Number) {
				cv.put(field.getName(), ((Number) value).longValue());
			} else {
				cv.put(field.getName(), value.toString());
			}
		}
		return cv;
	}
}
