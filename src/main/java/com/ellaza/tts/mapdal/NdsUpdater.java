/*
 * Wraps native routines that create and update database files. init requires an initialized
 * NativeEnv and the main thread, and sets a static flag that cleanup clears. Both public update
 * methods go through one private synchronized updateDb, which returns false when uninitialized
 * and, unless allowed, throws when called on the main thread. createDb calls native code with no
 * init or thread check.
 */
package com.ellaza.tts.mapdal;

public class NdsUpdater {
	
	private static final String TAG = "[NdsUpdater]";
	/**
	 * Shared by all instances; read by the private updateDb and changed only by init and cleanup.
	 */
	private static boolean mInited = false;
	
	
	/**
	 * Private Construction
	 */
	private NdsUpdater() {
		
	}
	
	
	/* Singleton: Holder */
	private static class SingletonHolder {
		public static final NdsUpdater instance = new NdsUpdater();
	}
	
	
	public static NdsUpdater getInstance() {
		return NdsUpdater.SingletonHolder.instance;
	}

	
	/* ======= JNI native API start ======= */
	private static native void nativeInit();
	private static native void nativeCleanup();
	private static native boolean nativeCreateDB(String fileName, boolean useZlib);
	private static native boolean nativeUpdateDb(String dbFileName, String strSQLTemplate);
	/* ======= JNI native API end ======= */
	
	
	public void init() throws InitializationException {
		
		/* Check NativeEnv initialized */
		if (!NativeEnv.isInited()) {
			throw new InitializationException("NativeEnv is not initialized, " + 
												"so that NdsUpdater cannot be initialized!");
		}
		
		// NativeEnv is checked before the thread, so the reverse order from NaviDataManager.init
		// applies here.
		NativeEnv.enforceMainThread();
		
		if (!mInited) {
			nativeInit();
			mInited = true;
		} else {
			Logger.e(TAG, "[init] -> Has been initialized somewhere!");
		}
		
	}
	
	
	/**
	 * Synchronized with updateDb, so cleanup waits for a running update on this instance to
	 * finish.
	 */
	public synchronized void cleanup() {
		
		NativeEnv.enforceMainThread();
	
		if (mInited) {
			mInited = false;
			nativeCleanup();
		} else {
			Logger.e(TAG, "[cleanup] -> Uninitialized!");
		}
		
	}
	
	
	/**
	 * Must be called off the main thread, or it throws RuntimeException.
	 */
	public boolean updateDb(String dbFileName, String strSQLTemplate) {
		
		Logger.d(TAG, "Before updateDb");
		
		boolean succ = updateDb(dbFileName, strSQLTemplate, false);
		
		Logger.d(TAG, "After updateDb");
		
		return succ;
	}
	
	
	public boolean updateDbInMainThread(String dbFileName, String strSQLTemplate) {
		
		Logger.d(TAG, "Before updateDbInMainThread");
		
		boolean succ = updateDb(dbFileName, strSQLTemplate, true);
		
		Logger.d(TAG, "After updateDbInMainThread");
		
		return succ;
	}
	
	/**
	 * Calls native code directly with no init or thread check.
	 */
	public boolean createDb(String dbFileName, boolean useZlib) {
		
		Logger.d(TAG, "Before createDb - useZlib:" + useZlib);
		
		boolean succ = nativeCreateDB(dbFileName, useZlib);
		
		Logger.d(TAG, "After createDb");
		
		return succ;
	}
	
	
	/**
	 * Not initialized gives false with no exception. The NativeEnv check runs only after the flag
	 * and thread checks pass.
	 */
	private synchronized boolean updateDb(String dbFileName, String strSQLTemplate, boolean allowMainThread) {
		
		boolean succ = false;
		
		if (!mInited) {
			Logger.e(TAG, "[updateDb] -> Uninitialized!");
		} else {
			if (!allowMainThread) {
				long currThreadId = Thread.currentThread().getId();
				if (currThreadId == NativeEnv.getMainThreadId()) {
					throw new RuntimeException("This API should be invoked in Non-MainThread!");
				}
			}
			
			if (!NativeEnv.isInited()) {
				throw new RuntimeException("You should initialize NativeEnv before invoke this API!");
			}

			Logger.d(TAG, "Before nativeUpdateDb，" + 
						" filename = " + dbFileName +
						", sql = " + strSQLTemplate);
			
			succ = nativeUpdateDb(dbFileName, strSQLTemplate);

			Logger.d(TAG, "After nativeUpdateDb, ret = " + succ);
		}
	    
	    return succ;
	}
}
