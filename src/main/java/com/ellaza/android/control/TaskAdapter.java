/*
 * Bridges TaskCaller hooks to a BackgroundTask by casting. params must be a Void array and the
 * background result a Boolean, or a ClassCastException is thrown.
 */
package com.ellaza.android.control;

import com.ellaza.android.model.BackgroundTask;
import com.ellaza.android.model.TaskCaller;

public class TaskAdapter extends TaskCaller {

	public TaskAdapter(BackgroundTask task) {
		super(task);
	}

	@Override
	protected final Object runInBackground(Object task, Object... params) {
		return ((BackgroundTask) task).doInBackground((Void[]) params);
	}

	@Override
	protected final void postExecute(Object task, Object result) {
		((BackgroundTask) task).onPostExecute((Boolean) result);
	}

}
