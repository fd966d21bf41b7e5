/*
 * Process-wide entry point to the same native hierarchy that WmrObject navigates: it loads and
 * releases native state and answers lookups that start from a position, rectangle, admin code or
 * keyword. Those lookups return ids, id arrays, names or bounds. One static flag, mInited, records
 * whether init has run. Every query checks it, and while it is false the query logs an error and
 * returns a fallback (INVALID_ID, null, false or DataState.uninitialized) without touching native
 * code. Callers must call init before querying and cleanup when done; cleanup clears the flag so
 * init can run again.
 */
package com.ellaza.tts.mapdal;

import android.graphics.Point;
import android.graphics.Rect;

public class WorldManager {
	/**
	 * Static, so the singleton and all callers share it; only init sets it and only cleanup clears
	 * it.
	 */
	private static boolean mInited = false;
	private static final String TAG = "[WorldManager]";

	private WorldManager() {
	}

	/**
	 * Holder idiom: the instance is created when getInstance first touches this class, which the
	 * JVM initialises once.
	 */
	private static class SingletonHolder {
		public static final WorldManager instance = new WorldManager();
	}

	/**
	 * Bit flags that can be ORed into a level argument; all (0xFF) sets every bit, including
	 * pedAdmin.
	 */
	public class DistrictLevel {
		public final static int province = 0x01;
		public final static int city = 0X02;
		public final static int village = 0X04;
		public final static int pedAdmin = 0X08;
		public final static int all = 0XFF;
	}

	/**
	 * Status codes for getDataState; uninitialized (-1) is produced on the Java side when init has
	 * not run, and the other values come back from native code.
	 */
	public class DataState {
		public final static int uninitialized = -1;
		public final static int ok = 0;
		public final static int invalidWmrObjId = 1;
		public final static int notExists = 2;
		public final static int invalid = 3;
		public final static int notAuthorized = 4; // not authorized to use this
													// data
		public final static int guidMissmatch = 5;
	}

	public static WorldManager getInstance() {
		return SingletonHolder.instance;
	}

	private native static void nativeInit();

	private native static void nativeCleanup();

	private native static int nativeGetRoot();

	private native static int nativeGetIdByAdminCode(int adminCode);

	private native static int nativeGetIdByPosition(int posX,int posY);

	private native static int[] nativeQueryAvfObjects(int leftTopX,
			int leftTopY, int rightBtmX, int rightBtmY, int maxCount);

	private native static int[] nativeQueryPoiObjects(int leftTopX,
			int leftTopY, int rightBtmX, int rightBtmY, int maxCount);

	private native static PoiWmrObj[] nativeQueryPoiWmrObj(int iX,
			int iY, int iRange, int maxCount);

	private native static String nativeGetCompleteRegionName(int x, int y,
			int level);

	private native static String nativeGetDataFileWithoutExt(int wmrId);

	private native static Rect nativeGetWorldBound();

	private native static boolean nativeDataExits(int wmrId);

	private native static int nativeGet0achinaNode();

	private native static int[] nativeQueryByKeywordOrPY(int cityId,
			String queryString, int maxCount, int flags);

	private native static String nativeGetRegionName(int x, int y,
			int level);

	private native static String nativeGetPedAdminRegionName(int x, int y);

	private native static int nativeGetWmrIdByAdminCodeStr(
			String adminCode);

	private native static DistrictInfo nativeGetPedObjArray(int id);

	private native static int nativeGetPedIdByPosition(int x, int y);
	
	private native static int nativeGetDataState(int wmrId);
	
	public String getRegionNameByPosition(Point pos, int level) {
		String regionName = null;
		if (mInited) {
			// The pedAdmin bit takes priority and drops the rest of level: level 0xFF gives 0xFF &
			// 0x08 = 0x08, so the ped-admin lookup runs; level 0x03 (province | city) gives 0, so
			// nativeGetRegionName receives 3 unchanged.
			if ((level & DistrictLevel.pedAdmin) == DistrictLevel.pedAdmin) {
				regionName = nativeGetPedAdminRegionName(pos.x, pos.y);
			} else {
				regionName = nativeGetRegionName(pos.x, pos.y, level);
			}
			Logger.i(1, TAG, "[getRegionNameByPosition] -> pos is "
					+ pos.toString() + ", level = " + level + ", name = "
					+ regionName);
		} else {
			Logger.e(TAG, "[getRegionName] -> Uninitialize!");
		}
		return regionName;
	}

