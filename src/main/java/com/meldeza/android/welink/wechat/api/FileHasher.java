/*
 * Whole-file read and overwrite helpers for cached files; both report failure through a null or
 * false result instead of throwing.
 */
package com.meldeza.android.welink.wechat.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像缓存文件读写
 */
public final class FileHasher {
	private FileHasher() {
	}

	/**
	 * 读取整个文件，文件不存在或读取失败返回null
	 */
	public static byte[] readBytes(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		// The buffer is sized once from the file length; the loop repeats because a single read
		// call may return fewer bytes than asked for, and it stops when the buffer is full or the
		// stream ends.
		byte[] data = new byte[(int) file.length()];
		try (FileInputStream in = new FileInputStream(file)) {
			int offset = 0;
			int n;
			while (offset < data.length && (n = in.read(data, offset, data.length - offset)) != -1) {
				offset += n;
			}
			return data;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 写入文件（覆盖），data为null或写入失败返回false
	 */
	public static boolean writeBytes(String path, byte[] data) {
		if (data == null) {
			return false;
		}
		// FileOutputStream truncates an existing file, so the data replaces the old contents
		// rather than being appended.
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(data);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
