/*
 * Adapts a task object to WeakRefAsyncTask: each execute wraps this caller in a new CallerTask,
 * whose background and result hooks forward to the abstract runInBackground and postExecute, each
 * time with the stored task.
 */
package com.ellaza.android.model;

/**
 * Runs runInBackground on a background thread and then postExecute on the main thread. Every
 * execute starts a new WeakRefAsyncTask, so one caller can be executed more than once.
 */
public abstract class TaskCaller {
	/**
	 * Set once in the constructor and passed unchanged to both abstract methods.
	 */
	private Object task;

	public TaskCaller(Object task) {
		this.task = task;
	}

	protected abstract Object runInBackground(Object task, Object... params);

	protected abstract void postExecute(Object task, Object result);

	/**
	 * The params stay a Void[], as TaskAdapter expects.
	 */
	public void execute(Void... params) {
		new CallerTask(this).execute(params);
	}

	/**
	 * Also holds its caller strongly, so a caller that is not kept elsewhere still runs to the end.
	 */
	private static class CallerTask extends WeakRefAsyncTask<Void, Void, Object, TaskCaller> {
		private final TaskCaller caller;

		CallerTask(TaskCaller caller) {
			super(caller);
			this.caller = caller;
		}

		@Override
		protected Object runInBackground(TaskCaller caller, Void... params) {
			// The cast to Object[] passes the Void array itself as the varargs array, instead of
			// wrapping it as a single element.
			return caller.runInBackground(caller.task, (Object[]) params);
		}

		@Override
		protected void onResult(TaskCaller caller, Object result) {
			caller.postExecute(caller.task, result);
		}
	}
}
