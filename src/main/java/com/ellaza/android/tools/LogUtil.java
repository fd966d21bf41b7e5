/*
 * Static helpers for Android logging, toasts and a file logger. The level methods send messages to
 * android.util.Log under the shared tag sLogTag, but only while the global sDebug switch is on.
 * The toast helpers build and show a Toast in one call. write2file appends an entry to a log file
 * and returns the file name, or null on failure. The file goes on external storage when it is
 * mounted, and in the app's internal files directory otherwise.
 */
package com.ellaza.android.tools;

import android.content.Context;
import android.os.Environment;
import android.text.format.Time;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LogUtil {
	//标示是否输出调度日志开关
	public static boolean sDebug = false;
	//标示输出日志的Tag
	public static String sLogTag = "appframework";
	//存放日志的sd卡路径
	private static String storagePath = null;

	public static void V(String message) {
		// A null message is dropped silently instead of being passed to Log.
		if (sDebug && message != null)
			Log.v(sLogTag, message);
	}

	public static void V(String message, Throwable e) {
		if (sDebug && message != null)
			Log.v(sLogTag, message, e);
	}

	public static void D(String message) {
		if (sDebug && message != null)
			Log.d(sLogTag, message);
	}

	public static void D(String message, Throwable e) {
		if (sDebug && message != null)
			Log.d(sLogTag, message, e);
	}

	public static void I(String message) {
		if (sDebug && message != null)
			Log.i(sLogTag, message);
	}

	public static void I(String message, Throwable e) {
		if (sDebug && message != null)
			Log.i(sLogTag, message, e);
	}

	public static void W(String message) {
		if (sDebug && message != null)
			Log.w(sLogTag, message);
	}

	public static void W(String message, Throwable e) {
		if (sDebug && message != null)
			Log.w(sLogTag, message, e);
	}

	public static void E(String message) {
		if (sDebug && message != null)
			Log.e(sLogTag, message);
	}

	public static void E(String message, Throwable e) {
		if (sDebug && message != null)
			Log.e(sLogTag, message, e);
	}

	/**
	 * 封装普通的Toast
	 * @param context 上下文环境
	 * @param str     显示的字符串
	 */
	public static void showCommonToast(Context context,String str,int time){
		Toast.makeText(context, str, time).show();
	}
	/**
	 * 封装短时间的Toast
	 * @param context 上下文环境
	 * @param str     显示的字符串
	 */
	public static void showShortToast(Context context,String str){
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 封装长时间的Toast
	 * @param context 上下文环境
	 * @param str     显示的字符串
	 */
	public static void showLongToast(Context context,String str){
		Toast.makeText(context, str, Toast.LENGTH_LONG).show();
	}
	/**
	 * 往文件中写入日志,返回写入的日志文件名
	 * @param context
	 * @param TAG
	 * @param msg
	 * @return 返回日志 写入的文件名
	 */
	public static String write2file(Context context, String TAG, String msg) {
		// Without a context there is no internal fallback directory, so the call returns null.
		if (null == context) {
			return null;
		}

		// The name is the current time zone ID plus ".log", so calls made in the same zone append
		// to one file.
		String fileName = Time.getCurrentTimezone() + ".log";
		File smsLogFile = null;

		// 判断sd卡是否可读
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			if (null == storagePath) {
				storagePath = Environment
						.getExternalStorageDirectory().getAbsolutePath();
			}

			// The result of mkdirs below is not checked.
			String SDpath = storagePath +"/navi/"+"GK"+ "_logs";

			File parentDir = new File(SDpath);
			if (!parentDir.exists()) {
				parentDir.mkdirs();
			}
			smsLogFile = new File(parentDir, fileName);
		} else {
			smsLogFile = new File(context.getFilesDir(), fileName);
		}

		try {
			synchronized (smsLogFile) {
				String time = Time.getCurrentTimezone();

				// Append mode keeps earlier entries. Each entry is a header line "zone @ TAG:",
				// then the message, then a blank line, with CRLF line ends.
				FileWriter fw = new FileWriter(smsLogFile, true);
				// 第二个参数，为true时，是append，不覆盖前面的写入内容
				fw.write(time);
				fw.write(" @ ");
				if (null != TAG) {
					fw.write(TAG);
				}
				fw.write(":");
				fw.write("\r\n");

				if (null != msg)
					fw.write(msg);
				fw.write("\r\n");
				fw.write("\r\n");
				fw.flush();
				fw.close();
			}
		} catch (IOException e) {
			// A failure to open or write is printed and reported as null, the same result as a
			// missing context.
			e.printStackTrace();

			return null;
		}

		return fileName;
	}
}
