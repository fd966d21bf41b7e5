/*
 * Keeps string key-value pairs in one properties file under the app's files directory. Every read
 * loads the file afresh, and every write loads, changes and rewrites the whole file. Both entry
 * points are synchronized on the class, so writes from one process do not interleave.
 */
package com.ellaza.meldeza.launcher.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 登录信息（用户 ID、令牌、昵称）保存在应用私有目录的属性文件中。
 */
public class PropertiesUtil {
	private static final String FILE_NAME = "meldeza_login.properties";

	/**
	 * A missing or unreadable file gives an empty set rather than an error.
	 */
	private static Properties load(Context context) {
		Properties properties = new Properties();
		File file = new File(context.getFilesDir(), FILE_NAME);
		if (file.exists()) {
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				properties.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return properties;
	}

	/**
	 * 读一项，没有时为 null。
	 */
	public static synchronized String getProperties(Context context, String key) {
		return load(context).getProperty(key);
	}

	/**
	 * 写一项（value 为 null 时删除该项）。
	 */
	public static synchronized void addProperties(Context context, String key, String value) {
		Properties properties = load(context);
		if (value == null) {
			properties.remove(key);
		} else {
			properties.setProperty(key, value);
		}
		OutputStream out = null;
		try {
			// FileOutputStream truncates the file, so what is stored is exactly the set load
			// returned with this one change applied.
			out = new FileOutputStream(new File(context.getFilesDir(), FILE_NAME));
			properties.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
