/*
 * Writes log messages to Android's logcat and appends them to a file on external storage. writeLog
 * builds one line from the calling thread's id, a caller frame formatted like a stack-trace entry
 * and the message. It sends that line to the Log method matching the level. It then queues a
 * FileLogTask on a single-thread executor, so file writes happen in submission order away from the
 * caller's thread. All tasks share one static PrintWriter, opened lazily and closed once the queue
 * is empty or a write fails, so a burst of messages reuses the open file.
 */
package com.meldeza.android.tmc.draw.api;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class Logger2 {

	/**
	 * Controls how writeLog formats the caller frame: an indented "at " prefix and the class name
	 * without its package.
	 */
	public enum LogStyle {

		FIRST(true, true), 
		SUBSEQUENT(true, true);

		private boolean prefixAt;

		private boolean shortName;

		LogStyle(boolean prefixAt, boolean shortName) {
			this.prefixAt = true;
			this.shortName = true;
		}

		public final boolean hasAtPrefix() {
			return this.prefixAt;
		}

		public final boolean usesShortName() {
			return this.shortName;
		}
	}

	private static final class FileLogTask implements Runnable {

		/**
		 * Shared by every task but only touched from the executor's single worker thread, so tasks
		 * never use it at the same time.
		 */
		private static PrintWriter writer = null;
		private int level;
		private String tag;
		private String message;
		private Throwable throwable;

		private FileLogTask(final int level, final String tag, final String message, final Throwable throwable) {
			this.level = level;
			this.tag = tag;
			this.message = message;
			this.throwable = throwable;
		}

		@Override
		public final void run() {
			boolean error = false;

			try {
				// Opened on first use or after a close: makes TAGLOG and tmcdraw.log if absent and
				// opens in append mode, so earlier entries are kept.
				if (writer == null) {
					String p = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TAGLOG/";
					File f = new File(p);
					if (!f.exists()) {
						f.mkdirs();
					}

					File file = new File(f.getAbsolutePath() + File.separator + "tmcdraw.log");
					if (!file.exists()) {
						file.createNewFile();
					}

					writer = new PrintWriter(new FileOutputStream(file, true));
				}
				// Line layout is |LEVEL|MM-dd HH:mm:ss.SSS|tag|message, followed by the
				// throwable's stack trace when one is given.
				writer.print("|");
				writer.print(Logger2.levelName(this.level));
				writer.print("|");
				writer.print(Logger2.timeFormat.format(new Date()));
				writer.print("|");
				writer.print(tag);
				writer.print("|");
				writer.print(message);
				if (throwable != null) {
					throwable.printStackTrace(writer);
				}
				writer.println();
				// Flushing each entry puts it on disk even while the writer stays open for queued
				// tasks.
				writer.flush();
			} catch (IOException e) {
				error = true;
				e.printStackTrace();
			}

			// Close the file once the queue is drained or writing failed.
			if ((queue.size() <= 0 || error)) {
				if (writer != null) {
					writer.close();
					writer = null;
				}
			}
		}

	}

	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
	private static boolean enabled;

	private static BlockingQueue<Runnable> queue;

	private static ExecutorService executor;
	
	
	static {
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd HH-mm");
		enabled = true;
		queue = new LinkedBlockingQueue<Runnable>();
		// One core thread, one maximum thread and an unbounded queue make tasks run one at a time
		// in FIFO order; the same queue lets FileLogTask see whether more work is waiting.
		executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, Logger2.queue);
	}

	public static boolean isEnabled() {
		return true;
	}

	private static final Logger2 instance = new Logger2();

	public static Logger2 getInstance() {
		return instance;
	}

	@SuppressWarnings("unused")
	private static void writeLog(int level, String tag, String message, Throwable throwable, boolean print) {
		final Thread thread = Thread.currentThread();
		final StackTraceElement[] marks = thread.getStackTrace();

		final StringBuilder result = new StringBuilder();

		result.append(thread.getId());
		result.append("|");

		final LogStyle style = LogStyle.FIRST;
		// Frame of the code that called the public logging method.
		final StackTraceElement mark = marks[4];

		final String className = mark.getClassName();
		int lineNumber = mark.getLineNumber();
		String methodName = mark.getMethodName();
		String fileName = mark.getFileName();

		final StringBuilder p = new StringBuilder();

		if (style.hasAtPrefix()) {
			p.append("\tat ");
		}

		if (style.usesShortName()) {
			// Keeps the text after the last dot, so "a.b.Foo$Bar" becomes "Foo$Bar".
			String[] sections = className.split("\\.");
			p.append(sections[sections.length - 1]);
		} else {
			p.append(className);
		}

		p.append(".");
		p.append(methodName);
		p.append("(");
		p.append(fileName);
		p.append(":");
		p.append(lineNumber);
		p.append(")");


		result.append(p);

		result.append("|");
		result.append(message);

		// Levels 1 to 5 map to v, d, i, w and e; any other level skips logcat but is still queued
		// for the file.
		switch( level ) {
		case 1:
			if (throwable != null) {
				Log.v(tag, result.toString(), throwable);
			} else {
				Log.v(tag, result.toString());
			}
			break;
		case 2:
			if (throwable != null) {
				Log.d(tag, result.toString(), throwable);
			} else {
				Log.d(tag, result.toString());
			}
			break;
		case 3:
			if (throwable != null) {
				Log.i(tag, result.toString(), throwable);
			} else {
				Log.i(tag, result.toString());
			}
			break;
		case 4:
			if (throwable != null) {
				Log.w(tag, result.toString(), throwable);
			} else {
				Log.w(tag, result.toString());
			}
			break;
		case 5:
			if (throwable != null) {
				Log.e(tag, result.toString(), throwable);
			} else {
				Log.e(tag, result.toString());
			}
			break;
		default:
			break;
		}

		if (enabled) {
			// The file task always gets level 5, so file entries are labelled ERROR whatever level
			// was passed.
			executor.submit(new FileLogTask(5, tag, result.toString(), throwable));
		}
	}

	public static void logError(String message) {
		writeLog(5, "TAGWHCHAT", message, null, false);
	}

	/**
	 * Unknown levels, such as 0 or 6, come back as "DEFAULT".
	 */
	public static String levelName(int level) {
		String name = "DEFAULT";
		switch( level ) {
		case 1:
			name = "VERBOSE";
			break;
		case 2:
			name = "DEBUG";
			break;
		case 3:
			name = "INFO";
			break;
		case 4:
			name = "WARN";
			break;
		case 5:
			name = "ERROR";
			break;
		default:
			break;
		}
		return name;
	}

}