	/**
	 * A second call logs an error and does nothing, so native init runs at most once per
	 * init/cleanup cycle.
	 */
	public void init() {
		if (!mInited) {
			nativeInit();
			mInited = true;
		} else {
			Logger.e(TAG, "[init] -> Has been initialized somewhere!");
		}
	}

	/**
	 * Calling cleanup before init only logs; after cleanup every query falls back again until init
	 * is called.
	 */
	public void cleanup() {
		if (mInited) {
			nativeCleanup();
			mInited = false;
		} else {
			Logger.e(TAG, ("[cleanup] -> Uninitialize!"));
		}
	}
	
	public boolean isInited(){
		return mInited;
	}

	public int getRoot() {
		int wmrId = WmrObject.INVALID_ID;
		if (mInited) {
			wmrId = nativeGetRoot();
			Logger.i(1, TAG, "[getRoot] -> id = " + wmrId);
		} else {
			Logger.e(TAG, ("[getRoot] -> Uninitialize!"));
		}

		return wmrId;
	}

	public int getIdByAdminCode(int adminCode) {
		int wmrId = WmrObject.INVALID_ID;
		if (mInited) {
			wmrId = nativeGetIdByAdminCode(adminCode);
			Logger.i(1, TAG, "[getIdByAdminCode] -> adminCode = "
					+ adminCode + ", id = " + wmrId);
		} else {
			Logger.e(TAG, "[getIdByAdminCode] -> Uninitialize!");
		}

		return wmrId;
	}
	
	/**
	 * String form of getIdByAdminCode, backed by a separate native lookup.
	 */
	public int getIdByAdminCodeStr(String adminCode) {
		int wmrId = WmrObject.INVALID_ID;
		if (mInited) {
			wmrId = nativeGetWmrIdByAdminCodeStr(adminCode);
			Logger.i(1, TAG, "[getIdByAdminCodeStr] -> adminCode = "
					+ adminCode + ", id = " + wmrId);
		} else {
			Logger.e(TAG, "[getIdByAdminCodeStr] -> Uninitialize!");
		}

		return wmrId;
	}

	/**
	 * Passes the Rect edges as left-top and right-bottom corners and forwards count as the native
	 * maxCount; returns null, not an empty array, before init.
	 */
	public int[] queryAvfObjectIds(Rect rect, int count) {
		int[] result = null;
		if (mInited) {
			result = nativeQueryAvfObjects(rect.left, rect.top, rect.right,
					rect.bottom, count);
			Logger.i(1, TAG, "[queryAvfObjectIds] -> result size is "
					+ result.length);
		} else {
			Logger.e(TAG, "[queryAvfObjectIds] -> Uninitialize!");
		}

		return result;
	}

	public int[] queryPoiObjectIds(Rect rect, int count) {
		int[] result = null;
		if (mInited) {
			result = nativeQueryPoiObjects(rect.left, rect.top, rect.right,
					rect.bottom, count);
			Logger.i(1, TAG, "[queryPoiObjectIds] -> result size is "
					+ result.length);
		} else {
			Logger.e(TAG, "[queryPoiObjectIds] -> Uninitialize!");
		}

		return result;
	}

	/**
	 * Searches around a single point with a range instead of a rectangle, and returns objects
	 * rather than ids.
	 */
	public PoiWmrObj[] queryPoiWmrObj(Point p, int range, int count) {
		PoiWmrObj[] result = null;
		if (mInited) {
			result = nativeQueryPoiWmrObj(p.x, p.y,
					range, count);
			Logger.i(1, TAG, "[queryPoiWmrObj] -> result size is "
					+ result.length);
		} else {
			Logger.e(TAG, "[queryPoiWmrObj] -> Uninitialize!");
		}

		return result;
	}

	/**
	 * Unlike getRegionNameByPosition, forwards level as-is with no pedAdmin branch.
	 */
	public String getCompleteRegionName(Point p, int level) {
		String regionName = null;
		if (mInited) {
			regionName = nativeGetCompleteRegionName(p.x,
					p.y, level);
			Logger.i(1, TAG, "[getCompleteRegionName] -> pos is "
					+ p.toString() + ", level = " + level + ", name = "
					+ regionName);
		} else {
			Logger.e(TAG, "[getCompleteRegionName] -> Uninitialize!");
		}

		return regionName;
	}

