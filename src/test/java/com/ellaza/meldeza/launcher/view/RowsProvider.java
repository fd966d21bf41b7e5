/*
 * Registers fixed rows for a content authority so that code querying system providers reads known
 * data. serve converts each flat column/value array into a map, stores the list in a static map
 * keyed by authority, and creates a provider under that authority. query later looks the list up
 * by the URI's authority and builds a MatrixCursor in the projection's column order. The map is
 * static and shared by all instances and tests; a later serve for the same authority replaces the
 * earlier rows.
 */
package com.ellaza.meldeza.launcher.view;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A system provider's rows for a test (call log, contacts, media): each query gets the columns it asks for. */
public class RowsProvider extends ContentProvider {

	/**
	 * Rows per authority; each row maps column name to value.
	 */
	private static final Map<String, List<Map<String, Object>>> ROWS = new HashMap<String, List<Map<String, Object>>>();

	/** Serves rows ({column, value, column, value ...} each) under an authority. */
	public static void serve(String authority, Object[]... rows) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Object[] row : rows) {
			Map<String, Object> map = new HashMap<String, Object>();
			// Arrays are read in pairs, so each one must have even length and a String at every
			// even index. An odd length throws ArrayIndexOutOfBoundsException on the last key.
			for (int i = 0; i < row.length; i += 2) {
				map.put((String) row[i], row[i + 1]);
			}
			list.add(map);
		}
		ROWS.put(authority, list);
		// Provider instances are created per call, but each one reads the static ROWS. Serving
		// again just adds another instance that sees the same data.
		Robolectric.buildContentProvider(RowsProvider.class).create(authority);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		// serve must have run for this authority first; otherwise rows is null and the next lines
		// throw. Selection, arguments and sort order are ignored, so every stored row is returned.
		List<Map<String, Object>> rows = ROWS.get(uri.getAuthority());
		if (projection == null) {
			// With no projection, the columns are the first row's keys in HashMap order, not the
			// order given to serve. An empty list yields a cursor with no columns.
			projection = rows.isEmpty() ? new String[0] : rows.get(0).keySet().toArray(new String[0]);
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		for (Map<String, Object> row : rows) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				// A column the row lacks comes back as null. Asking for {"a","x"} against a row
				// {a:1} gives the row [1, null].
				values[i] = row.get(projection[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
