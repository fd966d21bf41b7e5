/*
 * Runs queued Runnables one at a time on a single shared background thread, in the order they were
 * added, so a slow task delays every later one.
 */
package com.ellaza.meldeza.launcher.view.navi.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 搜索等耗时任务的后台线程，任务按加入顺序依次执行
 */
public class TaskManager {
	private static TaskManager instance;
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

	public static synchronized TaskManager getInstance() {
		if (instance == null) {
			instance = new TaskManager();
		}
		return instance;
	}

	public void addTask(Runnable task) {
		mExecutor.execute(task);
	}
}
