/*
 * Names the WXContactTable columns and builds its CREATE statement, so readers and writers share
 * one set of column names. The table has no primary key or unique column, so inserting the same
 * username twice keeps two rows.
 */
package com.ellaza.meldeza.launcher.db;

/**
 * 微信联系人表
 * 
 */
public class WXContactTable {
	public final static String TABLENAME = "WXContactTable";
	public final static String USERNAME = "username";
	public final static String NICKNAME = "nickname";
	public final static String HEADURL = "head_url";
	public final static String REMARKNAME = "remark_name";
	public final static String MUTED = "muted";
	public final static String MEMBERCOUNT = "member_count";
	public final static String TIMESTAMP = "time_stamp";
	public final static String STATUSSHOW = "status_show";

	/** The columns WXContactDB reads back. */
	public static String[] COLUMN = { USERNAME, NICKNAME, HEADURL, REMARKNAME, MUTED, MEMBERCOUNT, TIMESTAMP,
			STATUSSHOW };

	/**
	 * IF NOT EXISTS lets this run on every open without error, but a changed column list never
	 * reaches a table that already exists.
	 */
	public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLENAME
			+ " (" + USERNAME + " VARCHAR(128)" + ","
			+ NICKNAME + " VARCHAR(256)" + ","
			+ HEADURL + " VARCHAR(512)" + ","
			+ REMARKNAME + " VARCHAR(256)" + ","
			+ MUTED + " INTEGER" + ","
			+ MEMBERCOUNT + " INTEGER" + ","
			+ TIMESTAMP + " TEXT" + ","
			+ STATUSSHOW + " TINYINT(2)" + ")";

}
