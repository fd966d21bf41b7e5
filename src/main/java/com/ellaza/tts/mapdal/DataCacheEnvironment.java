package com.ellaza.tts.mapdal;

import android.os.Environment;

import java.io.File;

@Internal
public final class DataCacheEnvironment extends Environment {
	private static final String mPrefix = ".mbcache";
	private static final String TAG = "[DataCacheEnvironment]";
	private static String mStatus = null;
	private static String mRootDirectory = null;

	/**
	 * Return the primary shared/external storage directory. Applications
	 * should not directly use this top-level directory, in order to avoid
	 * polluting the root namespace. Note that this directory may not currently
	 * be available if the media is not inserted or if it is mounted read-only.
	 * The returned path may change over time if the media is encrypted or
	 * removed.
	 * <p/>
	 * 
	 * 如果外部没有设置路径，则将根据应用的根目录的规则进行寻址
	 * 
	 * @see #getExternalStorageState()
	 */
	public static File getExternalStorageDirectory() {
		Logger.i(1, TAG, "[getExternalStorageDirectory]");
		File file;
		// Order of precedence is the directory set through setExternalStorageDirectory, then
		// NativeEnv's root, then the system path. An empty NativeEnv root means none was set.
		if (mRootDirectory == null) {
			String rootDirectory = NativeEnv.getRootDirectory();
			if (rootDirectory.equals("")) {
				file = Environment.getExternalStorageDirectory();
				// make sure we return a absolute path
				file = file.getAbsoluteFile();
			} else {
				// Used as given, so a relative root stays relative, unlike the system branch.
				file = new File(rootDirectory);
			}
		} else {
			file = new File(mRootDirectory);
		}
		return file;
	}

	/**
	 * Returns the current state of the primary shared/external storage media .
	 * <p/>
	 * <p/>
	 * 如果外部没有设置状态，则根据应用的根目录寻址；如果应用没有设置根目录，则返回系统的结果，
	 * 否则，跟据根目录的可用状态返回结果
	 * 
	 * @return one of {@link android.os.Environment#MEDIA_UNKNOWN},
	 *         {@link android.os.Environment#MEDIA_REMOVED},
	 *         {@link android.os.Environment#MEDIA_UNMOUNTED},
	 *         {@link android.os.Environment#MEDIA_CHECKING},
	 *         {@link android.os.Environment#MEDIA_NOFS},
	 *         {@link android.os.Environment#MEDIA_MOUNTED},
	 */
	public static String getExternalStorageState() {
		Logger.i(1, TAG, "[getExternalStorageState]");
		String state;
		if (mStatus == null) {
			String rootDirectory = NativeEnv.getRootDirectory();
			if (rootDirectory.equals("")) {
				state = Environment.getExternalStorageState();
			} else {
				File file = new File(rootDirectory);
				// The state is derived from file permissions only. Writable gives mounted,
				// readable only gives read-only, and anything else gives unmounted.
				if (file.canWrite()) {
					state = MEDIA_MOUNTED;
				} else if (file.canRead()) {
					state = MEDIA_MOUNTED_READ_ONLY;
				} else {
					state = MEDIA_UNMOUNTED;
				}
			}
		} else {
			state = mStatus;
		}
		return state;
	}

	/**
	 * set the current state of the primary shared/external storage media
	 * <p/>
	 * 
	 * @param state
	 *            设置MEDIA_MOUNTED
	 */
	public static void setExternalStorageState(String state) {
		Logger.i(1, TAG, "[setExternalStorageState]" + " -> state = " + state);
		// Passing null drops the override and restores the derived state.
		mStatus = state;
	}

	/**
	 * set the primary shared/external storage directory
	 * 
	 * @param rootDirectory
	 */
	public static void setExternalStorageDirectory(String rootDirectory) {
		Logger.i(1, TAG, "[setExternalStorageDirectory]" + " -> rootDir = " + rootDirectory);
		// Passing null drops the override.
		mRootDirectory = rootDirectory;
	}

	/**
	 * get prefix
	 * 
	 * @return the prefix
	 */
	public static String getPrefix() {
		Logger.i(1, TAG, "[getPrefix]" + " -> prefix = " + mPrefix);
		return mPrefix;
	}

	/**
	 * get CacheRoot path
	 * 
	 * @return the root path
	 */
	public static String getCacheRoot() {
		// For a root of /sdcard this gives "/sdcard/.mbcache".
		String str = getExternalStorageDirectory().getAbsolutePath() + "/"	+ mPrefix;
		Logger.i(1, TAG, "[getCacheRoot]" + " -> cacheRoot = " + str);
		return str;
	}
}
