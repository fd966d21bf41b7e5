/*
 * Adds up the byte length of a file, or recursively of every file under a directory.
 */
package com.ellaza.meldeza.launcher.util;

import java.io.File;

/**
 * 文件工具。
 */
public class FileUtil {

	/**
	 * 文件或文件夹（含其中所有文件）的大小，单位字节；路径不存在时为 0。
	 */
	public static long getByteFileOrFilesSize(String path) {
		return getSize(new File(path));
	}

	private static long getSize(File file) {
		if (!file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles gives null when a directory cannot be listed, and that subtree then counts as
		// 0.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getSize(child);
			}
		}
		return size;
	}
}
