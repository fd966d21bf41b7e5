/*
 * Exposes a native store of navigation data entities to Java: refreshing the store, reading
 * entities, applying or deleting data, and delivering native events to Java listeners. init passes
 * one internal listener to the native side, and that listener forwards each event to every
 * listener in the shared static list, holding the list's lock while it does so. Most operations
 * first check the static mInited flag; if it is false they log an error and return null, -1 or
 * false. NativeEnv must be initialized before init, and many calls, including init and applying
 * data, must run on the main thread. cleanup clears the listeners and releases the native side.
 */
package com.ellaza.tts.mapdal;

import android.graphics.Rect;

import java.util.ArrayList;

public class NaviDataManager {

	private static final String TAG = "[NaviDataManager]";
	/**
	 * Static, so all instances share one initialization state; only init sets it and only cleanup
	 * clears it.
	 */
	private static boolean mInited = false;
	/**
	 * The single callback handed to nativeInit; it fans each event out to mListenerList.
	 */
	private static NaviDataManager.Listener mInternalListener = null;
	/**
	 * Created in the constructor; every add, remove, clear and dispatch locks on this list.
	 */
	private static ArrayList<NaviDataManager.Listener> mListenerList = null;
	
	/**
	 * Receives an int event code and an optional argument from the native side through the
	 * internal listener.
	 */
	public static interface Listener {
		public void onNaviDataManagerEvent(int event, Object arg);
	}
	
	
	/**
	 * Event codes for a store refresh (cancelled, done, failed), a change in the entity list, and
	 * the apply lifecycle (start, progress, success, failure).
	 */
	public class Event {
		public static final int datastoreRefreshCancel = 0;
		public static final int datastoreRefreshed = 1;
		public static final int datastoreRefreshFailed = 2;
		public static final int dataEntitiesChanged = 3;
		public static final int applyStarted = 4;
		public static final int applyProgressChanged = 5;
		public static final int applySucceed = 6;
		public static final int applyFailed = 7;
	};

	
	/**
	 * Zero means success; each other value names the step at which applying data stopped.
	 */
	public class ApplyErrorCode {
		public static final int noError = 0;
		public static final int noTmpFile = 1;
		public static final int fileLengthError = 2;
		public static final int md5Error = 3;
		public static final int noTarget = 4;
		public static final int noSource = 5;
		public static final int openDestFailed = 6;
		public static final int attachPatchFailed = 7;
		public static final int commitTransactionFailed = 8;
		public static final int noOperationColumn = 9;
		public static final int copyTableFailed = 10;
		public static final int insertOrUpdateFailed = 11;
		public static final int deleteFailed = 12;
		public static final int tableNameError = 13;
	};
	
	/**
	 * The JVM creates the instance on the first getInstance call, so lazy creation needs no
	 * explicit locking.
	 */
	private static class SingletonHolder {
		public static final NaviDataManager instance = new NaviDataManager();
	}
	
	
	/**
	 * Each construction replaces the static listener list with a new empty one.
	 */
	public NaviDataManager() {
		mListenerList = new ArrayList<NaviDataManager.Listener>();
	}


	/* Singleton: Getter */
	public static NaviDataManager getInstance() {
		return SingletonHolder.instance;
	}


	/**
	 * The main-thread check runs before the NativeEnv check; a second init only logs and changes
	 * nothing.
	 */
	public void init() throws Exception {
		
		/* Enforce Main Thread */
		NativeEnv.enforceMainThread();
		
		/* Check NativeEnv initialized */
		if (!NativeEnv.isInited()) {
			throw new InitializationException("NativeEnv is not initialized, " + 
												"so that NaviDataManager cann't be initialized!");
		}
		
		if (!mInited) {
			
			Logger.d(TAG, "[init] -> before");
			
			mInternalListener = new NaviDataManager.Listener() {
				
				@Override
				public void onNaviDataManagerEvent(int event, Object obj) {
					
					// The lock is held for the whole loop, so another thread that registers or
					// unregisters waits until dispatch ends. A listener must not register or
					// unregister from inside its callback: the lock is reentrant, and changing the
					// list during the for-each loop throws ConcurrentModificationException.
					synchronized (mListenerList) {
						for (Listener l : mListenerList) {
							l.onNaviDataManagerEvent(event, obj);
						}
					}
					
				}
			};
			
			// mInited is set only after nativeInit returns, so if nativeInit throws, the manager
			// stays uninitialized.
			nativeInit(mInternalListener);
			mInited = true;
			
			Logger.d(TAG, "[init] -> after");
			
		} else {
			Logger.e(TAG, "Has been initialized somewhere!");
		}
		
	}
	
	
	
	/**
	 * The main-thread check applies only when initialized. The flag is cleared first, then the
	 * listeners are cleared, then the native side, so events raised during nativeCleanup reach no
	 * listener.
	 */
	public void cleanup() {
		
		if (mInited) {
			/* Enforce Mainthread */
			NativeEnv.enforceMainThread();
			
			mInited = false;
			
			/* Clear Listner */
			synchronized (mListenerList) {
				// Listeners do not survive cleanup and must register again after the next init.
				mListenerList.clear();
			}
			
			nativeCleanup();
		} else {
			Logger.e(TAG, "[cleanup] -> Uninitialize!");
		}
		
	}
	
	
	
