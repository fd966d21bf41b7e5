/*
 * Static helpers over FileCache, keyed by url. save reports success as a non-null result, and
 * getFile turns any exception into null.
 */
package com.ellaza.meldeza.launcher.manager;

import com.ellaza.android.provider.FileCache;
import com.ellaza.android.provider.StorageDirectories;

import java.io.File;

/**
 * 语音消息的文件缓存，按 url 存取，放在 FileCache 的目录里
 */
public class CacheManager {

	public static boolean save(String url, byte[] bytes) {
		return FileCache.save(null, url, bytes) != null;
	}

	/**
	 * 缓存文件，不一定存在；目录不可用时为 null
	 */
	public static File getFile(String url) {
		try {
			return FileCache.getCacheFile(null, url);
		} catch (Exception e) {
			return null;
		}
	}

	public static void delete(File file) {
		if (file != null) {
			file.delete();
		}
	}

	public static void clear() {
		// Deletes only plain files directly in the cache path, leaving subdirectories and their
		// contents. listFiles returns null when the path is missing, and the null check makes that
		// a no-op.
		File[] files = new File(StorageDirectories.getCachePath()).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					file.delete();
				}
			}
		}
	}
}
