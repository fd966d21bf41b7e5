/*
 * Stand-in for the statistics SDK's task result holder: the task and the data it posts to the
 * main thread (used by BackgroundTask).
 */
package com.ellaza.android.statistics;

final class TaskMessage<Data> {
	@SuppressWarnings("rawtypes")
	final BackgroundTask task;
	final Data[] data;

	@SafeVarargs
	@SuppressWarnings("rawtypes")
	TaskMessage(BackgroundTask task, Data... data) {
		this.task = task;
		this.data = data;
	}
}
