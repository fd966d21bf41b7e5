/*
 * Logging helpers for the push module that write to the Android log, optionally mirror messages to
 * a registered OnLogInfoPrint, and write error traces to a file on external storage. Each method
 * prints only when logLevel is at least that method's level, so the default LEVEL_ERROR enables
 * all of them. The error path adds the thread id and the caller's stack frames, formatted by
 * formatTraceElement. elapsed and msgStartTime share a timer to report the time between calls.
 */
package com.ellaza.pushservice.mapbarpush.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Log日志辅助类
 * 
 */
public class LogUtil {

	private static OnLogInfoPrint logPrinter;

	/**
	 * 获取LOG宏定义开关
	 */
	public static final boolean isLoggable() {
		// Returns the constant isLogger, which does not follow logLevel.
		return isLogger;
	}

	public static final boolean isLogger = false;

	// Tag前缀
	private static String tagPrefix = "mapbarPushSdk";
	/**
	 * Part of the file name that logSDFile writes to, so setting it separates logs per device.
	 */
	public static  String deviceID = "unknown";


	public static void log2File(String data, String fullFileName, boolean append) {
		// Writes under the shared lock so writes from concurrent callers happen one at a time;
		// each entry gets a CRLF ending.
		synchronized (lock) {
			byte[] rt = (data + "\r\n").getBytes();
			LogFileUtil.writeBytes(rt, fullFileName, append);
		}
		
	}

	/**
	 * 跟踪日志输出信息样式。
	 */
	public enum TraceStyle {
		/**
		 * 样式1。
		 */
		FIRST(true, true),
		/**
		 * 样式2。
		 */
		SUBSEQUENT(true, true);
		// 样式参数。
		private boolean   atPrefix        = true;
		/**
		 * The constructor ignores its arguments, so both flags keep their initial true for every
		 * constant.
		 */
		private boolean   simpleClassName = true;

		/**
		 * 构造函数。
		 */
		private TraceStyle(boolean atPrefix, boolean simpleClassName) {
		}

		/**
		 * 是否有"at "前缀。
		 */
		public final boolean getAtPrefix() {
			return atPrefix;
		}

		/**
		 * 是否使用简单的类名称。
		 */
		public final boolean getSimpleClassName() {
			return simpleClassName;
		}
	}

	private static StringBuilder formatTraceElement(TraceStyle style, StackTraceElement element) {
		String stackTraceClassName = element.getClassName();
		int stackTraceLineNumber = element.getLineNumber();
		String sra = element.getMethodName();
		String fileName = element.getFileName();
		StringBuilder sb = new StringBuilder();
		if (style.getAtPrefix()) {
			sb.append("\tat ");
		}
		if (style.getSimpleClassName()) {
			String[] cns = stackTraceClassName.split("\\.");
			sb.append(cns[cns.length - 1]);
		} else {
			sb.append(stackTraceClassName);
		}
		sb.append(".").append(sra).append("(").append(fileName).append(":")
				.append(stackTraceLineNumber).append(")");
		return sb;
	}

	/**
	 * 日志级别 <br>
	 */
	public static final int LEVEL_NONE = 0;
	public static final int LEVEL_VERBOSE = 1;
	public static final int LEVEL_DEBUG = 2;
	public static final int LEVEL_INFO = 3;
	public static final int LEVEL_WARN = 4;
	public static final int LEVEL_ERROR = 5;

	/**
	 * 日志开关 <br/>
	 */
	private static int logLevel = LEVEL_ERROR;

