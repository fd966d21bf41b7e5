/*
 * Writes debug messages to logcat and, through a single-thread executor, appends them to a dated
 * file on external storage. logWithTag does nothing unless enabled is true. Otherwise it prefixes
 * the message with the thread id and the caller's class, method, file and line, logs it at error
 * level and queues a LogTask. Each LogTask writes one line to a static PrintWriter that is opened
 * on demand. The writer is closed when no further task is queued or a write fails, so a burst of
 * messages shares one open file.
 */
package com.meldeza.android.welink.wechat.api;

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

/**
 * 打印日志类
 */
public final class WechatLogger 
{
	/** 是否开启调试模式 */
	public static boolean enabled = false;
	@SuppressLint("SimpleDateFormat") 
	private static SimpleDateFormat fileNameFormat = new SimpleDateFormat(""); 			// 日志文件名日期格式
	/**
	 * Holds pending LogTasks; LogTask.run reads its size to decide when to close the file.
	 */
	private static BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();// 执行队列
	
	public static boolean isEnabled() 
	{
		return enabled;
	}
	
	public static void log(String message) 
	{
		logWithTag("TAGWHCHAT", message);
	}
	
	public static void logWithTag(String tag, String message) 
	{
		if (enabled) 
		{
			String logTag = tag;
			
			// 日志级别
			int SECURITY = 5;
			
			// 获取信息
			StringBuilder sb = new StringBuilder();
			// The thread id comes first, for example "12|".
			sb.append(String.valueOf(Thread.currentThread().getId())).append("|");
			
			StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
			LogPosition position = LogPosition.FIRST;
			// Index 4 is read as the caller's frame; going through log adds one frame compared
			// with calling logWithTag directly, so which frame lands at index 4 depends on the
			// entry point.
			StackTraceElement traceElement = stackTraceElements[4];
			String className = traceElement.getClassName();
			int lineNumber = traceElement.getLineNumber();
			String methodName = traceElement.getMethodName();
			String filePath = traceElement.getFileName();
			StringBuilder positionSb = new StringBuilder();

			if (position.hasPrefix()) 
			{
				positionSb.append("");
			}

			if (position.isShortClassName()) 
			{
				// Keeps only the last dotted segment, for example com.x.Foo becomes Foo.
				String[] arr = className.split("\\.");
				positionSb.append(arr[arr.length - 1]);
			} 
			else 
			{
				positionSb.append(className);
			}
			
			// Produces text such as Foo.bar(Foo.java:42), which is then followed by "|" and the
			// original message.
			positionSb.append(".").append(methodName).append("(").append(filePath).append(":").append(lineNumber).append(")");
			sb.append(positionSb);
			sb.append("|").append(message);
			message = sb.toString();
			
			// SECURITY is fixed at 5, so only the Log.e branch runs.
			switch (SECURITY) 
			{
				case 1:
					if (false)
					{
						Log.v(logTag, message, null);
					}
					else 
					{
						Log.v(logTag, message);
					}
					break;
				case 2:
					if (false) 
					{
						Log.d(logTag, message, null);
					} 
					else 
					{
						Log.d(logTag, message);
					}
					break;
				case 3:
					if (false) 
					{
						Log.i(logTag, message, null);
					}
					else 
					{
						Log.i(logTag, message);
					}
					break;
				case 4:
					if (false) 
					{
						Log.w(logTag, message, null);
					} 
					else 
					{
						Log.w(logTag, message);
					}
					break;
				case 5:
					if (false) 
					{
						Log.e(logTag, message, null);
					} 
					else 
					{
						Log.e(logTag, message);
					}
					break;
				default:
					break;
			}
			
			// Checked again because enabled is a public static field that can change; LogTask.run
			// also returns early when it is off.
			if (enabled) 
			{
				executor.submit(new LogTask(SECURITY, logTag, message, null));
			}
			
		}
	}
	
