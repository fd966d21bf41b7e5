/*
 * Defines the WeMessageTable schema: one constant per column name, plus the COLUMN projection and
 * the CREATE statement, both built from those same constants. Renaming a constant therefore
 * changes the query and the schema together. _ID reuses the BaseColumns name that Android cursor
 * adapters require for a row id.
 */
package com.ellaza.meldeza.launcher.db;

import android.provider.BaseColumns;

/**
 * 消息表
 * 
 */
public class WeMessageTable {
	public final static String TABLENAME = "WeMessageTable";
	public final static String _ID = BaseColumns._ID;
	public final static String APIKEY = "apikey";
	public final static String APPMESSAGEID = "appMessageId";
	public final static String ASSISTFIELD = "assistField";
	public final static String CONTENT = "content";
	public final static String CONTENTTYPE = "contentType";
	/**
	 * Times are stored as VARCHAR(32), so ordering by this column compares text; for example
	 * "1000" sorts before "999" when their lengths differ.
	 */
	public final static String CREATETIME = "createTime";
	public final static String DESTINATION = "destination";
	public final static String DESTINATIONID = "destinationId";
	public final static String EXTRA = "extra";
	public final static String LOCATIONNAME = "location_name";
	public final static String LOCATIONADDRESS = "location_address";
	public final static String MID = "mid";
	public final static String PLATFORMTYPE = "platformType";
	public final static String SOURCE = "source";
	public final static String SOURCEGROUP = "source_group";
	public final static String SOURCEID = "sourceId";
	public final static String SOURCEID2 = "sourceId_2";
	public final static String STATUS = "status";
	public final static String TITLE = "title";
	public final static String ISMUTE = "isMute";

	/** The columns WeMessageDB reads back. */
	public static String[] COLUMN = { _ID, APIKEY, APPMESSAGEID, ASSISTFIELD, CONTENT, CONTENTTYPE, CREATETIME,
			DESTINATION, DESTINATIONID, EXTRA, LOCATIONNAME, LOCATIONADDRESS, MID, PLATFORMTYPE, SOURCE, SOURCEGROUP,
			SOURCEID, SOURCEID2, STATUS, TITLE, ISMUTE };

	/**
	 * IF NOT EXISTS makes this a no-op on an existing table, so a column added here never reaches
	 * a table already on the device. AUTOINCREMENT keeps SQLite from reusing ids after rows are
	 * deleted.
	 */
	public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLENAME
			+ " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
			+ APIKEY + " VARCHAR(128)" + ","
			+ APPMESSAGEID + " VARCHAR(128)" + ","
			+ ASSISTFIELD + " VARCHAR(256)" + ","
			+ CONTENT + " TEXT" + ","
			+ CONTENTTYPE + " INTEGER" + ","
			+ CREATETIME + " VARCHAR(32)" + ","
			+ DESTINATION + " VARCHAR(128)" + ","
			+ DESTINATIONID + " VARCHAR(128)" + ","
			+ EXTRA + " TEXT" + ","
			+ LOCATIONNAME + " VARCHAR(256)" + ","
			+ LOCATIONADDRESS + " VARCHAR(256)" + ","
			+ MID + " VARCHAR(128)" + ","
			+ PLATFORMTYPE + " INTEGER" + ","
			+ SOURCE + " VARCHAR(128)" + ","
			+ SOURCEGROUP + " VARCHAR(128)" + ","
			+ SOURCEID + " VARCHAR(128)" + ","
			+ SOURCEID2 + " VARCHAR(128)" + ","
			+ STATUS + " VARCHAR(32)" + ","
			+ TITLE + " VARCHAR(256)" + ","
			+ ISMUTE + " TINYINT(2)" + ")";

}
