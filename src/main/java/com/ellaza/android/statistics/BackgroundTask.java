/*
 * Runs doInBackground on a shared pool of two background threads and reports completion through a
 * handler. Each task wraps a WorkerCallable in a FutureTask. execute stores the params and submits
 * the future; when the future completes, done posts a result or cancel message, and
 * InternalHandler dispatches it. A result message marks the task FINISHED. A task runs at most
 * once, as tracked by the volatile status.
 */
package com.ellaza.android.statistics;

import android.os.Handler;
import android.os.Message;
import android.os.Process;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BackgroundTask<Params, Progress, Result> {

	public enum TaskStatus {
		PENDING, RUNNING, FINISHED,
	}

	private static final LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
	private static final ThreadFactory threadFactory = new TaskThreadFactory();
	/**
	 * Built at class load with the no-argument Handler constructor, so it is bound to the Looper
	 * of the thread that first loads this class.
	 */
	static final InternalHandler handler = new InternalHandler();
	/**
	 * All tasks share these two threads; the queue is unbounded, so extra tasks wait in it instead
	 * of being rejected.
	 */
	private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(2,
			2, 10, TimeUnit.SECONDS, workQueue, threadFactory);
	private final WorkerCallable<Params, Result> worker ;

	private volatile TaskStatus status = TaskStatus.PENDING;
	private final FutureTask<Result> future;

	public BackgroundTask() {
		worker = new WorkerCallable<Params, Result>() {
			// The value from doInBackground is discarded, and null is returned both on success and
			// after an Exception.
			public final Result call() {
				try {
					Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
					doInBackground();
					return null;
				} catch (Exception e) {
					return null;
				}
			}
		};
		future = new FutureTask<Result>(worker) {
			@Override
			protected final void done() {
				Message message;
				Result result = null;
				// Only normal completion and cancellation post a message; an interruption or
				// execution failure returns without one, so status stays RUNNING.
				try {
					result = get();
				} catch (InterruptedException e) {
					return;
				} catch (ExecutionException e) {
					return;
				} catch (CancellationException e) {
					message = handler.obtainMessage(MESSAGE_POST_CANCEL, new TaskMessage<Result>(
							BackgroundTask.this, result));
					message.sendToTarget();
					return;
				} catch (Throwable t) {
					return;
				}

				message = handler.obtainMessage(MESSAGE_POST_RESULT, new TaskMessage<Result>(
						BackgroundTask.this, result));
				message.sendToTarget();
			}
		};
	}

	public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
		if (status != TaskStatus.PENDING) {
			switch (status) {
			case RUNNING:
				throw new IllegalStateException("Cannot execute task:"
						+ " the task is already running.");
			case FINISHED:
				throw new IllegalStateException("Cannot execute task:"
						+ " the task has already been executed "
						+ "(a task can be executed only once)");
			}
		}

		status = TaskStatus.RUNNING;
		worker.params = params;
		executor.execute(future);
		return this;
	}

	/**
	 * The argument is ignored; only the status changes.
	 */
	private void finish(Object result) {
		status = TaskStatus.FINISHED;
	}

	protected abstract Result doInBackground();

	protected static void onProgressUpdate() {
	}

	protected static void onCancelled() {
	}

	private static final int MESSAGE_POST_RESULT = 0x1;
	private static final int MESSAGE_POST_PROGRESS = 0x2;
	private static final int MESSAGE_POST_CANCEL = 0x3;

	static final class InternalHandler extends Handler {
		@SuppressWarnings("unchecked")
		@Override
		public final void handleMessage(Message msg) {
			TaskMessage<?> result = (TaskMessage<?>) msg.obj;
			switch (msg.what) {
			case MESSAGE_POST_RESULT:
				result.task.finish(result.data[0]);
				break;
			case MESSAGE_POST_PROGRESS:
				result.task.onProgressUpdate();
				break;
			case MESSAGE_POST_CANCEL:
				result.task.onCancelled();
				break;
			}
		}
	}

	private static abstract  class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] params;
    }
}