	public boolean isInited() {
		return mInited;
	}
	
	
	
	/**
	 * Ignored, with a log, before init or for null. ArrayList accepts duplicates, so a listener
	 * added twice gets each event twice.
	 */
	public void registerListener(NaviDataManager.Listener listener) {
		
		if (mInited) {
			if (listener != null) {
				synchronized (mListenerList) {
					mListenerList.add(listener);
				}
			} else {
				Logger.e(TAG, "[registerListener] -> Listener is null!");
			}
		} else {
			Logger.e(TAG, "[registerListener] -> Uninitialized!");
		}
		
	}
	
	
	
	public void unregisterListener(NaviDataManager.Listener listener) {
		
		if (mInited) {
			if (listener != null) {
				synchronized (mListenerList) {
					// Removes only the first matching entry, so a listener added twice needs two
					// calls.
					mListenerList.remove(listener);
				}
			} else {
				Logger.e(TAG, "[unregisterListener] -> Listener is null!");
			}
		} else {
			Logger.e(TAG, "[unregisterListener] -> Uninitialized!");
		}
		
	}
	
	
	
	public void setUrlBase(String url) {
		
		/* Enforce Mainthread */
		NativeEnv.enforceMainThread();
		
		if (mInited) {
			Logger.d(TAG, "[setUrlBase] ulr = " + url);
			nativeSetUrlBase(url);
		} else {
			Logger.e(TAG, "[setBaseUrl] -> Uninitialized!");
		}
		
	}
	
	
	
	public String getUrlBase() {
		
		String url = null;
		
		if (mInited) {
			url = nativeGetUrlBase();
		} else {
			Logger.e(TAG, "[getBaseUrl] -> Uninitialized!");
		}
		
		return url;
	}
	
	
	
	/**
	 * Returns -1 when uninitialized, which tells that case apart from a store with 0 entities.
	 */
	public int getEntityNumber() {
		
		int num = -1;
		
		if (mInited) {
			num = nativeGetEntityNumber();
		} else {
			Logger.e(TAG, "[getEntityNumber] -> Uninitialized!");
		}
		
		return num;
	}
	
	
	
	public NaviDataEntity getEntityByIndex(int index) {
		
		NaviDataEntity entity = null;
		
		if (mInited) {
			// The native call returns an entity object rather than null; one with both name and
			// dataId null is the marker for "no such entity" and becomes null below.
			entity = nativeGetEntityByIndex(index);
			if (entity.name == null && entity.dataId == null) {
				entity = null;
			}
		} else {
			Logger.e(TAG, "[getEntityByIndex] -> Uninitialized!");
		}
		
		return entity;
	}
	
	
	
	public NaviDataEntity getEntityByDataId(String dataId) {
		
		NaviDataEntity entity = null;
		
		if (mInited) {
			// Uses the same not-found marker as getEntityByIndex.
			entity = nativeGetEntityByDataId(dataId);
			if (entity.name == null && entity.dataId == null) {
				entity = null;
			}
		} else {
			Logger.e(TAG, "[getEntityByDataId] -> Uninitialized!");
		}
		
		return entity;
	}
	
	
	
	public void refreshDataStore() {
		
		/* Enforce Mainthread */
		NativeEnv.enforceMainThread();
		
		if (mInited) {
			Logger.d(TAG, "[refreshDataStore]");
			nativeRefreshDataStore();
		} else {
			Logger.e(TAG, "[refreshDataStore] -> Uninitialized!");
		}
		
	}
	
	
	
	/**
	 * Unlike refreshDataStore, this does not enforce the main thread.
	 */
	public void refreshDatastoreFromFile(String path) {
		
		if (mInited) {
			Logger.d(TAG, "[refreshDatastoreFromFile] -> path = " + path);
			nativeRefreshDatastoreFromFile(path);
		} else {
			Logger.e(TAG, "[refreshDatastoreFromFile] -> Uninitialized!");
		}
		
	}
	
	
	
	/**
	 * Only entity.dataId reaches native code; entity must be non-null. Returns false when
	 * uninitialized, otherwise the native result.
	 */
	public boolean applyData(NaviDataEntity entity) {
		
		/* Enforce Mainthread */
		NativeEnv.enforceMainThread();
		
		boolean ret = false;
		
		if (mInited) {
			Logger.d(TAG, "[applyData] -> dataId = " + entity.dataId);
			ret = nativeApplyDataById(entity.dataId);
		} else {
			Logger.e(TAG, "[applyData] -> Uninitialized!");
		}
		
		return ret;
	}
	
	
	
