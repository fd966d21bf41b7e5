/*
 * Installs, once per process, a default handler for uncaught exceptions that appends a timestamped
 * stack trace to crash.log in the app's files directory. It then passes the exception to whichever
 * handler was installed before it.
 */
package com.ellaza.meldeza.launcher;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃日志：未捕获的异常写入 files/crash.log，然后交给原来的处理器
 */
public class LogManager {
	private static boolean registered;

	public static synchronized void registerUncaughtExceptionHandler() {
		// The flag, checked under the class lock, stops a second call from wrapping the handler
		// again, which would log each crash twice.
		if (registered) {
			return;
		}
		registered = true;
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				writeCrashLog(thread, ex);
				// Passing the exception on keeps the crash behaviour that was in place before this
				// handler.
				if (previous != null) {
					previous.uncaughtException(thread, ex);
				}
			}
		});
	}

	private static void writeCrashLog(Thread thread, Throwable ex) {
		MainApplication app = MainApplication.getInstance();
		// Without an application instance there is no files directory to write to.
		if (app == null) {
			return;
		}
		try {
			// Opened in append mode, so crashes accumulate; each entry is a line with the time and
			// thread name, then the trace, then a blank line.
			PrintWriter out = new PrintWriter(new FileWriter(new File(app.getFilesDir(), "crash.log"), true));
			out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())
					+ " " + thread.getName());
			ex.printStackTrace(out);
			out.println();
			out.close();
		} catch (Exception e) {
			// 日志写不了也不能影响原来的处理
		}
	}
}