	/**
	 * Static initializers run in textual order, so taskQueue above is already set when it is
	 * passed here; with one core and one maximum thread, tasks run one at a time in submission
	 * order.
	 */
	private static ExecutorService executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, taskQueue);
		
	public static enum LogPosition 
	{
		FIRST(true, true), 
		SUBSEQUENT(true, true);
		
		private boolean showPrefix = true;
		private boolean shortClassName = true;

		LogPosition(boolean showPrefix, boolean shortClassName) 
		{
		}

		public boolean hasPrefix() 
		{
			return showPrefix;
		}

		public boolean isShortClassName() 
		{
			return shortClassName;
		}
		
		
	}
	
	@SuppressLint({ "SimpleDateFormat" })
	private static final SimpleDateFormat logTimeFormat = new SimpleDateFormat(""); 

	/**
	 * Maps levels 1 to 5 onto names and anything else onto DEFAULT; with SECURITY at 5, every file
	 * line gets ERROR.
	 */
	public static String levelName(int level) 
	{
		String result;
		switch (level) 
		{
			case 1:
				result = "VERBOSE";
				break;
			case 2:
				result = "DEBUG";
				break;
			case 3:
				result = "INFO";
				break;
			case 4:
				result = "WARN";
				break;
			case 5:
				result = "ERROR";
				break;
			default:
				result = "DEFAULT";
				break;
		}
		return result;
	}
	
	private static final class LogTask implements Runnable 
	{
		/**
		 * Shared by all tasks; only run touches it, and run executes on the executor's single
		 * worker, so tasks reach it one after another.
		 */
		private static PrintWriter writer = null;
		
		private int level;
		private String tag;
		private String message;
		private Throwable throwable;

		private LogTask(int level, String tag, String message, Throwable throwable) 
		{
			this.level = level;
			this.tag = tag;
			this.message = message;
			this.throwable = throwable;
		}

		
		@Override
		public final void run() 
		{ 
			Thread.currentThread().setName("welinklauncher_wxSDKLogManager");
			boolean printException = false;
			
			try 
			{
				if (!isEnabled()) 
				{
					return;
				}
				
				if (writer == null) 
				{
					// The directory is TAGLOG under the external storage root; mkdirs also creates
					// any missing parents.
					String LOG_ROOT =  Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "TAGLOG" + "/";
					File logDir = new File(LOG_ROOT);
					
					if (!logDir.exists()) 
					{
						logDir.mkdirs();
					}
						
					// The name is wechat_ plus the current time through fileNameFormat plus .log;
					// after a close, the next open formats the time again, so the target file can
					// change between bursts.
					String logFilePath = logDir.getAbsolutePath() + File.separator + "wechat_" + fileNameFormat.format(System.currentTimeMillis()) + ".log";
					File logFile = new File(logFilePath);
					
					if (!logFile.exists()) 
					{
						logFile.createNewFile();
					}
						
					// Opened in append mode, so an existing file is extended rather than
					// overwritten.
					writer = new PrintWriter(new FileOutputStream(logFile, true));
				}
				
				// Each entry reads |LEVEL|time|tag|message, followed by any throwable's stack
				// trace and then a line break.
				writer.print("|");
				writer.print(levelName(this.level));
				writer.print("|");
				writer.print(logTimeFormat.format(new Date()));
				writer.print("|");
				writer.print(this.tag);
				writer.print("|");
				writer.print(this.message);
				
				if (this.throwable != null) 
				{
					this.throwable.printStackTrace(writer);
				}
				
				writer.println();
				// Flushed after every entry so that each line is written out before the next task
				// runs.
				writer.flush();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				printException = true;
			} 
			
			// size counts only tasks still waiting, not this one, so the writer closes once the
			// queue drains or after an IOException, and the next task reopens it.
			if (taskQueue.size() <= 0 || printException) 
			{
				if( writer != null ){
					writer.close();
					writer = null;
				}
				
			}
		}

	}
}
