/*
 * A two-step task: work that yields a Boolean, then a finishing step that takes a Boolean.
 */
package com.ellaza.android.model;

/**
 * Work that TaskAdapter runs off the main thread, then finishes on the main thread.
 */
public interface BackgroundTask {
	Boolean doInBackground(Void... params);

	void onPostExecute(Boolean result);
}
