package com.ellaza.android.model;

/**
 * Implemented by AppActivity, which hands itself to its TaskAdapter as the task.
 */
public interface BackgroundTaskListener extends BackgroundTask {
}