	private static long lastTimeMillis = 0;
	private final static Object lock = new Object();
	private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	
	public static void d(final String tag, final String msg) {
		if (logLevel >= LEVEL_DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void e(final String tag, final String msg) {
		if (logLevel >= LEVEL_ERROR) {
			StringBuilder sb = new StringBuilder();
			final Thread thread = Thread.currentThread();
			final long id = thread.getId();
			StackTraceElement[] stackTraces = thread.getStackTrace();
			// Frames 0 to 3 are skipped and reporting starts at index 4; a trace of four or fewer
			// frames uses its last frame instead.
			int idx = stackTraces.length <= 4 ? stackTraces.length - 1 : 4;
			sb.append(id).append("|").append(formatTraceElement(TraceStyle.FIRST, stackTraces[idx])).append("|").append(msg).append("\n");
			for (int i = idx + 1; i < stackTraces.length; i++) {
				sb.append(id).append("|").append(formatTraceElement(TraceStyle.SUBSEQUENT, stackTraces[i])).append("|").append("\n");
			}
			
			Log.e(tag, sb.toString());
			logSDFile(sb.toString());
			if (logPrinter != null) {
				logPrinter.printLog(sb.toString());
			}
		} 

	}

	/**
	 * Creates only the single push folder under external storage, then appends a line prefixed
	 * with the formatted current time to receiveMessage_ plus deviceID plus .txt.
	 */
	public static void logSDFile(String msg) {
		String sdCard;
		sdCard = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		File dir = new File(sdCard + "/push");
		if (!dir.exists()) {
			dir.mkdir();
		}

		File file = new File(dir.getAbsolutePath() + File.separator
				+ "receiveMessage_" + deviceID + ".txt");
		LogUtil.log2File(dateFormat.format(new Date(System.currentTimeMillis()))+":" + msg, file.getAbsolutePath());
	}

	public static void log2File(String data, String fullFileName) {
		log2File(data, fullFileName, true);
	}

	/**
	 * Unlike the two-argument form, this one skips null messages and produces no stack frames,
	 * file output or printer output.
	 */
	public static void e(final String tag, final String msg, final Throwable tr) {
		if (logLevel >= LEVEL_ERROR && msg != null) {
			Log.e(tag, msg, tr);
		}
	}

	public static void elapsed(final String tag, final String msg) {
		long l1 = System.currentTimeMillis();
		// Difference from the previous elapsed or msgStartTime call. While lastTimeMillis is still
		// 0, the value is the full current epoch time in milliseconds.
		long l2 = l1 - lastTimeMillis;
		lastTimeMillis = l1;
		e(tag, "[Elapsed：" + l2 + "]" + msg);
	}

	public static void i(String tag, String msg) {
		if (logLevel >= LEVEL_INFO) {
			Log.i(tag, msg);
			if (logPrinter != null) {
				logPrinter.printLog(msg);
			}
		}
	}

	public static void v(String tag, String msg) {
		if (logLevel > LEVEL_NONE) {
			Log.v(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (logLevel >= LEVEL_WARN) {
			Log.w(tag, msg);
			if (logPrinter != null) {
				logPrinter.printLog(msg);
			}
		}
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (logLevel >= LEVEL_WARN && msg != null) {
			Log.w(tag, msg, tr);
			if (logPrinter != null) {
				logPrinter.printLog(msg);
			}
		}
	}

	public static String makeLogTag(Class<?> cls) {
		return tagPrefix + "_" + cls.getSimpleName();
	}

	/**
	 * Resets the shared timer even when msg is empty; only the log line is skipped.
	 */
	public static void msgStartTime(String tag, String msg) {
		lastTimeMillis = System.currentTimeMillis();
		if (!TextUtils.isEmpty(msg)) {
			e(tag, "[Started：" + lastTimeMillis + "]" + msg);
		}
	}

	public static <T> void printArray(String tag, T[] array) {
		// A null or empty array logs nothing, not even the begin and end markers.
		if (array != null && array.length > 0) {
			final int length = array.length;
			LogUtil.i(tag, "---begin---");
			for (int i = 0; i < length; i++) {
				LogUtil.i(tag, i + ":" + array[i].toString());
			}
			LogUtil.i(tag, "---end---");
		}
	}

	public static <T> void printList(String tag, List<T> list) {
		if (list != null && list.size() > 0) {
			final int length = list.size();
			LogUtil.i(tag, "---begin---");
			for (int i = 0; i < length; i++) {
				LogUtil.i(tag, i + ":" + list.get(i).toString());
			}
			LogUtil.i(tag, "---end---");
		}
	}

	/**
	 * 日志输出接口
	 * 
	 */
	public interface OnLogInfoPrint {
		public void printLog(String info);
	}

	public static void setOnLogInfoPrint(OnLogInfoPrint print) {
		logPrinter = print;
	}
}