	/**
	 * Like the other id-taking methods here, only mInited is checked; an INVALID_ID argument is
	 * forwarded to native code.
	 */
	public String getDataFileWithoutExt(int wmrId) {
		String filePath = null;
		if (mInited) {
			filePath = nativeGetDataFileWithoutExt(wmrId);
			Logger.i(1, TAG,
					"[getDataFileWithoutExt] -> id = " + wmrId
							+ ", filePath = " + filePath);
		} else {
			Logger.e(TAG, "[getDataFileWithoutExt] -> Uninitialize!");
		}

		return filePath;
	}

	public Rect getWorldBound() {
		Rect worldBound = null;
		if (mInited) {
			worldBound = nativeGetWorldBound();
			Logger.i(1, TAG, "[getWorldBound] -> bound is "
					+ worldBound.toShortString());
		} else {
			Logger.e(TAG, "[getWorldBound] -> Uninitialize!");
		}

		return worldBound;
	}
	
	public int getIdByPosition(Point p) {
		int wmrId = WmrObject.INVALID_ID;
		if (mInited) {
			wmrId = nativeGetIdByPosition(p.x, p.y);
			Logger.i(1, TAG, "[getIdByPosition] -> pos is " + p.toString()
					+ " id = " + wmrId);
		} else {
			Logger.e(TAG, "[getIdByPosition] -> Uninitialize!");
		}
		return wmrId;
	}

	/**
	 * False means either that the data is missing or that init has not run; only isInited tells
	 * the two cases apart.
	 */
	public boolean dataExist(int wmrID) {
		boolean exist = false;
		if (mInited) {
			exist = nativeDataExits(wmrID);
			Logger.i(1, TAG, "[dataExist] -> id = " + wmrID + " exist = "
					+ exist);
		} else {
			Logger.e(TAG, "[dataExist] -> Uninitialize!");
		}
		return exist;
	}

	/**
	 * Returns the same int id as get0achinaNode, INVALID_ID before init, rather than a boolean.
	 */
	public int has0achinaNode() {
		return get0achinaNode();
	}

	public int get0achinaNode() {
		int id = WmrObject.INVALID_ID;
		if (mInited) {
			id = nativeGet0achinaNode();
			Logger.i(1, TAG, "[get0achinaNode] -> id = " + id);
		} else {
			Logger.e(TAG, "[get0achinaNode] -> Uninitialize!");
		}
		return id;
	}

	/**
	 * cityWmrId, maxCount and flags are forwarded unchanged; returns null before init.
	 */
	public int[] queryByKeywordOrPY(int cityWmrId, String keyStr,
			int maxCount, int flags) {
		int[] result = null;
		if (mInited) {
			result = nativeQueryByKeywordOrPY(cityWmrId, keyStr, maxCount, flags);
			Logger.i(1, TAG, "[queryByKeywordOrPY] -> result size = "
					+ result.length);
		} else {
			Logger.e(TAG, "[getIdByKeywordOrPY] -> Uninitialize!");
		}

		return result;
	}
	
	public DistrictInfo getPedObjArray(int wmrId) {
		DistrictInfo pedObjs = null;
		if (mInited) {
			Logger.i(1, TAG, "[getPedObjArray] -> id = " + wmrId);
			pedObjs = nativeGetPedObjArray(wmrId);
		} else {
			Logger.e(TAG, "[getPedObjArray] -> Uninitialize!");
		}

		return pedObjs;
	}
	
	public int getPedIdByPosition(Point point) {
		int wmrId = WmrObject.INVALID_ID;
		if (mInited) {
			wmrId = nativeGetPedIdByPosition(point.x, point.y);
			Logger.i(1, TAG, "[getPedIdByPosition] -> point is "
					+ point.toString() + ", id = " + wmrId);
		} else {
			Logger.e(TAG, "[getPedIdByPosition] -> Uninitialize!");
		}
		return wmrId;
	}
	
	/**
	 * Defaults to DataState.uninitialized so a caller can tell a skipped lookup from a native ok
	 * (0) result.
	 */
	public int getDataState(int wmrId) {
		int state = DataState.uninitialized;
		if (mInited) {
			state = nativeGetDataState(wmrId);
			Logger.i(1, TAG, "[getDataState] -> id is "
					+ wmrId + ", state is " + state);
		} else {
			Logger.e(TAG, "[getDataState] -> Uninitialize!");
		}
		return state;
	}
}
