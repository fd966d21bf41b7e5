/*
 * Runs a Runnable on a shared fixed-size pool once initThreadPool has created one, and otherwise
 * on a thread of its own.
 */
package com.ellaza.meldeza.launcher.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务：线程池已建好（initThreadPool）时交给线程池，否则单开一个线程。
 */
public class IThread {
	private static ExecutorService sPool;

	private final Runnable mRunnable;

	public IThread(Runnable runnable) {
		mRunnable = runnable;
	}

	public void start() {
		// Takes the class lock, the same one the static synchronized methods hold, so shutdown
		// cannot happen between the check and execute.
		synchronized (IThread.class) {
			if (sPool != null && !sPool.isShutdown()) {
				sPool.execute(mRunnable);
				return;
			}
		}
		new Thread(mRunnable).start();
	}

	public static synchronized void initThreadPool(int size) {
		if (sPool == null || sPool.isShutdown()) {
			sPool = Executors.newFixedThreadPool(size);
		}
	}

	/**
	 * After this, start falls back to new threads until initThreadPool is called again.
	 */
	public static synchronized void shutdown() {
		if (sPool != null) {
			sPool.shutdown();
			sPool = null;
		}
	}
}
