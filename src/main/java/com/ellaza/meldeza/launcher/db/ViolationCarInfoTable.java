/*
 * Names the car info table and its columns, and builds the CREATE TABLE statement that
 * DatabaseManager runs on create and on upgrade.
 */
package com.ellaza.meldeza.launcher.db;

/**
 * 车辆信息表
 * 
 */
public class ViolationCarInfoTable {
	public final static String TABLENAME = "CarInfoTable";
	public final static String _ID = "_id";
	public final static String CARNUMBER = "car_number";
	public final static String CARNAME = "car_name";
	public final static String CARTYPE = "car_type";
	public final static String CARENGINENUMBER = "engine_number";
	public final static String CARFLAGCODE = "car_flag_code";
	public final static String CARICONURL = "car_icon_url";

	/**
	 * IF NOT EXISTS lets this run again on a database that already has the table without error.
	 */
	public static String CREATE_TABLE  = "CREATE TABLE IF NOT EXISTS " + TABLENAME
			+ " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
			+ CARNUMBER + " VARCHAR(128)" + ","
			+ CARNAME + " VARCHAR(128)" + ","
			+ CARTYPE + " VARCHAR(128)" + ","
			+ CARENGINENUMBER + " VARCHAR(256)" + ","
			+ CARFLAGCODE + " VARCHAR(128)" + ","
			+ CARICONURL + " VARCHAR(128)" + ")";

}