	/**
	 * Same contract as applyData, passing the id to the move-file variant of the native call.
	 */
	public boolean applyDataWithMoveFile(NaviDataEntity entity) {
		
		/* Enforce Mainthread */
		NativeEnv.enforceMainThread();
		
		boolean ret = false;
		
		if (mInited) {
			Logger.d(TAG, "[applyDataWithMoveFile] -> dataId = " + entity.dataId);
			ret = nativeApplyDataWithMoveFile(entity.dataId);
		} else {
			Logger.e(TAG, "[applyDataWithMoveFile] -> Uninitialized!");
		}
		
		return ret;
	}
	
	
	
	public boolean applyDataByIndex(int index) {
		
		/* Enforce Mainthread */
		NativeEnv.enforceMainThread();
		
		boolean ret = false;
		
		if (mInited) {
			Logger.d(TAG, "[applyDataByIndex] -> index = " + index);
			ret = nativeApplyDataByIndex(index);
		} else {
			Logger.e(TAG, "[applyDataByIndex] -> Uninitialized!");
		}
		
		return ret;
	}
	
	
	
	public void setPurchasedDataIds(String ids) {
		
		/* Enforce Mainthread */
		NativeEnv.enforceMainThread();
		
		if (mInited) {
			Logger.d(TAG, "[setPurchasedDataIds] -> dataIds = " + ids);
			nativeSetPurchasedDataIds(ids);
		} else {
			Logger.e(TAG, "[setPurchasedDataIds] -> Uninitialized!");
		}
		
	}
	
	
	
	public void setDataFilter(String filters) {
		
		/* Enforce Mainthread */
		NativeEnv.enforceMainThread();
		
		if (mInited) {
			Logger.d(TAG, "[setDataFilter] -> filter = " + filters);
			nativeSetDataFilter(filters);
		} else {
			Logger.e(TAG, "[setDataFilter] -> Uninitialized!");
		}
		
	}
	
	/**
	 * Unlike deleteLocalDataByIndex, this does not enforce the main thread; entity must be
	 * non-null.
	 */
	public void deleteLocalData(NaviDataEntity entity) {
	
		if (mInited) {
			Logger.d(TAG, "[deleteLocalData] -> entity id = " + entity.dataId);
			nativeDeleteLocalDataById(entity.dataId);
		} else {
			Logger.e(TAG, "[deleteLocalData] -> Uninitialized!");
		}
	}
	// this call is on the main thread.
	public void deleteLocalDataByIndex(int index)
	{	
		/* Enforce Mainthread */
		NativeEnv.enforceMainThread();
		
		if (mInited) {
			nativeDeleteLocalDataByIndex(index);
		}else {
			Logger.e(TAG, "[deleteLocalData] -> Uninitialized!");
		}
	}
	
	
	
	/**
	 * Static, so it skips the init flag and calls native code directly; one id maps to an array of
	 * ids, while the reverse mapping returns a single string.
	 */
	public static String[] convertDbId2DatId(String id) {
		return nativeConvertDbId2DatId(id);
	}
	
	
	
	public static String convertDatId2DbId(String id) {
		return nativeConvertDatId2DbId(id);
	}
	
	
	/**
	 * The underscore helpers neither check mInited nor enforce the main thread.
	 */
	public void _setVersionLimit(int version) {
		_nativeSetVersionLimit(version);
	}
	
	
	
	public int _getVersionLimit() {
		return _nativeGetVersionLimit();
	}
	
	
	
	public int _getProvinceId(String dirName) {
		return _nativeGetProvinceId(dirName);
	}
	
	
	
	public int _getTableId(String dirName) {
		return _nativeGetTableId(dirName);
	}
	
	
	
	/**
	 * The android Rect is built on the native side from the province and table ids.
	 */
	public Rect _getBoundingBox(int provinceID, int tableID) {
		return _nativeGetBoundingBox(provinceID, tableID);
	}
	
	
	
	/* ======= cpp jni start ======= */
	private static native void nativeInit(NaviDataManager.Listener listener);
	private static native void nativeCleanup();
	private static native void nativeSetUrlBase(String url);
	private static native String nativeGetUrlBase();
	private static native int nativeGetEntityNumber();
	private static native NaviDataEntity nativeGetEntityByIndex(int index);
	private static native NaviDataEntity nativeGetEntityByDataId(String dataId);
	private static native void nativeRefreshDataStore();
	private static native void nativeRefreshDatastoreFromFile(String path);
	private static native boolean nativeApplyDataById(String id);
	private static native boolean nativeApplyDataWithMoveFile(String id);
	private static native boolean nativeApplyDataByIndex(int index);
	private static native void nativeSetPurchasedDataIds(String ids);
	private static native void nativeSetDataFilter(String filter);
	private static native void nativeDeleteLocalDataById(String dataId);
	private static native void nativeDeleteLocalDataByIndex(int index);
	private static native String[] nativeConvertDbId2DatId(String id);
	private static native String nativeConvertDatId2DbId(String id);
	private static native void _nativeSetVersionLimit(int version);
	private static native int _nativeGetVersionLimit();
	private static native int _nativeGetProvinceId(String dirName);
	private static native int _nativeGetTableId(String dirName);
	private static native Rect _nativeGetBoundingBox(int provinceID, int tableID);
	/* ======= cpp jni end ======= */
	
}
