/*
 * AsyncTask that holds its target only through a weak reference, so a running task does not keep
 * the target alive. The background step and the result step each fetch the target again. Each step
 * is skipped when the target has been collected.
 */
package com.ellaza.android.model;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public abstract class WeakRefAsyncTask<Params, Progress, Result,WeakTarget> 
		extends AsyncTask<Params, Progress, Result> {

	private WeakReference<WeakTarget> weakTarget;
	
	public WeakRefAsyncTask(WeakTarget task) {
		weakTarget = new WeakReference<WeakTarget>(task);
	}
	
	protected abstract Result runInBackground(WeakTarget weakTarget,Params... params);
	
	protected void onResult(WeakTarget weakTarget,Result result) {
		
	}
	
	@Override
	protected final void onPreExecute() {
		weakTarget.get();
	}
	
	@Override
	protected final Result doInBackground(Params... params) {
		// If the target is gone, the work is skipped and null is returned.
		WeakTarget task = weakTarget.get();
		Result result = null;
		if (task != null) {
			result = runInBackground(task,params);
		}
		return result;
	}
	
	@Override
	protected final void onPostExecute(Result result) {
		// onResult is not called when the target was collected during the background work.
		WeakTarget task = weakTarget.get();
		if (task != null) {
			onResult(task,result);
		}
	}
	
}
