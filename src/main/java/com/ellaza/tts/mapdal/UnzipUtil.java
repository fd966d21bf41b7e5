/*
 * Copies one zip entry into a directory, streaming it in 8 KB chunks; the zip, the entry stream
 * and the output file are closed on every path, including a missing entry or a failed write.
 */
package com.ellaza.tts.mapdal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 从 zip（APK）中解出单个文件
 */
final class UnzipUtil {

	private UnzipUtil() { }

	/**
	 * Writes the entry to destDir under its own file name. A missing entry throws IOException.
	 */
	static void extractFile(String zipPath, String entryName, String destDir) throws IOException {
		ZipFile zip = new ZipFile(zipPath);
		try {
			ZipEntry entry = zip.getEntry(entryName);
			if (entry == null) {
				throw new IOException(entryName + " not found in " + zipPath);
			}
			// Only the last path component is kept, so entry "res/a.dat" becomes destDir/a.dat and
			// replaces any file with that name.
			File out = new File(destDir, new File(entryName).getName());
			InputStream in = zip.getInputStream(entry);
			OutputStream os = new FileOutputStream(out);
			try {
				byte[] buffer = new byte[8192];
				int n;
				// read returns -1 at the end of the entry, which ends the loop.
				while ((n = in.read(buffer)) > 0) {
					os.write(buffer, 0, n);
				}
			} finally {
				os.close();
				in.close();
			}
		} finally {
			zip.close();
		}
	}
}
