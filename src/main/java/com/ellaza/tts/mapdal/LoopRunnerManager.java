/*
 * Runs nested Looper.loop() calls on the current thread and unwinds them innermost-first by
 * throwing from a handler. Each runLoop or runLoopTimeout call pushes a new ExitHandler onto a
 * per-thread stack. It then loops until that handler's message throws ExitAndTimeoutException.
 * quitLoop and a timeout both post to a handler, so both exits take the same path. Because every
 * nested loop runs on one thread, the exception always lands in the innermost runner, even when it
 * belongs to an outer handler. In that case the handler is marked, and it is re-sent once the
 * inner levels have popped.
 */
package com.ellaza.tts.mapdal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Stack;

final class LoopRunnerManager {
	private static final String TAG = "[LoopRunnerManager]";

	private static class SingleInstanceHolder {
		public static LoopRunnerManager instance = new LoopRunnerManager();
	}

	public static LoopRunnerManager getInstance() {
		return SingleInstanceHolder.instance;
	}

	/**
	 * Per-thread stack of active exit handlers; the top is the innermost loop. initialValue gives
	 * each thread its own empty stack.
	 */
	private ThreadLocal<Stack<ExitHandler>> mExitHandlerStack = null;

	private LoopRunnerManager() {
		mExitHandlerStack = new ThreadLocal<Stack<ExitHandler>>() {
			@Override
			protected Stack<ExitHandler> initialValue() {
				return new Stack<ExitHandler>();
			}
		};
	}

	public void runLoop() {
		// Looper.prepare throws if the thread already has a looper, so nested calls reuse the
		// existing one.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}

		ExitHandler exitHandler = new ExitHandler();
		mExitHandlerStack.get().push(exitHandler);

		LoopRunner runLooper = new LoopRunner(exitHandler);
		runLooper.run(0);
	}

	/**
	 * A timeout of 0 or less returns false without looping; in LoopRunner.run a value of 0 means
	 * no timeout, which only runLoop uses.
	 */
	public boolean runLoopTimeout(long timoutMS) {
		boolean result = false;
		if (timoutMS > 0) {
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}

			ExitHandler exitHandler = new ExitHandler();
			mExitHandlerStack.get().push(exitHandler);

			LoopRunner runLooper = new LoopRunner(exitHandler);
			runLooper.run(timoutMS);
			result = true;
		}

		return result;
	}

	public void quitLoop() {
		// Only the innermost loop is asked to exit, and only after this call returns and the
		// looper dispatches the message. With no loop running on this thread, peek throws
		// EmptyStackException.
		mExitHandlerStack.get().peek().sendEmptyMessage(0);
	}

	private class LoopRunner {
		private ExitHandler mExitHandler = null;

		public LoopRunner(ExitHandler handler) {
			mExitHandler = handler;
		}

		public void run(long timeoutMS) {
			while (true) {
				try {
					if (timeoutMS > 0) {
						// The timeout is a delayed message to the same handler, so it exits
						// exactly as quitLoop does.
						mExitHandler.sendEmptyMessageDelayed(0, timeoutMS);
					}

					Looper.loop();
				} catch (ExitAndTimeoutException e) {
					// If the handler is not this runner's, an outer loop was asked to exit while
					// this inner one runs. That handler is marked, and this runner re-enters
					// Looper.loop().
					if (e.mExitHandler.equals(mExitHandler)) {
						Stack<ExitHandler> stackHandler = mExitHandlerStack.get();

						Logger.d(TAG, "[run] -> before exit message loop. stack size = " + stackHandler.size());

						// Invalidating and clearing pending messages stops a leftover timeout or a
						// second quit from throwing at a level that has already exited.
						mExitHandler.invalidate();
						mExitHandler.removeMessages(0);
						stackHandler.pop();

						// Example: stack [A, B] after popping C, with B marked. A message is
						// re-sent to B, and the scan stops at A if A is unmarked. B's loop then
						// throws, and its runner pops B and checks A the same way.
						for (int index = stackHandler.size() - 1; index >= 0; --index) {
							ExitHandler exitHandler = stackHandler.get(index);
							if (exitHandler.isMarked()) {
								exitHandler.sendEmptyMessage(0);
							} else {
								break;
							}
						}

						Logger.d(TAG, "[run] -> after exit message loop. stack size = " + stackHandler.size());

						break;
					} else {
						Logger.d(TAG, "[run] -> before mark message loop");
						e.mExitHandler.mark();
						Logger.d(TAG, "[run] -> after mark message loop ");
					}
				}
			}
		}
	}

	private static class ExitHandler extends Handler {
		private boolean mIsValid = true;
		private boolean mIsMark = false;

		public void invalidate() {
			mIsValid = false;
		}

		public void mark() {
			mIsMark = true;
		}

		public boolean isMarked() {
			return mIsMark;
		}

		/**
		 * Throws only while valid, so messages reaching an invalidated handler are dropped
		 * silently.
		 */
		@Override
		public void handleMessage(Message msg) {
			// 当前循环被要求退出
			if (mIsValid) {
				// 抛出异常以跳出当前层的Looper.loop()
				throw new ExitAndTimeoutException(this, "Timeout exit");
			}
		}
	}

	/**
	 * Unchecked, so it can propagate out of Looper.loop() to the runner's catch block.
	 */
	private static class ExitAndTimeoutException extends RuntimeException {
		private static final long serialVersionUID = 234553956827285924L;

		private ExitHandler mExitHandler = null;

		public ExitAndTimeoutException(ExitHandler exitHandler,
			String message) {
			super(message);

			mExitHandler = exitHandler;
		}
	}
}
