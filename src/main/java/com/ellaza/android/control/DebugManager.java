/*
 * Collects debug logs in four ways: dumping logcat continuously to a file, capturing the current
 * logcat buffer, extracting crash lines for this app, and println, which appends tagged messages
 * to a per-day file under external storage. CatchLog, CatchLogError and direct callers all write
 * through println, which does nothing unless bDebug is set. So with the switch off those paths
 * produce no output, while writeLog still starts logcat. A lazily created singleton serves the
 * instance methods.
 */
package com.ellaza.android.control;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DebugManager {
	// 调试开关
	public static boolean			bDebug				= false;
	/** sd卡路径 */
	private static final String		logDirectory		= Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
																+ "mcarnavi"
																+ "/"
																+ "DebugLogs" + "/";
	private static DebugManager		instance;

	/**
	 * Gives the yyyyMMdd prefix of the log file name, so all messages written on the same day
	 * share one file. Both formatters are used only inside the synchronized writeToFile.
	 */
	private static SimpleDateFormat	dateFormat			= new SimpleDateFormat("yyyyMMdd");
	private static SimpleDateFormat	timeFormat			= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss S");

	/**
	 * The null check outside the lock is repeated inside initInstance, so concurrent first calls
	 * still create one instance.
	 */
	public static DebugManager getInstance() {
		if (instance == null) {
			initInstance();
		}
		return instance;
	}

	private static synchronized void initInstance() {
		if (instance == null) {
			instance = new DebugManager();
		}
	}

	/**
	 * Starts a logcat process that keeps writing long-format entries to a new file named by the
	 * current millisecond time. The process is not waited on, and any failure is ignored.
	 */
	public void writeLog(Context context) {
		try {
			String filename = logDirectory + "log_" + System.currentTimeMillis() + ".txt";
			String command = "logcat -v long -f " + filename;
			Runtime.getRuntime().exec(command);
		} catch (Exception e) {
		}
	}

	/**
	 * Reads the whole current logcat buffer (-d dumps and exits) and prints it through println as
	 * one message. It then runs logcat -c to empty the buffer, so the next call sees only newer
	 * entries. Errors are swallowed.
	 */
	public void CatchLog(Context context) {
		Log.i("carnavi", "CatchLog");
		BufferedReader bufferedReader = null;
		try {
			List<String> full = new ArrayList<String>();
			full.add("logcat");
			full.add("-d");// 这个命令表示读取当前缓冲区的内容，然后退出
			full.add("-v");// 这个命令用来格式化输出
			full.add("time");// 格式化输出时，时间的格式
			List<String> clear = new ArrayList<String>();
			clear.add("logcat");
			clear.add("-c");
			Process process = Runtime.getRuntime().exec(full.toArray(new String[] {}));
			bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			StringBuilder sb = new StringBuilder();
			String lineSeparator = System.getProperty("line.separator");
			while ((line = bufferedReader.readLine()) != null) {
				sb.append(line).append(lineSeparator);
			}
			println("[w]", sb.toString());
			Process cleanProcess = Runtime.getRuntime().exec(clear.toArray(new String[] {}));
		} catch (Exception e) {
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException ioe) {
				}
			}
		}
	}

	/**
	 * Dumps only AndroidRuntime error lines and DEBUG info lines. Lines containing thread attach
	 * failed are dropped from the text but still checked by both flag tests.
	 */
	public static void CatchLogError(Context context) {
		String error = "";
		try {
			String PackageName = context.getPackageName();
			boolean hasexception = false;
			boolean hasPackageName = false;
			List<String> full = new ArrayList<String>();
			full.add("logcat");
			full.add("-d");// 这个命令表示读取当前缓冲区的内容，然后退出
			full.add("-v");// 这个命令用来格式化输出
			full.add("time");// 格式化输出时，时间的格式
			full.add("-s");
			full.add("AndroidRuntime:E");
			full.add("DEBUG:I");
			Process process = Runtime.getRuntime().exec(full.toArray(new String[] {}));
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				if (line.indexOf("thread attach failed") < 0) {
					sb.append(line).append('\n');
				}
				if (!hasexception && (line.toLowerCase().indexOf("exception") >= 0 || line.toLowerCase().indexOf(">>> " + PackageName.toLowerCase() + " <<<") >= 0)) {
					hasexception = true;
				}
				if (!hasPackageName && line.indexOf(PackageName) >= 0) {
					hasPackageName = true;
				}
			}
			error = sb.toString();
			// The text survives only if some line mentions an exception or the >>> package <<<
			// marker and some line contains the package name. For example, an exception from
			// another app sets hasexception but not hasPackageName, so nothing is printed.
			if (!(error.length() > 0 && hasexception && hasPackageName)) {
				error = "";
			}
			// 清空log
			Process cleanProcess = Runtime.getRuntime().exec("logcat -c");
		} catch (Exception e) {
		}
		if (error.length() > 0) {
			println("[w]", error);
		}
	}

	/**
	 * Sends tag and info to stdout, to the Android log at debug level, and to the daily file.
	 */
	public static void println(String tag, String info) {
		if (bDebug) {
			StringBuilder message = new StringBuilder();
			message.append(tag).append(" ").append(info);
			System.out.println(message.toString());
			Log.d(tag, info);
			writeToFile(message.toString());
		}
	}
	
	/**
	 * Synchronized so concurrent messages do not interleave in the file. It creates the directory
	 * when needed, appends one timestamped line encoded as GBK, and ignores failures.
	 */
	private static synchronized void writeToFile(String info) {
		OutputStream writer = null;
		long time = System.currentTimeMillis();
		try {
			File fileDir = new File(logDirectory);
			if (!fileDir.exists() || !fileDir.isDirectory()) {
				fileDir.mkdirs();
			}
			StringBuilder sb = new StringBuilder();
			sb.append(fileDir.getAbsolutePath()).append(File.separator).append(dateFormat.format(time)).append("_log.txt");
			File file = new File(sb.toString());
			writer = new FileOutputStream(file, true);
			StringBuilder filedata = new StringBuilder();
			filedata.append(timeFormat.format(time)).append(" ").append(info).append("\n");
			writer.write(filedata.toString().getBytes("GBK"));
		} catch (Exception e) {
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException ioe) {
				}
			}
		}
	}
}
