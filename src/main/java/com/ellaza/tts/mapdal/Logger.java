/*
 * Gives process-wide static logging that filters each message by a level bit, a package bit and an
 * optional tag set, then sends it to Android's Log, to a buffered log file, or both, as the mode
 * bits say. The public i, d, w and e overloads fill in package Other and the tag "[TtsEngine]"
 * when omitted and forward to one logX method per level. That method prefixes one caller frame or
 * a whole call stack when the mode asks for it. File output needs init to create the message
 * buffer and setMode with the File bit to open the file; cleanup writes out what remains.
 */
package com.ellaza.tts.mapdal;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;

public final class Logger {
	/**
	 * Each level is one bit tested with AND, so setLevel takes any OR of them and VERBOSE enables
	 * all four.
	 */
	public final class Level {
		public static final int DEBUG   = 0x2;
		public static final int ERROR   = 0x8;
		public static final int VERBOSE = 0xF;	/* INFO | DEBUG | WARN | ERROR */
		public static final int INFO    = 0x1;
		public static final int WARN    = 0x4;
	}
	/**
	 * Mode bits combine freely: Console and File can both be on, and for warnings and errors
	 * CallStack overrides MoreInfo.
	 */
	public final class Mode {
		public static final int CallStack = 0x8;
		public static final int Console   = 0x1;
		public static final int File      = 0x2;
		public static final int MoreInfo  = 0x4;
	}
	/**
	 * A message is dropped unless its package bit is set in mPackage.
	 */
	public final class Package {
		public static final int All        = 0x3F;	/* Mapdal | Map | Navi | Poiquery | Bus | Other */
		public static final int Bus        = 0x10;
		public static final int Map        = 0x2;
		public static final int Mapdal     = 0x1;
		public static final int Navi       = 0x4;
		public static final int Other      = 0x20;
		public static final int Poiquery   = 0x8;
	}
	private static final int DEFAULT_BUFFER_SIZE = 0x1000; /* 4 KB */
	private static final String DEBUG_TAG        = "[D]";
	private static final String ERROR_TAG        = "[E]";
	private static final String INFO_TAG         = "[I]";
	private static final String WARN_TAG         = "[W]";
	private static int mLevel = Level.VERBOSE;    			/* 日志级别 */
	private static int mMode = Mode.Console;              	/* 日志类型 */
	/**
	 * With only Other enabled by default, calls that name another package print nothing until
	 * setPackage widens the mask.
	 */
	private static int mPackage = Package.Other;      		/* 日志包名 */
	private static File mLogFile = null;
	private static FileOutputStream mOutputStream = null;
	/**
	 * Null until init runs; file logging appends every message here before writing.
	 */
	private static StringBuffer mMessageBuffer = null;     	/* 待输出消息缓存 */
	/**
	 * An empty set turns tag filtering off; once any tag is added, only listed tags pass.
	 */
	private static HashSet<String> mFilterTags = new HashSet<String>();
	/**
	 * Example: with mLevel 0xC, WARN plus ERROR, a DEBUG call gives 0xC & 0x2 = 0 and is dropped;
	 * with mPackage Other, a Map call gives 0x20 & 0x2 = 0 and is dropped too.
	 */
	private static boolean needOutput(final int level, final int pack, final String tag) {
		return (mLevel&level) == level && (mPackage&pack) == pack && (0 == mFilterTags.size()||mFilterTags.contains(tag));
	}
	private static boolean needConsole() {
		return (mMode&Mode.Console) == Mode.Console;
	}
	private static boolean needFile() {
		return (mMode&Mode.File) == Mode.File;
	}
	private static boolean needMore() {
		return (mMode&Mode.MoreInfo) == Mode.MoreInfo;
	}
	private static boolean needCallStack() {
		return (mMode&Mode.CallStack) == Mode.CallStack;
	}
	private static void open(final String filename) {
		// FileOutputStream truncates an existing file of that name; on failure mOutputStream stays
		// null and the null checks in the logX methods skip file output.
		mLogFile = new File(filename);
		try {
			mOutputStream = new FileOutputStream(mLogFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	private static void close() {
		// Writes whatever is left in the buffer before closing, and does nothing once the File bit
		// has been cleared from mMode, even with a stream still open.
		if (needFile() && null != mOutputStream) {
			try {
				if (null != mMessageBuffer && mMessageBuffer.length() != 0) {
					mOutputStream.write(mMessageBuffer.toString().getBytes());
					mOutputStream.flush();
				}
				mOutputStream.close();
				mOutputStream = null;
				mLogFile = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	private static void write() {
		// Writes only once the buffer holds at least DEFAULT_BUFFER_SIZE characters, so smaller
		// amounts wait for a later message or close; getBytes uses the platform default charset.
		if (mMessageBuffer.length() >= DEFAULT_BUFFER_SIZE) {
			synchronized (mOutputStream) {
				try {
					mOutputStream.write(mMessageBuffer.toString().getBytes());
					mOutputStream.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Cleared even when the write threw, so that text is dropped, not retried.
			mMessageBuffer.setLength(0);
		}
	}
	private static void getMetaInfo(final StringBuilder sb, final StackTraceElement element) {
		sb.append("at ");
		sb.append(element.toString());
		sb.append("\n");
	}
	private static void getMoreInfo(final StringBuilder sb) {
		// Index 5 depends on the exact depth of calls from the public method through logX to here;
		// adding or removing a layer shifts which frame is reported.
		final StackTraceElement element = Thread.currentThread().getStackTrace()[5];
		getMetaInfo(sb, element);
	}
	private static void getCallStack(final StringBuilder sb) {
		final StackTraceElement[] elements = Thread.currentThread().getStackTrace();
		// Starts at the same frame as getMoreInfo and runs to the bottom of the stack, one "at"
		// line per frame.
		for (int i = 5, len = elements.length; i < len; ++i) {
			getMetaInfo(sb, elements[i]);
		}
	}
	private static void logI(final int pack, final String tag, final String msg) {
		if (needOutput(Level.INFO, pack, tag)) {
			final StringBuilder sb = new StringBuilder(100);
			if (needMore()) {
				getMoreInfo(sb);
			}
			if (needConsole()) {
				sb.append(msg);
				Log.i(tag, sb.toString());
			} 
			if (needFile() && null != mOutputStream) {
				// With console on, msg is already in sb, so the file line must not add it again.
				// Example: tag "[HttpConnection]" and msg "x" with no extra info put
				// "[I][HttpConnection] x" and a newline into the buffer either way.
				if (needConsole()) {
					mMessageBuffer.append(INFO_TAG).append(tag).append(" ").append(sb.toString()).append("\n");
				} else {
					mMessageBuffer.append(INFO_TAG).append(tag).append(" ").append(sb.toString()).append(msg).append("\n");
				}
				write();
			}
		}
	}
	private static void logD(final int pack, final String tag, final String msg) {
		if (needOutput(Level.DEBUG, pack, tag)) {
			final StringBuilder sb = new StringBuilder();
			if (needMore()) {
				getMoreInfo(sb);
			}
			if (needConsole()) {
				sb.append(msg);
				Log.d(tag, sb.toString());
			} 
			if (needFile() && null != mOutputStream) {
				if (needConsole()) {
					mMessageBuffer.append(DEBUG_TAG).append(tag).append(" ").append(sb.toString()).append("\n");
				} else {
					mMessageBuffer.append(DEBUG_TAG).append(tag).append(" ").append(sb.toString()).append(msg).append("\n");
				}
				write();
			}
		}
	}
	private static void logW(final int pack, final String tag, final String msg) {
		if (needOutput(Level.WARN, pack, tag)) {
			final StringBuilder sb = new StringBuilder();
			// With both MoreInfo and CallStack set, the whole stack is printed instead of the
			// single frame.
			if (needMore()&&!needCallStack()) {
				getMoreInfo(sb);
			} else if (needCallStack()) {
				getCallStack(sb);
			}
			if (needConsole()) {
				sb.append(msg);
				Log.w(tag, sb.toString());
			} 
			if (needFile() && null != mOutputStream) {
				if (needConsole()) {
					mMessageBuffer.append(WARN_TAG).append(tag).append(" ").append(sb.toString()).append("\n");
				} else {
					mMessageBuffer.append(WARN_TAG).append(tag).append(" ").append(sb.toString()).append(msg).append("\n");
				}
				write();
			}
		}
	}
	private static void logE(final int pack, final String tag, final String msg) {
		if (needOutput(Level.ERROR, pack, tag)) {
			final StringBuilder sb = new StringBuilder();
			if (needMore()&&!needCallStack()) {
				getMoreInfo(sb);
			} else if (needCallStack()) {
				getCallStack(sb);
			}
			if (needConsole()) {
				sb.append(msg);
				Log.e(tag, sb.toString());
			} 
			if (needFile() && null != mOutputStream) {
				if (needConsole()) {
					mMessageBuffer.append(ERROR_TAG).append(tag).append(" ").append(sb.toString()).append("\n");
				} else {
					mMessageBuffer.append(ERROR_TAG).append(tag).append(" ").append(sb.toString()).append(msg).append("\n");
				}
				write();
			}
		}
	}
	public static void setMode(final int mode) {
		// A file opens only when the File bit is set and no stream is open; the name is the root
		// directory plus the current milliseconds plus ".log", so each opening gets a new file.
		// Clearing the bit later does not close it.
		mMode = mode;
		if (needFile() && null == mOutputStream) {
			open(NativeEnv.getRootDirectory()+"/"+System.currentTimeMillis()+".log");
		}
	}
	public static int getMode() {
		return mMode;
	}
	public static void setLevel(final int level) {
		mLevel = level;
	}
	public static int getLevel() {
		return mLevel;
	}
	public static void setPackage(final int pack) {
		mPackage = pack;
	}
	public static void addFilterTag (final String... strings) {
		// Guarded by the set's own lock; needOutput reads the set without that lock.
		synchronized (mFilterTags) {
			for (final String string : strings) {
				mFilterTags.add(string);
			}
		}
	}
	public static void removeFilterTag (final String... strings) {
		synchronized (mFilterTags) {
			for (final String string : strings) {
				mFilterTags.remove(string);
			}
		}
	}
	public static int getPackage() {
		return mPackage;
	}
	protected static void init() {
		// Must run before anything is logged with the File mode, since the logX methods append to
		// this buffer without a null check.
		mMessageBuffer = new StringBuffer();
	}
	protected static void cleanup() {
		// Writes out buffered text and closes the file, but only while the File bit is still set
		// in mMode.
		close();
	}
	public static void i(final String msg) {
		logI(Package.Other, "[TtsEngine]", msg);
	}
	public static void i(final String tag, final String msg) {
		logI(Package.Other, tag, msg);
	}
	public static void i(final int pack, final String msg) {
		logI(pack, "[TtsEngine]", msg);
	}
	public static void i(final int pack, final String tag, final String msg) {
		logI(pack, tag, msg);
	}
	public static void d(final String msg) {
		logD(Package.Other, "[TtsEngine]", msg);
	}
	public static void d(final String tag, final String msg) {
		logD(Package.Other, tag, msg);
	}
	public static void d(final int pack, final String msg) {
		logD(pack, "[TtsEngine]", msg);
	}
	public static void d(final int pack, final String tag, final String msg) {
		logD(pack, tag, msg);
	}
	public static void w(final String msg) {
		logW(Package.Other, "[TtsEngine]", msg);
	}
	public static void w(final String tag, final String msg) {
		logW(Package.Other, tag, msg);
	}
	public static void w(final int pack, final String msg) {
		logW(pack, "[TtsEngine]", msg);
	}
	public static void w(final int pack, final String tag, final String msg) {
		logW(pack, tag, msg);
	}
	public static void e(final String msg) {
		logE(Package.Other, "[TtsEngine]", msg);
	}
	public static void e(final String tag, final String msg) {
		logE(Package.Other, tag, msg);
	}
	public static void e(final int pack, final String msg) {
		logE(pack, "[TtsEngine]", msg);
	}
	public static void e(final int pack, final String tag, final String msg) {
		logE(pack, tag, msg);
	}
}
