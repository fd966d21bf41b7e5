/*
 * Stand-in for the push SDK's log file writer.
 */
package com.ellaza.pushservice.mapbarpush.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class LogFileUtil {

	public static void writeBytes(byte[] data, String fullFileName, boolean append) {
		File file = new File(fullFileName);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(file, append);
			out.write(data);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
